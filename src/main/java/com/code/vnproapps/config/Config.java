/*
 * Fixed settings held in static fields: the server base and ping URLs, page size, ad unit codes,
 * download folder, and display names.
 */
package com.code.vnproapps.config;

public class Config {
	public static String ROOTURL="http://apps.example/s/android/nametones_v11/";
	public static int NUMGETPERPAGE=15;
	/**
	 * Result codes that HttpPostHandle passes to its listener: 0 when a response body was read, 1
	 * after a protocol or I/O error.
	 */
	public static int HTTPREQUESTOK=0;
	public static int HTTPREQUESTFAILED=1;
	public static String ADMOBCODE="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String ADMOBCODE_POPUP1="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String DOWNLOADFOLDER="/Name Ringtones";
	public static String APPNAME="Name Ringtones";
	public static String PLAYERNAME="Nghe";
	public static long PINGTIMEOUT=5 * 1000;
	public static String PINGURL="http://apps.example/s/ping/ping.php";
	
}
