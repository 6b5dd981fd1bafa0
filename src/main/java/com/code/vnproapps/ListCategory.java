/*
 * Shows the list of categories fetched from the server and opens ListItem for the one tapped,
 * passing it through Common.currentbookobj. A load runs in this order: requestData shows a
 * cancelable dialog and starts a thread, run calls initRequest, and the HttpHandle calls back
 * handleData, which parses the reply and adds the rows on the UI thread. While it lives, the
 * activity is stored in Common.listcate and Common.ringtoneshadler, so DownloadService can ask it,
 * through setRingtones, whether to make a finished download the default ringtone. ListItem hands
 * the ringtone role back through Common.listcate when it closes, and onDestroy clears both
 * references.
 */
package com.code.vnproapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.code.vnproapps.adapter.ListcateAdapter;
import com.code.vnproapps.common.Common;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.connection.HttpHandle;
import com.code.vnproapps.connection.HttpListener;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.BookObj;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ListCategory extends Activity implements AdapterView.OnItemClickListener, Runnable, HttpListener, View.OnClickListener, SetRingtones {
	ListView listview;
	ArrayList<BookObj> listitem;
	ImageButton reloadbt;
	ImageButton helpbt;
	/**
	 * Holds the same list object as listitem, so rows added to or removed from listitem show up
	 * after notifyDataSetChanged.
	 */
	ListcateAdapter adapter;
	AdView mAdView = null;
	/**
	 * The handler of the latest request, kept so that onDestroy and the reload button can cancel
	 * it.
	 */
	HttpHandle hd = null;
	ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcate);
		// ListItem reads Common.listcate to give the ringtone role back to this activity when
		// ListItem is destroyed.
		Common.listcate = this;
		Common.ringtoneshadler = this;
		listitem = new ArrayList<BookObj>();
		adapter = new ListcateAdapter(this, listitem);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText(Config.APPNAME);

		reloadbt = (ImageButton) findViewById(R.id.imageButton1);
		reloadbt.setOnClickListener(this);

		helpbt = (ImageButton) findViewById(R.id.imageButton2);
		helpbt.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listView1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		// Create an ad.
		LinearLayout adview = (LinearLayout) findViewById(R.id.adview);
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(Config.ADMOBCODE);
		// Create an ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adview.addView(mAdView);
		// Start loading the ad in the background.
		mAdView.loadAd(adRequestBuilder.build());

		// The first load starts at once; handleData closes the dialog whatever the reply.
		requestData();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (hd != null) {
			hd.cancelRequest();
		}
		// Both are cleared so that no code still holding Common reaches this destroyed activity.
		Common.listcate = null;
		Common.ringtoneshadler = null;
		super.onDestroy();
	}

	public void initRequest() {
		// The query is fixed and, unlike ListItem's, carries no changing offset, so every load
		// fetches the same whole list.
		String url = Config.ROOTURL + "gm.php?f=2&p=0&str=0&n=5000&key123=&u=sdsd";
		// A new handler for each request; the field keeps only the latest one.
		hd = new HttpHandle();
		hd.setListener(this);
		hd.requestData(url);
	}

	public void requestData() {
		loadingDialog = ProgressDialog.show(this, "", "Loading...", true, true);
		// The network request runs off the UI thread; run calls initRequest.
		new Thread(this).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		BookObj item = listitem.get(position);
		// ListItem reads this shared object for its title and for the category ID in its request.
		Common.currentbookobj = item;
		Intent intent = new Intent(this, ListItem.class);
		startActivity(intent);

	}

	@Override
	public void handleData(int code, String data) {
		loadingDialog.dismiss();
		if (code == Config.HTTPREQUESTOK) {
			// The reply is split on "$$": part 0 is an error code, and only 0 counts as success.
			// On success part 1 holds "ping url|timeout" and part 2 the records; otherwise part 2
			// is the message to show. For example, a part 1 of "u|30" sets the ping url to "u" and
			// the timeout to 30.
			String[] arr1 = data.split("\\$\\$");
			int errcode = Integer.parseInt(arr1[0]);
			if (errcode == 0) {
				String[] pingarr = arr1[1].split("\\|");
				Common.setPingurl(pingarr[0]);
				Common.setPingtimeout(Long.parseLong(pingarr[1]));

				// Records are split on one separator character and their fields on another; each
				// record must have at least six fields, or indexing throws, as does a non-numeric
				// error code or timeout.
				String[] arr2 = arr1[2].split("\\\u0109");
				// Added on the UI thread, where the list reads them.
				final ArrayList<BookObj> received = new ArrayList<BookObj>();
				for (int i = 0; i < arr2.length; i++) {
					String[] arr3 = arr2[i].split("\\\u00a1");
					// The six fields are passed to BookObj in the order they arrive.
					BookObj item = new BookObj(arr3[0], arr3[1], arr3[2], arr3[3], arr3[4], arr3[5]);
					received.add(item);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listitem.addAll(received);
						reloadListview();
					}
				});
				Log.e("len", "" + listitem.size());
			} else {
				// The server's own text is shown when its error code is not 0.
				showArlet(arr1[2]);
			}
		} else {
			// Any HTTP result other than Config.HTTPREQUESTOK ends here.
			showArlet("Can not connect to server, please retry.");
		}

	}

	public synchronized void reloadListview() {
		adapter.notifyDataSetChanged();
	}

	void showArlet(final String mess) {

		// Built inside a Runnable posted to the UI thread, so showArlet can be called from
		// whatever thread delivers handleData.
		Runnable showErrorDiag = new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ListCategory.this);
				builder.setMessage(mess).setTitle("Report").setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		};
		runOnUiThread(showErrorDiag);
	}

	@Override
	public void run() {
		initRequest();
	}

	@Override
	public void onClick(View v) {
		// Reload cancels and drops the running request, empties the list, refreshes it, then loads
		// it again from the start.
		if (v == reloadbt) {
			if (hd != null) {
				hd.cancelRequest();
				hd = null;
			}
			listitem.clear();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					reloadListview();
				}
			});
			requestData();
		} else if (v == helpbt) {
			String mess = "+ All downloaded ringtones are saved to \"Name Ringtones\" folder of sdcard (sdcard/Name Ringtones)."
					+ "\n\n+ Any question please mail to support@mail.example.\n\nThanks for using our apps !";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(mess).setTitle("Help").setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void setRingtones(final String title, final String filename) {
		String mess = "Download successfully \"" + title + "\" to \"Name Ringtones\" folder of sdcard (sdcard/Name Ringtones/"
				+ filename + ".mp3). Do you want to set this ringtone as default ringtone for your phone?";

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess).setTitle("Report").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				String url = Environment.getExternalStorageDirectory().getAbsolutePath() + Config.DOWNLOADFOLDER + "/" + filename + ".mp3";
				File file = new File(url);
				// File.length gives 0 if the file is not there.
				long filesize = file.length();
				String mimeType = "audio/mp3";
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, url);
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.SIZE, filesize);
				values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
				values.put(MediaStore.Audio.Media.ARTIST, "Unknown");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				// Replace any existing entry for this file, then insert it into the database
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
				// Deleting any row with the same path first keeps a second tap from leaving two
				// rows for one file.
				getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
				Uri newUri = getContentResolver().insert(uri, values);
				// When the insert gives no row, the default ringtone is left as it was.
				if (newUri == null) {
					Toast.makeText(getApplicationContext(), "Can not set \"" + title + "\" as default ringtone", Toast.LENGTH_LONG).show();
					return;
				}
				Log.e("uri", uri.toString());
				RingtoneManager.setActualDefaultRingtoneUri(ListCategory.this, RingtoneManager.TYPE_RINGTONE, newUri);
				String mess = "Set up successfully \"" + title + "\" as default ringtone";
				Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_LONG).show();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
}
