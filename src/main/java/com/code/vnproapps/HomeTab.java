/*
 * Builds a two-tab screen, with ListCategory in the "tab1" tab and SearchActivity in "tab2", and
 * keeps the chosen tab's id in Common.tabfocus. DownloadService reads that value when a download
 * succeeds: an empty value only shows a message, "tab1" sends the result to
 * Common.ringtoneshadler, and any other value sends it to Common.ringtoneshadler1.
 */
package com.code.vnproapps;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.nametones.R;

public class HomeTab extends TabActivity implements TabHost.OnTabChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		TabHost tabHost = getTabHost();
		TabHost.TabSpec ringtonesspec = tabHost.newTabSpec("tab1");
		ringtonesspec.setIndicator("Ringtones", getResources().getDrawable(R.drawable.tab_home));

		Intent ringtonesIntent = new Intent(this, ListCategory.class);
		ringtonesspec.setContent(ringtonesIntent);

		TabHost.TabSpec searchspec = tabHost.newTabSpec("tab2");
		searchspec.setIndicator("Search", getResources().getDrawable(R.drawable.tab_search));
		Intent searchIntent = new Intent(this, SearchActivity.class);
		searchspec.setContent(searchIntent);

		tabHost.addTab(ringtonesspec); // Adding ringtones tab
		tabHost.addTab(searchspec); // Adding search tab

		tabHost.setOnTabChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		// With the tabs gone, an empty value makes DownloadService show a plain message instead of
		// calling a ringtone handler.
		Common.tabfocus = "";
		super.onDestroy();
	}

	@Override
	public void onTabChanged(String tabId) {
		// The id is one of the tags given to newTabSpec, "tab1" or "tab2".
		Common.tabfocus = tabId;
	}
}
