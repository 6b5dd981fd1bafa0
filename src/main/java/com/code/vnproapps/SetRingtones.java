package com.code.vnproapps;

/**
 * A screen that DownloadService tells about a finished download, so that it can offer to set the
 * file as the ringtone.
 */
public interface SetRingtones {
	public void setRingtones(String title, String filename);
}
