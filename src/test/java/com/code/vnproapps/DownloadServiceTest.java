/*
 * Tests downloading a ringtone and setting it as the ringtone. Each download starts
 * DownloadService with an ItemObj in the "itemdl" extra, waits until the service stops itself,
 * then destroys it, so it is over before the next step. The saved file is expected as "Name
 * Ringtones/<title>.mp3" under external storage and must match byte for byte what the server
 * serves.
 */
package com.code.vnproapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.ItemObj;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

public class DownloadServiceTest extends AppTest {
	/**
	 * The title goes into the path as given, so "../Escaped" would name a file outside the folder;
	 * failedDownloadsAreReported checks that none appears there.
	 */
	static File saved(String title) {
		return new File(Environment.getExternalStorageDirectory(), "Name Ringtones/" + title + ".mp3");
	}

	void assertSavedAsServed(String title, String id) throws Exception {
		// Fetches the audio again from the server, so the check holds whatever bytes the server
		// produces.
		try (InputStream served = new URL(server.url() + "audio/" + id + ".wav").openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved(title).toPath()));
		}
	}

	/** Lets the service's thread finish, then destroys the service, as Android does after stopSelf. */
	static void finish(ServiceController<DownloadService> download) {
		Host.await(() -> shadowOf(download.get()).isStoppedBySelf());
		download.destroy();
	}

	@Test
	public void playerDownloadSavesTheItemThenOffersItAsRingtone() throws Exception {
		// Category "3" with its 2 items, tapping position 1: the item "Duck", id 302.
		StreamingPlayer player = openPlayer("3", 2, 1).get();
		player.findViewById(R.id.imageButton1).performClick();
		assertEquals("Confirm: Do you want download \"Duck\" to your phone?", awaitDialog());
		confirm();

		// The player starts other services too, so startedService skips intents until the
		// DownloadService one.
		ServiceController<DownloadService> download = Host.startedService(player, DownloadService.class);
		assertEquals("Downloading \"Duck\" to your phone", ShadowToast.getTextOfLatestToast());
		finish(download);
		assertSavedAsServed("Duck", "302");
		assertTrue(awaitDialog().startsWith("Report: Download successfully \"Duck\""));
	}

	@Test
	public void okSetsTheDownloadAsDefaultRingtone() {
		ListCategory screen = Robolectric.buildActivity(ListCategory.class).setup().get();
		// Called directly, as a finished download would tell the screen; confirm then presses OK
		// on the dialog it shows.
		screen.setRingtones("Duck", "Duck");
		confirm();
		ShadowContentResolver media = shadowOf(screen.getContentResolver());
		String path = saved("Duck").getAbsolutePath();
		// Expected order: any MediaStore row for this path is deleted first, then a new row with
		// the path is inserted.
		assertArrayEquals(new String[] { path }, media.getDeleteStatements().get(0).getSelectionArgs());
		InsertStatement row = media.getInsertStatements().get(0);
		assertEquals(path, row.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		assertEquals(Uri.withAppendedPath(row.getUri(), "1"),
				RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
		assertEquals("Set up successfully \"Duck\" as default ringtone", ShadowToast.getTextOfLatestToast());
	}

	static Intent intent(ItemObj item) {
		return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("itemdl", item);
	}

	static void download(ItemObj item) {
		finish(Robolectric.buildService(DownloadService.class, intent(item)).create().startCommand(0, 1));
	}

	/**
	 * ItemObj keeps only the title and url arguments; the rest are filler.
	 */
	ItemObj item(String title, String url) {
		return new ItemObj("0", "0", "0", "1", title, "", url, "0", "0");
	}

	@Test
	public void tabfocusPicksWhichScreenIsTold() {
		// With tabfocus "tab1" ringtoneshadler is told, with "tab2" ringtoneshadler1, and with ""
		// neither, so three downloads leave two entries.
		List<String> told = new ArrayList<String>();
		Common.ringtoneshadler = (title, filename) -> told.add("tab1 " + title);
		Common.ringtoneshadler1 = (title, filename) -> told.add("tab2 " + title);
		String url = server.url() + "audio/301.wav";
		download(item("Laugh", url));
		Common.tabfocus = "tab2";
		download(item("Laugh", url));
		Common.tabfocus = "";
		download(item("Laugh", url));
		assertEquals(List.of("tab1 Laugh", "tab2 Laugh"), told);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download successfully \"Laugh\""));
	}

	@Test
	public void aDownloadStartedDuringAnotherWaitsForItsOwnReport() throws Exception {
		List<String> told = new ArrayList<String>();
		Common.ringtoneshadler = (title, filename) -> told.add(title);
		ServiceController<DownloadService> download = Robolectric
				.buildService(DownloadService.class, intent(item("Laugh", server.url() + "audio/301.wav"))).create().startCommand(0, 1);
		// A second start reaches the running service while its first download is under way, with
		// start id 2.
		download.withIntent(intent(item("Duck", server.url() + "audio/302.wav"))).startCommand(0, 2);
		finish(download);
		assertEquals(List.of("Laugh"), told);
		// The service is expected to pass the waiting item on as a new start of DownloadService,
		// which is built and run here.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		finish(Robolectric.buildService(DownloadService.class, next).create().startCommand(0, 3));
		assertEquals(List.of("Laugh", "Duck"), told);
		assertSavedAsServed("Duck", "302");
	}

	@Test
	public void failedDownloadsAreReported() {
		// A title with "../" must not write outside the folder and is reported as a failed
		// download; the message puts spaces around the title.
		download(item("../Escaped", server.url() + "audio/301.wav"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Escaped.mp3").exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Have an error while downloading \" ../Escaped \""));
		// With the server stopped, the fetch can't connect, and no file may be left behind.
		server.stop();
		download(item("Offline", server.url() + "audio/301.wav"));
		assertFalse(saved("Offline").exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Have an error while downloading \" Offline \""));
	}
}
