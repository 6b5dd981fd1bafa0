package com.code.vnproapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.BookObj;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.RingtoneServer;

/** Each test runs against a fresh stand-in server, with Common as a new start of the app has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	RingtoneServer server;

	@Before
	public void startServer() throws IOException {
		server = Host.startServer();
		Common.tabfocus = "tab1";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** "title: message" of the dialog shown last, once it is not a progress dialog. */
	static String awaitDialog() {
		Host.await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog);
		});
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return dialog.getTitle() + ": " + dialog.getMessage();
	}

	/** Presses the positive button of the dialog shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The items of a category, as ListCategory opens them. */
	static ListItem openCategory(String id, int count) {
		Common.currentbookobj = new BookObj(id, "Category " + id, "", "", "", "");
		ListItem items = Robolectric.buildActivity(ListItem.class).setup().get();
		Host.await(() -> Host.rows(items).size() == count);
		return items;
	}

	/** The player, as tapping an item of a category opens it. */
	static ActivityController<StreamingPlayer> openPlayer(String category, int count, int position) {
		ListItem items = openCategory(category, count);
		ListView list = (ListView) items.findViewById(R.id.listView1);
		list.performItemClick(null, position, position);
		return Host.started(items, StreamingPlayer.class);
	}
}
