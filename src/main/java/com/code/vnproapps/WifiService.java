package com.code.vnproapps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/**
 * Keeps the wifi awake while the player streams: holds a wifi lock from onCreate to onDestroy.
 */
public class WifiService extends Service {
	WifiManager.WifiLock lock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		lock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "Name Ringtones");
		lock.acquire();
	}

	@Override
	public void onDestroy() {
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
		super.onDestroy();
	}
}
