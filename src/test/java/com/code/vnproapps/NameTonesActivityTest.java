/*
 * Checks the splash screen: it starts nothing at once, finishes and opens HomeTab no sooner than
 * 2000 ms later, and sends the device id to adv.php.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.code.vnproapps.nametones.NameTonesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NameTonesActivityTest extends AppTest {
	@Test
	public void splashSendsTheDeviceIdAndOpensHomeTabAfterTwoSeconds() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		long start = System.currentTimeMillis();
		NameTonesActivity splash = Robolectric.buildActivity(NameTonesActivity.class).setup().get();
		// peek leaves the intent in place; here none has been started yet.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		Host.await(splash::isFinishing);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(HomeTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The id may reach the server after the splash finishes, so it is awaited on its own.
		Host.await(() -> server.devices.contains("356938035643809"));
	}
}
