/*
 * Tests the category screen against the server's gm.php reply: the listed titles, the ping
 * settings it stores in Common, reloading, help and a failed connection.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.widget.ListView;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.nametones.R;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListCategoryTest extends AppTest {
	@Test
	public void listsTheCategoriesAndTakesThePingSettings() {
		ListCategory screen = Robolectric.buildActivity(ListCategory.class).setup().get();
		Host.await(() -> Host.rows(screen).size() == 3);
		assertEquals(Arrays.asList("Names", "Love", "Funny"), Host.rows(screen));
		// The ping url and interval come from the reply's second part; 200 is the catalogue's
		// value, not the server's default of 30000.
		assertEquals(server.url() + "ping.php", Common.getPingurl());
		assertEquals(200, Common.pingtimout);
	}

	@Test
	public void reloadEmptiesTheListAndLoadsItOnce() {
		ListCategory screen = Robolectric.buildActivity(ListCategory.class).setup().get();
		Host.await(() -> Host.rows(screen).size() == 3);
		// Registered after the first load, so only the changes the reload causes are counted.
		AtomicInteger refreshes = new AtomicInteger();
		((ListView) screen.findViewById(R.id.listView1)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshes.incrementAndGet();
			}
		});
		screen.findViewById(R.id.imageButton1).performClick();
		// Checked right after the click with no looper idle, so the list must be emptied at once,
		// before the new reply arrives.
		assertTrue(Host.rows(screen).isEmpty());
		// Emptied, then filled by the new reply.
		Host.await(() -> refreshes.get() == 2);
		assertEquals(Arrays.asList("Names", "Love", "Funny"), Host.rows(screen));
	}

	@Test
	public void helpButtonShowsHelp() {
		ListCategory screen = Robolectric.buildActivity(ListCategory.class).setup().get();
		Host.await(() -> Host.rows(screen).size() == 3);
		screen.findViewById(R.id.imageButton2).performClick();
		assertTrue(awaitDialog().startsWith("Help: "));
	}

	@Test
	public void noConnectionAsksToRetry() {
		// Stopping the server first makes the screen's very first request fail.
		server.stop();
		Robolectric.buildActivity(ListCategory.class).setup();
		assertEquals("Report: Can not connect to server, please retry.", awaitDialog());
	}
}
