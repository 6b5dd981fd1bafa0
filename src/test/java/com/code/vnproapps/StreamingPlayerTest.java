/*
 * Tests the player with Robolectric's ShadowMediaPlayer, which plays each ringtone for the length
 * Host.startServer registered for its url. play advances the main looper's clock, and that moves
 * the playback on.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.code.vnproapps.nametones.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class StreamingPlayerTest extends AppTest {
	MediaPlayer media;

	@Before
	public void watchMediaPlayers() {
		// Keeps the last MediaPlayer the app creates, so media is the one for the current item.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> media = player);
	}

	static String text(StreamingPlayer player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	static int image(StreamingPlayer player, int id) {
		// The drawable resource the button was last given, to tell the play icon from the pause
		// icon.
		return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void streamsTheTappedItemWithItsControls() {
		StreamingPlayer player = openPlayer("2", 3, 0).get();
		play(0);
		assertEquals("Love bells", text(player, R.id.textView1));
		assertEquals("0:02", text(player, R.id.textView4));
		assertTrue(media.isPlaying());
		// Previous is disabled on the first item.
		assertFalse(player.findViewById(R.id.imageButton2).isEnabled());

		player.findViewById(R.id.imageButton3).performClick();
		assertFalse(media.isPlaying());
		assertEquals(R.drawable.playing, image(player, R.id.imageButton3));
		player.findViewById(R.id.imageButton3).performClick();
		assertTrue(media.isPlaying());
		assertEquals(R.drawable.pausing, image(player, R.id.imageButton3));

		SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar1);
		bar.setProgress(50);
		// The seek is expected when the finger lifts, so a touch-up follows setProgress; 50 lands
		// at 1250 ms, half the item's length.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		play(0);
		assertEquals(1250, media.getCurrentPosition());

		player.findViewById(R.id.imageButton4).performClick();
		play(0);
		assertEquals("Love song", text(player, R.id.textView1));
		assertTrue(player.findViewById(R.id.imageButton2).isEnabled());
	}

	@Test
	public void completionPlaysTheNextItemAndStopsAfterTheLast() {
		// Starts on the middle item, so next is still enabled.
		StreamingPlayer player = openPlayer("2", 3, 1).get();
		play(0);
		assertTrue(player.findViewById(R.id.imageButton4).isEnabled());
		// 2600 ms runs past the item's end, so completion moves on to the last item and disables
		// next.
		play(2600);
		assertEquals("Sweet love", text(player, R.id.textView1));
		assertFalse(player.findViewById(R.id.imageButton4).isEnabled());
		// Completing the last item stops playback: no further item, play icon back, time reset to
		// "0:00".
		play(2600);
		assertEquals("Sweet love", text(player, R.id.textView1));
		assertFalse(media.isPlaying());
		assertEquals(R.drawable.playing, image(player, R.id.imageButton3));
		assertEquals("0:00", text(player, R.id.textView4));
	}

	@Test
	public void failingItemShowsErrorAndStaysPut() {
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(2500, 0);
		// Registered for item 201's url, it replaces the length startServer gave and raises an
		// unknown error 100 ms in; play(200) passes that point.
		broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "audio/201.wav"), broken);
		StreamingPlayer player = openPlayer("2", 3, 0).get();
		play(200);
		assertEquals("Error: Have an error while playing ringtones", awaitDialog());
		assertEquals("Love bells", text(player, R.id.textView1));
		assertEquals(R.drawable.playing, image(player, R.id.imageButton3));
	}
}
