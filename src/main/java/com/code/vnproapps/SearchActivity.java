/*
 * Searches the server for a typed keyword and lists the matches. The button handler hides the
 * keyboard, clears the list and shows a progress dialog. run() then posts the base64-encoded
 * keyword to s.php under Config.ROOTURL on a new thread, and handleData parses the reply into
 * ItemObj rows that are appended on the UI thread. Tapping a row hands the list to StreamingPlayer
 * through Common.currentPlaylist. While alive, the activity sits in Common.ringtoneshadler1, so
 * its setRingtones can offer to make a downloaded file the default ringtone.
 */
package com.code.vnproapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.code.vnproapps.adapter.ListitemAdapter;
import com.code.vnproapps.common.Common;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.connection.HttpListener;
import com.code.vnproapps.connection.HttpPostHandle;
import com.code.vnproapps.helper.Helper;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.ItemObj;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends Activity implements HttpListener, AdapterView.OnItemClickListener, View.OnClickListener, Runnable, SetRingtones{
	ListView listview;
	/**
	 * Backing list of the adapter; it is only changed on the UI thread, and each change is
	 * followed by reloadListview.
	 */
	ArrayList<ItemObj> listitem = new ArrayList<ItemObj>();
	ListitemAdapter adapter;
	/**
	 * Request in flight, assigned by run() on the worker thread; search() and onDestroy cancel it.
	 */
	HttpPostHandle hd = null;
	Button searchbt;
	EditText txtsearch;
	ProgressDialog loadingDialog;
	AdView mAdView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		txtsearch = (EditText) findViewById(R.id.editText1);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txtsearch, InputMethodManager.SHOW_IMPLICIT);
		searchbt = (Button) findViewById(R.id.button1);
		searchbt.setOnClickListener(this);
		listview =(ListView) this.findViewById(R.id.listView1);
		listview.setOnItemClickListener(this);
		adapter = new ListitemAdapter(getApplicationContext(), listitem);
		listview.setAdapter(adapter);
		
		//init ads
		LinearLayout adview = (LinearLayout) findViewById(R.id.adview);
		mAdView = new AdView(this);
	    mAdView.setAdSize(AdSize.SMART_BANNER);
	    mAdView.setAdUnitId(Config.ADMOBCODE);
	    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adview.addView(mAdView);
		mAdView.loadAd(adRequestBuilder.build());
		
		Common.ringtoneshadler1 = this;
	}
	@Override
	protected void onDestroy() {
		if (mAdView != null)
			mAdView.destroy();
		if (hd != null){
			hd.cancelRequest();
		}
		
		// Clears the shared slot so Common no longer refers to this destroyed activity.
		Common.ringtoneshadler1 = null;
		super.onDestroy();
	}
	public void hiddenKeyBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtsearch.getWindowToken(), 0); 
	}
	@Override
	public void handleData(int errorcode, String content) {
		loadingDialog.dismiss();
		if (errorcode == Config.HTTPREQUESTOK){
			// Reply fields are split on "$$": the first is an integer error code and the third is
			// either the record list (code 0) or a message to show. For example "0$$x$$<records>"
			// fills the list, while "1$$x$$No result" shows "No result" in an alert.
			String[] arr1 = content.split("\\$\\$");
			int errcode = Integer.parseInt(arr1[0]);
			if (errcode == 0){
				// Records are split on one separator and their fields on "¡". Each record needs at
				// least six fields, which go to ItemObj in the order 2, 0, 1, 3, 4, 5 after three
				// fixed "0" values.
				String[] arr2 = arr1[2].split("\\\u0109");
				// Added on the UI thread, where the list reads them.
				final ArrayList<ItemObj> received = new ArrayList<ItemObj>();
				for (int i=0; i<arr2.length; i++){
					String[] arr3 = arr2[i].split("\\¡");
					ItemObj item = new ItemObj("0", "0", "0", arr3[2], arr3[0], arr3[1], arr3[3], arr3[4], arr3[5]);
					received.add(item);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listitem.addAll(received);
						reloadListview();
					}
				});
				Log.e("len", listitem.size()+"");
			}else{
				showArlet(arr1[2]);
			}
		}else{
			showArlet("Can not connect to server");
		}
	}
	/**
	 * Builds the alert inside runOnUiThread, so callers on any thread can use it.
	 */
	void showArlet(final String mess){
		Runnable showErrorDiag = new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
				builder.setMessage(mess)
				       .setTitle("Report")
				       .setNegativeButton("Close", new DialogInterface.OnClickListener() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The player gets this same list object, not a copy, so a later search that clears or
		// refills listitem changes its playlist too.
		Common.currentPlaylist = listitem;
		Intent intent = new Intent(this,StreamingPlayer.class);
		intent.putExtra("offset", position);	//position is offset.
		// type 1 makes the player register itself as Common.ringtoneshadler1, replacing this
		// activity in that slot.
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the handler slot back from the player, which overwrote it while it was open.
		Common.ringtoneshadler1 = this;
	}
	public synchronized void reloadListview(){
		adapter.notifyDataSetChanged();
	}
	
	public void search(){
		// A blank or whitespace-only keyword sends nothing and only shows a prompt.
		if (!txtsearch.getText().toString().trim().equals("")){
			if (hd != null){
				hd.cancelRequest();
				hd = null;
			}
			listitem.clear();
			// search() runs from onClick on the UI thread, so this refresh runs at once, before
			// the new request starts.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reloadListview();
				}
			});
			requestData();
		}else{
			showArlet("Please input keyword");
		}
	}
	
	public void requestData(){
		// Cancelable, so back can close it; handleData dismisses it when the reply comes.
		loadingDialog = ProgressDialog.show(this, "", "Loading...", true,
				true);
		Thread t = new Thread(this);
		t.start();
	}
	@Override
	public void onClick(View v) {
		if (v == searchbt){
			hiddenKeyBoard();
			search();
		}
	}
	@Override
	public void run() {
		// Runs on the worker thread; the keyword is trimmed the same way as the check in search().
		String key = txtsearch.getText().toString().trim();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("srt", "0"));
		nameValuePairs.add(new BasicNameValuePair("n", "1000"));
		nameValuePairs.add(new BasicNameValuePair("k", Helper.base64Encode(key)));
		hd = new HttpPostHandle();
		hd.setListener(this);
		hd.requestData(Config.ROOTURL+"s.php", nameValuePairs);
	}
	@Override
	public void setRingtones(final String title, final String filename) {
		// On OK, the file at external storage + Config.DOWNLOADFOLDER + "/" + filename + ".mp3" is
		// registered in MediaStore and made the default ringtone.
		String mess = "Download successfully \""+title+"\" to \"Name Ringtones\" folder of sdcard (sdcard/Name Ringtones/"+filename+".mp3). Do you want to set this ringtone as default ringtone for your phone?";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess)
		       .setTitle("Report")
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   //set up
		        	   String url = Environment.getExternalStorageDirectory().getAbsolutePath()+Config.DOWNLOADFOLDER+"/"+filename+".mp3";
		        	   
		        	   //generate file info
		        	   File file = new File(url);
		   			long filesize = file.length();
		   			String mimeType = "audio/mp3";
		        	   ContentValues values = new ContentValues();
		   			values.put(MediaStore.MediaColumns.DATA, url);
		   			values.put(MediaStore.MediaColumns.TITLE, title);
		   			values.put(MediaStore.MediaColumns.SIZE, filesize);
		   			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		   			values.put(MediaStore.Audio.AudioColumns.ARTIST, "Unknown");
		   			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		   			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		   			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
		   			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		   			
		   			// Any row already stored for the same path is deleted first, so setting the
		   			// same download twice leaves one entry. The new row is flagged as ringtone
		   			// only.
		   			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		   			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
		   			Uri newUri = getContentResolver().insert(uri, values);
		   			// A null result means no row was inserted, so the default ringtone is left
		   			// unchanged.
		   			if (newUri == null) {
		   				Toast.makeText(getApplicationContext(), "Can not set \"" + title + "\" as default ringtone", Toast.LENGTH_LONG).show();
		   				return;
		   			}
		   			
		   			
		   			Log.e("uri", uri.toString());
		   			// Writes the system ringtone setting, which needs permission to modify system
		   			// settings.
		   			RingtoneManager.setActualDefaultRingtoneUri(SearchActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
		   			String mess = "Set up successfully \""+title+"\" as default ringtone";
		   			Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_LONG).show();
		        }});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }});
		AlertDialog alert = builder.create();
		alert.show();
		
		
	}
}
