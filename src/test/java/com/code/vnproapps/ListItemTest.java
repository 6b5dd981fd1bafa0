/*
 * Tests a category's item list: opening it from ListCategory, paging through it with the footer
 * button, and the server's message for a category with no items.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.BookObj;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListItemTest extends AppTest {
	@Test
	public void tappedCategoryListsItsItemsAPageAtATime() {
		ListCategory categories = Robolectric.buildActivity(ListCategory.class).setup().get();
		Host.await(() -> Host.rows(categories).size() == 3);
		((ListView) categories.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		ListItem screen = Host.started(categories, ListItem.class).get();
		assertEquals("Names", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());

		Host.await(() -> screen.paging.getVisibility() == View.VISIBLE);
		assertEquals(Config.NUMGETPERPAGE, Host.rows(screen).size());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Position NUMGETPERPAGE is the footer row right after the last item; it must not be
		// selectable.
		assertFalse(list.getAdapter().isEnabled(Config.NUMGETPERPAGE));

		screen.paging.findViewById(R.id.imageButton1).performClick();
		// The next page is appended, not swapped in; 17 items in all leaves no further page, so
		// the footer hides.
		Host.await(() -> Host.rows(screen).size() == 17);
		assertEquals("Quinn", Host.rows(screen).get(16));
		assertEquals(View.GONE, screen.paging.getVisibility());
	}

	@Test
	public void unknownCategoryShowsTheServersMessage() {
		// Id 99 has no items, so the server answers with an error and this message.
		Common.currentbookobj = new BookObj("99", "Ringtones", "", "", "", "");
		Robolectric.buildActivity(ListItem.class).setup();
		assertEquals("Report: This category does not exist.", awaitDialog());
	}
}
