package com.code.vnproapps;

import android.widget.TextView;

import com.code.vnproapps.nametones.NameTonesActivity;
import com.code.vnproapps.nametones.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.RingtoneServer;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in server. It launches
 * NameTonesActivity, lets its 2 s pass, builds the HomeTab that it starts, with ListCategory in
 * its first tab, and prints what that screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NameTonesStart {
	@Test
	public void start() throws Exception {
		RingtoneServer server = Host.startServer();
		NameTonesActivity splash = Robolectric.buildActivity(NameTonesActivity.class).setup().get();
		Host.await(splash::isFinishing);
		HomeTab home = Host.started(splash, HomeTab.class).get();
		ListCategory categories = Host.tab(home, "tab1", ListCategory.class);
		Host.await(() -> !Host.rows(categories).isEmpty());
		System.out.println(((TextView) categories.findViewById(R.id.textView1)).getText());
		for (String title : Host.rows(categories)) {
			System.out.println("  " + title);
		}
		server.stop();
	}
}
