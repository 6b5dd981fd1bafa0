/*
 * Shows the items of the category in Common.currentbookobj, fetched one page of
 * Config.NUMGETPERPAGE items at a time and appended to the list; a footer button asks for the next
 * page. Each load goes through requestData, a thread calling run and initRequest with the current
 * offset, then handleData, which appends the page on the UI thread and shows the footer only while
 * items remain. Tapping an item starts StreamingPlayer over the whole list through
 * Common.currentPlaylist. While open, and again whenever the player returns, this activity is
 * Common.ringtoneshadler, which receives DownloadService's successful downloads; onDestroy gives
 * that role back to Common.listcate.
 */
package com.code.vnproapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.code.vnproapps.adapter.ListitemAdapter;
import com.code.vnproapps.common.Common;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.connection.HttpHandle;
import com.code.vnproapps.connection.HttpListener;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.BookObj;
import com.code.vnproapps.obj.ItemObj;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ListItem extends Activity implements Runnable, HttpListener, AdapterView.OnItemClickListener, View.OnClickListener, SetRingtones {
	ListView listview;
	ImageButton reloadbt;
	ImageButton helpbt;
	ImageButton page;
	/**
	 * The footer row holding the paging button page.
	 */
	View paging;
	ListitemAdapter adapter;
	HttpHandle hd = null;
	ProgressDialog loadingDialog;
	ArrayList<ItemObj> listitem = new ArrayList<ItemObj>();
	AdView mAdView = null;
	/**
	 * Offset of the last page asked for; it is advanced before a request and taken back when the
	 * request fails.
	 */
	private int start = 0;
	/**
	 * Item count reported by the server; the footer hides once the list holds exactly this many.
	 */
	int total = 0;
	public BookObj book;
	Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listitem);
		res = getResources();

		reloadbt = (ImageButton) findViewById(R.id.imageButton1);
		reloadbt.setOnClickListener(this);

		helpbt = (ImageButton) findViewById(R.id.imageButton2);
		helpbt.setOnClickListener(this);

		// Only the footer button is shown on this screen.
		reloadbt.setVisibility(View.GONE);
		helpbt.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.textView1);
		// Common.currentbookobj must be set before this activity starts; ListCategory sets it in
		// onItemClick.
		title.setText(Common.currentbookobj.title);

		listview = (ListView) findViewById(R.id.listView1);
		listview.setOnItemClickListener(this);

		LayoutInflater infl = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		paging = infl.inflate(R.layout.paging, null);
		page = (ImageButton) paging.findViewById(R.id.imageButton1);
		page.setOnClickListener(this);
		// Not selectable, so tapping the footer itself opens no player.
		listview.addFooterView(paging, null, false);

		// The adapter holds the same list object, so pages appended to listitem show after
		// notifyDataSetChanged.
		adapter = new ListitemAdapter(getApplicationContext(), listitem);

		listview.setAdapter(adapter);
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

		// Takes the ringtone role from ListCategory, so a download that ends on "tab1" offers its
		// dialog here.
		Common.ringtoneshadler = this;
		Common.listitem = this;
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
		// Hands the role back to ListCategory, or null if that activity is gone too.
		Common.ringtoneshadler = Common.listcate;
		Common.listitem = null;
		super.onDestroy();
	}

	@Override
	public void handleData(int code, String data) {
		loadingDialog.dismiss();
		if (code == Config.HTTPREQUESTOK) {
			String[] arr1 = data.split("\\$\\$");
			int errcode = Integer.parseInt(arr1[0]);
			if (errcode == 0) {
				// Part 1 of the reply is the server's total count for this category.
				total = Integer.parseInt(arr1[1]);
				String[] arr2 = arr1[2].split("\\\u0109");
				// Added on the UI thread, where the list reads them.
				final ArrayList<ItemObj> received = new ArrayList<ItemObj>();
				for (int i = 0; i < arr2.length; i++) {
					String[] arr3 = arr2[i].split("\\\u00a1");
					// Only the first six fields are read: three fixed "0" values come first, then
					// fields 2, 0, 1, 3, 4 and 5 in that order.
					ItemObj item = new ItemObj("0", "0", "0", arr3[2], arr3[0], arr3[1], arr3[3], arr3[4], arr3[5]);
					received.add(item);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listitem.addAll(received);
						reloadListview();
						// Example: with a total of 45 and pages of 20, the list grows to 20, 40
						// and 45; at 45 the sizes match and the footer hides. If they never match
						// exactly, the footer stays.
						if (total == listitem.size()) {
							paging.setVisibility(View.GONE);
						} else {
							paging.setVisibility(View.VISIBLE);
						}
					}
				});
				Log.e("len", "" + listitem.size());
			} else {
				showArlet(arr1[2]);
			}
		} else {
			// The page was not loaded: its offset is taken back and the paging button shown again,
			// so that the button asks for the same page once more.
			start -= Config.NUMGETPERPAGE;
			// Example: if the first load fails, start goes from 0 to minus one page, and the next
			// paging tap brings it back to 0.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					paging.setVisibility(View.VISIBLE);
				}
			});
			showArlet("Can not connect to server, please retry.");
		}
	}

	void showArlet(final String mess) {

		Runnable showErrorDiag = new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ListItem.this);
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

	public void initRequest() {
		// The URL carries the category ID, the current offset start and Config.NUMGETPERPAGE.
		String url = Config.ROOTURL + "gi.php?f=2&s=1&p=" + Common.currentbookobj.ID + "&str=" + start + "&n=" + Config.NUMGETPERPAGE + "&key=111";
		hd = new HttpHandle();
		hd.setListener(this);
		hd.requestData(url);
	}

	public void requestData() {
		// The footer is hidden while a page loads, so a second tap cannot start another request
		// and move start twice.
		paging.setVisibility(View.GONE);
		loadingDialog = ProgressDialog.show(this, "", "Loading...", true, true);
		new Thread(this).start();
	}

	public void paging() {
		paging.setVisibility(View.GONE);
		// Advanced before the request; the failure branch of handleData subtracts it again.
		start += Config.NUMGETPERPAGE;
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The player gets the same list object, not a copy. Because the footer is not selectable,
		// position always points into listitem.
		Common.currentPlaylist = listitem;
		Intent intent = new Intent(this, StreamingPlayer.class);
		intent.putExtra("offset", position);
		intent.putExtra("type", 0);
		// On return, onActivityResult takes the ringtone role back, whatever the result.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "onActivityResult");
		// Runs for every request code and result code.
		Common.ringtoneshadler = this;
	}

	@Override
	public void onClick(View v) {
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
			// Both counters go back to zero, so the next load starts at the first page and the
			// footer test compares against the new total.
			total = 0;
			start = 0;
			requestData();
		} else if (v == helpbt) {
			String mess = "+ Tất cả các bài hát tải về sẽ được lưu trong thư mục \"Nhac Che\" của thẻ nhớ (sdcard/Nhac Che)."
					+ "\n\n+ Nếu xảy ra lỗi khi tải bài hát, vui lòng kiểm tra thẻ nhớ và kết nối mạng."
					+ "\n\n+ Mọi ý kiến đóng góp vui lòng email tới help@mail.example.\n\nCảm ơn các bạn đã sử dụng và ủng cho cho ứng dụng của chúng tôi !";
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(mess).setTitle("Trợ giúp").setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (v == page) {
			paging();
		}

	}

	public synchronized void reloadListview() {
		adapter.notifyDataSetChanged();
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
				getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
				Uri newUri = getContentResolver().insert(uri, values);
				if (newUri == null) {
					Toast.makeText(getApplicationContext(), "Can not set \"" + title + "\" as default ringtone", Toast.LENGTH_LONG).show();
					return;
				}
				Log.e("uri", uri.toString());
				RingtoneManager.setActualDefaultRingtoneUri(ListItem.this, RingtoneManager.TYPE_RINGTONE, newUri);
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
