/*
 * Tests the two services the player starts: PingService, which keeps calling ping.php, and
 * WifiService, which holds a wifi lock. Closing the player is expected to stop WifiService, then
 * PingService.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The services that run while the player is open. */
public class PlayerServicesTest extends AppTest {
	@Test
	public void pingServiceRepeatsThePingUntilThePlayerCloses() throws Exception {
		// Loading the categories first puts the ping url and its 200 ms interval into Common
		// before the player starts PingService.
		ListCategory categories = Robolectric.buildActivity(ListCategory.class).setup().get();
		Host.await(() -> Host.rows(categories).size() == 3);
		ActivityController<StreamingPlayer> controller = openPlayer("3", 2, 0);
		StreamingPlayer player = controller.get();
		ServiceController<PingService> ping = Host.startedService(player, PingService.class);
		long start = System.currentTimeMillis();
		Host.await(() -> server.pings.get() >= 3);
		// Three pings span at least two 200 ms intervals.
		assertTrue(System.currentTimeMillis() - start >= 2 * 200);

		controller.destroy();
		assertEquals(WifiService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
		assertEquals(PingService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
		ping.destroy();
		// The first pause lets a ping already under way arrive; the next 500 ms, more than two
		// intervals, must bring none.
		Thread.sleep(300);
		int pings = server.pings.get();
		Thread.sleep(500);
		assertEquals(pings, server.pings.get());
	}

	@Test
	public void wifiServiceHoldsAWifiLockWhileItRuns() {
		StreamingPlayer player = openPlayer("3", 2, 0).get();
		ServiceController<WifiService> wifi = Host.startedService(player, WifiService.class);
		WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// One lock while the service runs, none after onDestroy releases it.
		assertEquals(1, shadowOf(manager).getActiveLockCount());
		wifi.destroy();
		assertEquals(0, shadowOf(manager).getActiveLockCount());
	}
}
