/*
 * Streams one entry of Common.currentPlaylist at a time, starting at the "offset" extra, with
 * play/pause, back, next, a seek bar and a download prompt. playSong and pausePlaySong release any
 * old MediaPlayer and prepare a new one asynchronously. onPrepared stores the length and starts
 * playback, and primarySeekBarProgressUpdater then reposts itself each second while audio plays.
 * onCompletion moves to the next entry unless onError flagged the track. WifiService and
 * PingService run from onCreate until onDestroy, and the "type" extra picks which Common slot
 * receives this activity for setRingtones.
 */
package com.code.vnproapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.helper.Helper;
import com.code.vnproapps.nametones.R;
import com.code.vnproapps.obj.ItemObj;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class StreamingPlayer extends Activity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SetRingtones{
	ImageButton backbt, playbt, nextbt, downloadbt;
	TextView title, playername, currenttime, totaltime,statusplaying;
	SeekBar seekBarProgress;
	/**
	 * Playlist size read once in onCreate; repaintComponent compares offset against it.
	 */
	int totalsong;
	/**
	 * Index of the entry being played or buffered, kept in range because back and next are
	 * disabled at the ends.
	 */
	int offset;
	Drawable playbg, pausebg;
	WifiManager.WifiLock lock;
	Intent wifiService, ping;
	AdView mAdView = null;
	/**
	 * isPlaying is true from a play request until completion, error or failed setup. prepared is
	 * true from onPrepared until a new player is built or an error occurs.
	 */
	boolean isPlaying = false;
	boolean prepared = false;
	
	
	/**
	 * Set by onPrepared; it is 0 before the first track is ready and keeps the previous track's
	 * value until the next onPrepared.
	 */
	private int mediaFileLengthInMilliseconds;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Bound to the thread that creates the activity, so the posted progress refreshes run on the
	 * UI thread.
	 */
	private final Handler handler = new Handler(); 
	private InterstitialAd mInterstitialAd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 when the extra is missing, so the first entry plays.
		offset = bundle.getInt("offset");
		
		downloadbt = (ImageButton) findViewById(R.id.imageButton1);
		downloadbt.setOnClickListener(this);
		title = (TextView) findViewById(R.id.textView1);
		playername = (TextView) findViewById(R.id.textView2);
		backbt = (ImageButton) findViewById(R.id.imageButton2);
		playbt = (ImageButton) findViewById(R.id.imageButton3);
		nextbt = (ImageButton) findViewById(R.id.imageButton4);
		backbt.setOnClickListener(this);
		playbt.setOnClickListener(this);
		nextbt.setOnClickListener(this);
		totaltime = (TextView) findViewById(R.id.textView4);
		currenttime = (TextView) findViewById(R.id.textView3);
		
		seekBarProgress = (SeekBar) findViewById(R.id.seekBar1);
		seekBarProgress.setOnTouchListener(this);
		// onTouch and primarySeekBarProgressUpdater both treat the progress as a percent of the
		// track length.
		seekBarProgress.setMax(99); // It means 100% .0-99
		
		totalsong = Common.currentPlaylist.size();
		
		//get image res
		playbg = getResources().getDrawable(R.drawable.playing);
		pausebg = getResources().getDrawable(R.drawable.pausing);
		
		LinearLayout adview = (LinearLayout) findViewById(R.id.adview);
		mAdView = new AdView(this);
	    mAdView.setAdSize(AdSize.SMART_BANNER);
	    mAdView.setAdUnitId(Config.ADMOBCODE);
	    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adview.addView(mAdView);
		mAdView.loadAd(adRequestBuilder.build());
		statusplaying = (TextView) findViewById(R.id.textView5);
		statusplaying.setText(" ");
		
		int typeplayer = bundle.getInt("type");
		// type 0 uses ringtoneshadler; any other value (SearchActivity sends 1) uses
		// ringtoneshadler1.
		if (typeplayer == 0){
			Common.ringtoneshadler = this;
		}else{
			Common.ringtoneshadler1 = this;
		}
		
		wakeWifi();
		
		ping = new Intent(this, PingService.class);
		startService(ping);
		
		playSong();
		
	}
	void wakeWifi(){
		// wake up wifi
		wifiService = new Intent(this, WifiService.class);
		startService(wifiService);
	}
	@Override
	protected void onDestroy() {
		stopService(wifiService);
		stopService(ping);
		if (mAdView != null)
			mAdView.destroy();
		// Removes the pending progress refresh held in notification, so it does not run after the
		// player is released.
		handler.removeCallbacks(notification);
		if (mediaPlayer != null){
			// stop() is called only while playing; release() runs in both branches, and the field
			// is nulled so later checks see no player.
			if (mediaPlayer.isPlaying()){
				mediaPlayer.stop();
	        	mediaPlayer.release();
	        }else{
	        	mediaPlayer.release();
	        }
	        mediaPlayer = null;
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if (v == playbt){
			pausePlaySong();
		}else if (v == nextbt){
			nextSong();
		}else if (v == backbt){
			backSong();
		}else if (v == downloadbt){
			runOnUiThread(showDiag);
		}
		
	}
	Runnable showDiag = new Runnable() {
		@Override
		public void run() {
			String mess = "Do you want download \"";
			// The entry at offset is read when the dialog opens, so it names the track currently
			// selected.
			mess = mess +Common.currentPlaylist.get(offset).title+"\" to your phone?";
			AlertDialog.Builder builder = new AlertDialog.Builder(StreamingPlayer.this);
			builder.setMessage(mess)
			       .setTitle("Confirm")
			       .setPositiveButton("Download", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			              download();
			           }})
			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};
	private void download(){
		Intent intent = new Intent(this, DownloadService.class);
		ItemObj item = Common.currentPlaylist.get(offset);
		// The whole ItemObj goes to DownloadService under "itemdl".
		intent.putExtra("itemdl", item);
		startService(intent);
	}
	/**
	 * No bounds check here; repaintComponent disables next at the last entry and back at the
	 * first.
	 */
	private void nextSong(){
		offset ++;
		playSong();
	}
	private void backSong(){
		offset --;
		playSong();
	}
	/**
	 * With no active play (after completion, error or failed setup) it builds a new player for the
	 * current entry. While prepared it toggles pause and start, and while still buffering it
	 * changes only the progress display.
	 */
	private void pausePlaySong(){
		if (!isPlaying){
			iserror = false;
			isPlaying = true;
			prepared = false;
			statusplaying.setText("Buffering...");
			if (mediaPlayer!=null){
				if (mediaPlayer.isPlaying()){
					mediaPlayer.stop();
		        	mediaPlayer.release();
		        }else{
		        	mediaPlayer.release();
		        }
		        mediaPlayer = null;
			}
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setLooping(false);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(Common.currentPlaylist.get(offset).urlPlay);
				// Preparation runs in the background; onPrepared starts playback, or onError
				// reports the failure.
				mediaPlayer.prepareAsync();
				playbt.setImageDrawable(pausebg);
	        }catch (Exception e) {
				// If setDataSource or prepareAsync throws, isPlaying goes back to false, so the
				// next tap on play tries again.
				isPlaying = false;
				e.printStackTrace();
			}
		}else if (prepared){
			if (!mediaPlayer.isPlaying()){
				mediaPlayer.start();
				playbt.setImageDrawable(pausebg);
			}else{
				mediaPlayer.pause();
				playbt.setImageDrawable(playbg);
			}
		}
        primarySeekBarProgressUpdater();
	}
	/**
	 * Used on open, next, back and auto-advance: it resets the display, drops the old player
	 * whatever its state and starts preparing the entry at offset.
	 */
	private void  playSong(){
		iserror = false;
		repaintComponent();
		
        statusplaying.setText("Buffering...");
        
        if (mediaPlayer!=null){
			if (mediaPlayer.isPlaying()){
				mediaPlayer.stop();
	        	mediaPlayer.release();
	        }else{
	        	mediaPlayer.release();
	        }
	        mediaPlayer = null;
		}
        isPlaying = true;
        prepared = false;
        try{
        	mediaPlayer = new MediaPlayer();
        	mediaPlayer.setLooping(false);
        	mediaPlayer.setOnBufferingUpdateListener(this);
        	mediaPlayer.setOnCompletionListener(this);
        	mediaPlayer.setOnErrorListener(this);
        	mediaPlayer.setOnPreparedListener(this);
        	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        	mediaPlayer.setDataSource(Common.currentPlaylist.get(offset).urlPlay);
        	mediaPlayer.prepareAsync();
        	playbt.setImageDrawable(pausebg);
        }catch(Exception e){
        	isPlaying = false;
        	e.printStackTrace();
        }
        primarySeekBarProgressUpdater();
	}
	private void repaintComponent(){
		currenttime.setText("0:00");
		totaltime.setText("0:00");
		title.setText(Common.currentPlaylist.get(offset).title);
		// With three entries, offset 0 disables back, offset 2 disables next and offset 1 enables
		// both; with one entry both are disabled.
		if (offset == 0){
			backbt.setEnabled(false);
		}else backbt.setEnabled(true);
		
		if (offset == totalsong-1){
			nextbt.setEnabled(false);
		}else nextbt.setEnabled(true);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
		if (mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				SeekBar sb = (SeekBar)v;
				 // The integer division comes first: a 30500 ms track gives 305 ms per step, so
				 // progress 50 seeks to 15250 ms. Seeking happens only while audio plays, and
				 // returning false lets the seek bar still handle the touch.
				 int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
				 mediaPlayer.seekTo(playPositionInMillisecconds);
			}
		}
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		playbt.setImageDrawable(playbg);
		currenttime.setText("0:00");
		totaltime.setText("0:00");
		isPlaying = false;
		/** MediaPlayer onCompletion event handler. Method which calls then song playing is complete*/
		seekBarProgress.setProgress(0);
		// onError returns false, which makes MediaPlayer call onCompletion next. iserror makes
		// that call only reset the flag, so a failed track does not skip ahead.
		if (iserror){
			iserror = false;
		}else{
			// Auto-advance stops at the last entry and leaves the player idle.
			if (offset < Common.currentPlaylist.size()-1) {
				offset++;
				playSong();
			}
		}
	}
	/**
	 * The buffering percent is not shown.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	/**
	 * Holds the most recently posted refresh, the one onDestroy removes.
	 */
	Runnable notification;
	private void primarySeekBarProgressUpdater() {
		if (mediaPlayer != null){
			int curr = mediaPlayer.getCurrentPosition();
	        // Example: 15000 of 60000 ms gives 25. A value of 100 or more resets the display to
	        // zero. While the length is still 0, a zero position gives NaN, which casts to 0, and
	        // a positive one gives Infinity, which casts to Integer.MAX_VALUE and also resets.
	        int pro = (int)(((float)curr / mediaFileLengthInMilliseconds) * 100);
	        if (pro<100){
	        	seekBarProgress.setProgress(pro);
	        	currenttime.setText(Helper.secondToString(curr));
	        }else{
	        	seekBarProgress.setProgress(0);
	        	currenttime.setText("0:00");
	        }
			// The refresh reschedules itself every 1000 ms only while audio plays, so a pause or
			// the end of the track stops the chain. The next play, toggle or onPrepared starts a
			// new chain.
			if (mediaPlayer.isPlaying()){
				notification = new Runnable() {	        
			        	public void run() {
			        		primarySeekBarProgressUpdater();
			        	}};
					handler.postDelayed(notification,1000);
			}else if (!isPlaying){
				seekBarProgress.setProgress(0);
				currenttime.setText("0:00");	
			}
		}
	}
	/**
	 * Set by onError and used up by the following onCompletion; playSong and pausePlaySong clear
	 * it when they start a track.
	 */
	boolean iserror=false;
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isPlaying = false;
		prepared = false;
		iserror = true;
		statusplaying.setText(" ");
		currenttime.setText("0:00");
		totaltime.setText("0:00");
		playbt.setImageDrawable(playbg);
		runOnUiThread(showErrorDiag);
		return false;
	}
	Runnable showErrorDiag = new Runnable() {
		@Override
		public void run() {
			String mess = "Have an error while playing ringtones";
			AlertDialog.Builder builder = new AlertDialog.Builder(StreamingPlayer.this);
			builder.setMessage(mess)
			       .setTitle("Error")
			       .setNegativeButton("Close", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
	};
	@Override
	public void onPrepared(MediaPlayer mp) {
		statusplaying.setText(" ");
		prepared = true;
		// The length is read before the first refresh, so the percent has a real divisor.
		mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
		totaltime.setText(Helper.secondToString(mediaFileLengthInMilliseconds));
		// Playback starts as soon as preparation ends, without waiting for a tap.
		mediaPlayer.start();
		primarySeekBarProgressUpdater();
	}
	@Override
	public void setRingtones(final String title, final String filename) {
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
		   			
		   			// Deleting the row for this path before inserting keeps one MediaStore entry
		   			// per file; the new row is flagged as ringtone only.
		   			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		   			getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
		   			Uri newUri = getContentResolver().insert(uri, values);
		   			// A null insert leaves the current default ringtone unchanged.
		   			if (newUri == null) {
		   				Toast.makeText(getApplicationContext(), "Can not set \"" + title + "\" as default ringtone", Toast.LENGTH_LONG).show();
		   				return;
		   			}
		   			
		   			
		   			Log.e("uri", uri.toString());
		   			RingtoneManager.setActualDefaultRingtoneUri(StreamingPlayer.this, RingtoneManager.TYPE_RINGTONE, newUri);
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
