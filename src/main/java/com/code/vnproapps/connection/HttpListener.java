package com.code.vnproapps.connection;

/**
 * Receives the reply of a request: Config.HTTPREQUESTOK with the body, or
 * Config.HTTPREQUESTFAILED.
 */
public interface HttpListener {
	public void handleData(int code, String data);

	/**
	 * Gives the reply to the listener, if there is one. The caller passes its listener field, so
	 * it is read once: cancelRequest may clear it between a check and a call.
	 */
	public static void tell(HttpListener listener, int code, String data) {
		if (listener != null)
			listener.handleData(code, data);
	}
}
