package com.code.vnproapps.obj;

import java.io.Serializable;

/**
 * A ringtone. Serializable, as StreamingPlayer hands it to DownloadService in an Intent extra.
 */
public class ItemObj implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String info;
	public String urlPlay;

	public ItemObj(String _type, String _catID, String _order, String _ID, String _title, String _info, String _urlPlay,
			String _size, String _length) {
		title = _title;
		info = _info;
		urlPlay = _urlPlay;
	}
}
