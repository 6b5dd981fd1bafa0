package com.code.vnproapps.connection;

/**
 * Receives the reply of a request: Config.HTTPREQUESTOK with the body, or
 * Config.HTTPREQUESTFAILED.
 */
public interface HttpListener {
	public void handleData(int code, String data);
}
