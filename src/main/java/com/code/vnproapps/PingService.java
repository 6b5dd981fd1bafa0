/*
 * Repeats a request to Common.getPingurl() for as long as the service lives. onCreate sends the
 * first request on a new thread. Each reply reaches handleData, which waits Common.pingtimout and
 * sends the next one. onDestroy clears isPinging and cancels the pending request, and an empty URL
 * ends the cycle.
 */
package com.code.vnproapps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.connection.HttpHandle;
import com.code.vnproapps.connection.HttpListener;

public class PingService extends Service implements HttpListener, Runnable{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	boolean isPinging = true;
	@Override
	public void onCreate() {
	
		super.onCreate();
		Log.e("ping", "start ping");
		Thread t = new Thread(this);
		t.start();
	}
	
	@Override
	public void onDestroy() {
		isPinging = false;
		if (hd != null){
			hd.cancelRequest();
			hd = null;
		}
		super.onDestroy();
	}
	@Override
	public void handleData(int errorcode, String content) {
		try {
			Thread.sleep(Common.pingtimout);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// isPinging is checked after the sleep, so a reply that arrives while the service is being
		// destroyed starts no new request.
		if (isPinging) sendPing();
	}
	HttpHandle hd = null;
	
	void sendPing(){
		if (hd != null){
			hd.cancelRequest();
			hd = null;
		}
		String url = Common.getPingurl();
		Log.e("ping url", url+"");
		if (!url.equals("")){
			hd = new HttpHandle();
			hd.setListener(this);
			hd.requestData(url);
		}
	}


	@Override
	public void run() {
		sendPing();
	}
}
