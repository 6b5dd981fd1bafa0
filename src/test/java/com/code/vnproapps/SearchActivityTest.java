/*
 * Tests the search tab: search() types the keyword and presses the button. The server matches
 * titles without regard to case, so "love" finds three, in catalogue order.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.code.vnproapps.nametones.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTest {
	static SearchActivity search(String keyword) {
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.editText1)).setText(keyword);
		screen.findViewById(R.id.button1).performClick();
		return screen;
	}

	@Test
	public void listsTheRingtonesWhoseTitleHoldsTheKeyword() {
		SearchActivity screen = search("love");
		Host.await(() -> Host.rows(screen).size() == 3);
		assertEquals(Arrays.asList("Love bells", "Love song", "Sweet love"), Host.rows(screen));
	}

	@Test
	public void blankKeywordAsksForOne() {
		// Spaces alone count as no keyword.
		search("   ");
		assertEquals("Report: Please input keyword", awaitDialog());
	}

	@Test
	public void noMatchShowsTheServersMessage() {
		// With no match, the server's message with the keyword in it is shown.
		search("zebra");
		assertEquals("Report: No ringtone matches \"zebra\".", awaitDialog());
	}
}
