/*
 * Sends a form-encoded POST on a new thread and hands the whole response body to a listener
 * through HttpListener.tell with Config.HTTPREQUESTOK, or with HTTPREQUESTFAILED and a fixed
 * message after a protocol or I/O error. setListener must be called before requestData for the
 * result to reach anyone, and cancelRequest clears the listener and aborts the request. The
 * client, request and reader live in fields, so a second requestData on the same object replaces
 * the ones cancelRequest would abort.
 */
package com.code.vnproapps.connection;

import android.util.Log;

import com.code.vnproapps.config.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostHandle {

	HttpListener listener = null;
	HttpClient client = null;
	HttpPost request = null;
	BufferedReader in = null;

	public void setListener(HttpListener _listener) {
		listener = _listener;
	}

	public void requestData(final String url, final List<NameValuePair> req) {

		Runnable rab = new Runnable() {
			@Override
			public void run() {
				client = new DefaultHttpClient();
				request = new HttpPost(url);

				try {
					request.setEntity(new UrlEncodedFormEntity(req));
					HttpResponse response = client.execute(request);
					InputStream inp = response.getEntity().getContent();
					StringBuilder stringbuilder = new StringBuilder();
					in = new BufferedReader(new InputStreamReader(inp));
					String line = "";
					// readLine strips line terminators, so a body of "a\nb" is delivered as "ab".
					while ((line = in.readLine()) != null) {
						stringbuilder.append(line);
					}

					String downloadedString = stringbuilder.toString();
					Log.e("POST DATA", downloadedString);
					HttpListener.tell(listener, Config.HTTPREQUESTOK,
							downloadedString);
				} catch (final ClientProtocolException e) {
					e.printStackTrace();
					HttpListener.tell(listener, Config.HTTPREQUESTFAILED, "loi roi1");
				} catch (final IOException e) {
					e.printStackTrace();
					HttpListener.tell(listener, Config.HTTPREQUESTFAILED, "loi roi1");
				} finally {
					if (in != null)
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					// Runs on both success and failure, releasing the client's connections once
					// the body has been read or the request has failed.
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
