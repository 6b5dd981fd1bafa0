/*
 * Checks HomeTab's two tabs, their labels and screens, and that it keeps Common.tabfocus equal to
 * the current tab's tag, setting it to "" when destroyed.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.code.vnproapps.common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTabTest extends AppTest {
	@Test
	public void tabsHoldRingtonesAndSearchAndSwitchingSetsTabfocus() {
		ActivityController<HomeTab> controller = Robolectric.buildActivity(HomeTab.class).setup();
		TabHost tabs = controller.get().getTabHost();
		assertEquals("Ringtones", shadowOf(shadowOf(tabs).getSpecByTag("tab1")).getIndicatorLabel());
		assertEquals("Search", shadowOf(shadowOf(tabs).getSpecByTag("tab2")).getIndicatorLabel());
		assertEquals(ListCategory.class, Host.tab(controller.get(), "tab1", ListCategory.class).getClass());
		assertEquals(SearchActivity.class, Host.tab(controller.get(), "tab2", SearchActivity.class).getClass());

		// AppTest starts each test with tabfocus "tab1", so moving to the second tab first shows
		// that the tab change is what sets it.
		tabs.setCurrentTab(1);
		assertEquals("tab2", Common.tabfocus);
		tabs.setCurrentTab(0);
		assertEquals("tab1", Common.tabfocus);
		controller.destroy();
		assertEquals("", Common.tabfocus);
	}
}
