/*
 * Static fields shared across screens: the current playlist and book, references to the list and
 * ringtone screens, the focused tab, a popup ad counter with its limit, and the ping address and
 * timeout. Nothing is synchronized, so every thread sees and changes the same values.
 */
package com.code.vnproapps.common;

import com.code.vnproapps.ListCategory;
import com.code.vnproapps.ListItem;
import com.code.vnproapps.SetRingtones;
import com.code.vnproapps.obj.BookObj;
import com.code.vnproapps.obj.ItemObj;

import java.util.ArrayList;

public class Common {
	public static ArrayList<ItemObj> currentPlaylist = new ArrayList<ItemObj>();
	public static ListItem listitem = null;
	public static SetRingtones ringtoneshadler=null;
	public static SetRingtones ringtoneshadler1=null;
	public static BookObj currentbookobj = null;
	public static ListCategory listcate = null;
	public static void setPingurl(String mpingurl) {
		pingurl = mpingurl;
	}
	public static void setPingtimeout(long mpingtimeout) {
		pingtimout = mpingtimeout;
	}
	public static String getPingurl() {
		return pingurl;
	}

	public static String pingurl = "";
	/**
	 * Defaults to 30 seconds (30 * 1000 ms), separate from Config.PINGTIMEOUT, which is 5 seconds.
	 */
	public static long pingtimout = 30 * 1000;

    public static String tabfocus="tab1";
    public static int ADS_POPUP_COUNT=0;
    public static int ADS_POPUP_COUNT_LIMIT=3;
}
