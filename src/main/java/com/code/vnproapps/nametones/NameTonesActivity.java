/*
 * Splash screen that shows the main layout, then waits two seconds on a background thread. After
 * the wait it starts a separate thread that sends the device id as a query parameter to the
 * server's adv.php, with no listener, and then opens HomeTab and finishes itself.
 */
package com.code.vnproapps.nametones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.code.vnproapps.HomeTab;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.connection.HttpHandle;
import com.code.vnproapps.connection.HttpListener;

public class NameTonesActivity extends Activity implements HttpListener,
		Runnable {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Thread thread=new Thread(this);
		thread.start();
	}

	@Override
	public void handleData(int code, String data) {

	}

	@Override
	public void run() {
		try {
			// An interrupted sleep only prints the stack trace and carries on, so HomeTab still
			// opens, just sooner.
			Thread.sleep(2000);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		Runnable rab = new Runnable() {
			@Override
			public void run() {
				
				//Send the device id to the server
				
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String url = Config.ROOTURL + "adv.php?u="+tm.getDeviceId();
				HttpHandle hd=new HttpHandle();
				hd.setListener(null);
				hd.requestData(url);
				
			}
		};
		(new Thread(rab)).start();
		
		Intent intent = new Intent(this, HomeTab.class);
		startActivity(intent);
		finish();
	}
}
