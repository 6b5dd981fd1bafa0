/*
 * Runs one HTTP GET per requestData call on a new thread and passes the UTF-8 body, or a failure
 * code, to the listener set by setListener. The thread reads the listener field only when the
 * reply is ready, so after cancelRequest nobody is told.
 */
package com.code.vnproapps.connection;

import com.code.vnproapps.config.Config;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The GET twin of HttpPostHandle: the request runs on its own thread and the listener, if any, is
 * given the reply.
 */
public class HttpHandle {

	HttpListener listener = null;
	HttpGet request = null;

	public void setListener(HttpListener _listener) {
		listener = _listener;
	}

	public void requestData(final String url) {
		request = new HttpGet(url);
		// The thread keeps this local request, so a later requestData that replaces the field
		// doesn't change what it executes; cancelRequest aborts only the latest one.
		final HttpGet get = request;
		Runnable rab = new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(get);
					String downloadedString = EntityUtils.toString(response.getEntity(), "UTF-8");
					HttpListener.tell(listener, Config.HTTPREQUESTOK, downloadedString);
				} catch (IOException e) {
					e.printStackTrace();
					HttpListener.tell(listener, Config.HTTPREQUESTFAILED, "loi roi1");
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		};
		(new Thread(rab)).start();
	}

	public void cancelRequest() {
		listener = null;
		if (request != null) {
			request.abort();
		}
	}

}
