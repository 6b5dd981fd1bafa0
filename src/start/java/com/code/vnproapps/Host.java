package com.code.vnproapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.code.vnproapps.config.Config;
import com.code.vnproapps.nametones.R;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.RingtoneServer;

/**
 * Runs the app in its host, Robolectric, against the stand-in server in stubs/, doing Android's
 * part and no more: it builds the activities and services that the app starts, and tells the media
 * player each ringtone's length, as a device's decoder would.
 */
public class Host {

	/** Starts the stand-in server on 127.0.0.1 and points Config.ROOTURL at it. */
	public static RingtoneServer startServer() throws IOException {
		RingtoneServer server = new RingtoneServer(Paths.get("stubs/catalogue.txt"));
		Config.ROOTURL = server.url();
		for (Map.Entry<String, Integer> audio : server.audioLengths().entrySet()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getKey()),
					new ShadowMediaPlayer.MediaInfo(audio.getValue(), 0));
		}
		return server;
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The titles that a screen's list shows, its footer left out. */
	public static List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.textView1)).getText().toString());
		}
		return titles;
	}

	/** Builds the activity that the given one started last, from the intent it started it with. */
	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Builds the activity of one of HomeTab's tabs, as the tab host's activity manager would. */
	public static <T extends Activity> T tab(HomeTab home, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(home.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Creates and starts the service of the given type that the context started last. */
	public static <T extends Service> ServiceController<T> startedService(Activity from, Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}
}
