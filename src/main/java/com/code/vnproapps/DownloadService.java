package com.code.vnproapps;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.code.vnproapps.common.Common;
import com.code.vnproapps.config.Config;
import com.code.vnproapps.obj.ItemObj;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads one ItemObj on a background thread, then reports the result in onDestroy. The thread
 * calls stopSelf when it finishes, so the result message appears only after the file is written or
 * the download has failed. A start that comes while a download runs waits, and is started again
 * once that download is reported.
 */
public class DownloadService extends Service implements Runnable {
	private ItemObj itemdl;
	boolean dlresult = false;
	private final ArrayList<Intent> waiting = new ArrayList<Intent>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (itemdl != null) {
			waiting.add(intent);
			return START_NOT_STICKY;
		}
		// The start intent must carry an ItemObj under the extra "itemdl".
		itemdl = (ItemObj) intent.getExtras().get("itemdl");
		Toast.makeText(this, "Downloading \"" + itemdl.title + "\" to your phone", Toast.LENGTH_LONG).show();
		new Thread(this).start();
		// Not restarted after its process is killed, as a restart would bring no intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// tabfocus decides who is told. An empty value (HomeTab clears it on destroy) gives a
		// plain toast, "tab1" goes to ringtoneshadler, and any other value goes to
		// ringtoneshadler1.
		if (dlresult) {
			if ("".equals(Common.tabfocus)) {
				String mess = "Download successfully \"" + itemdl.title + "\" to \"Name Ringtones\" folder of sdcard (sdcard/Name Ringtones/" + itemdl.title + ".mp3)";
				Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
			} else if ("tab1".equals(Common.tabfocus)) {
				Common.ringtoneshadler.setRingtones(itemdl.title, itemdl.title);
			} else {
				Common.ringtoneshadler1.setRingtones(itemdl.title, itemdl.title);
			}
		} else {
			String mess = "Have an error while downloading \" " + itemdl.title + " \" to your phone"
					+ ". Please check network connection and retry.";
			Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
		}
		for (Intent next : waiting) {
			startService(next);
		}
		super.onDestroy();
	}

	@Override
	public void run() {
		downloadSong();
	}

	public void downloadSong() {
		try {
			URL url = new URL(itemdl.urlPlay);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			InputStream input = new BufferedInputStream(url.openStream());
			// Output stream
			File sdCard = Environment.getExternalStorageDirectory();
			File folderdl = new File(sdCard.getAbsolutePath() + Config.DOWNLOADFOLDER);
			if (!folderdl.exists()) {
				folderdl.mkdir();
			}
			File outputFile = new File(folderdl, itemdl.title + ".mp3");
			// The canonical-path check rejects titles such as "../x" that would resolve outside
			// the download folder. The input stream is closed before throwing.
			if (!isInsideFolder(folderdl, outputFile)) {
				input.close();
				throw new IOException("Invalid file name: " + itemdl.title);
			}
			FileOutputStream output = new FileOutputStream(outputFile);

			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			// Set only after the whole stream has been written and both streams are closed.
			dlresult = true;
		} catch (Exception e) {
			dlresult = false;
			Log.e("err", "" + e.getMessage());
		}
		// Runs on both success and failure, so onDestroy always reports an outcome.
		stopSelf();
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The trailing separator stops a sibling folder whose name merely begins with the same
		// text from passing the prefix test.
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

}
