package com.solvarix.leadretrival.xporience.utils;

import java.util.ArrayList;

/**
 * Values shared by the whole app: LocalStorage keys, the request time-out and a few lists that
 * screens hand to each other while the app runs.
 */
public class Globals {

	/** Joined with the device id and md5-hashed into the app_secret_key every request sends. */
	public static final String apiaccesskey = "xporience-api-key";

	/** Time-out of one server request, in milliseconds. */
	public static int timeOutLimit = 30000;

	/** "NO" while no lead sync runs; set to "YES" when one starts and back to "NO" when it ends. */
	public static String CALLFORLEADSYNC = "NO";

	/** LocalStorage key of the screen the base activity belongs to ("xpexpodetails"). */
	public static final String XPBASE_OF = "xpbase_of";
	/** LocalStorage key of the screen checked against XPBASE_OF. */
	public static final String XcheckForPBASE_OF = "xcheck_for_pbase_of";
	/** LocalStorage key of the signed-in user's photo. */
	public static final String END_USER_PHOTO_URL = "photo_url";
	/** LocalStorage key of the ids of the banner alarms already set, as Arrays.toString text. */
	public static final String adsIDlist = "ads_id_list";

	/** Ids (tbl_ads _id) of the banner alarms set while the app runs. */
	public static ArrayList<String> alistAdsPendingintent = new ArrayList<String>();
	/** Product ids ticked in the product list of the lead being captured or edited. */
	public static ArrayList<String> alistStateManage = new ArrayList<String>();

	/** Position in the lead list of the lead opened for editing. */
	public static int editPosition = 0;
	/** Tab to open in the leads tabs; "" for the first. */
	public static String mTab = "";
	/** Leads count of the signed-in user for the selected event. */
	public static int userCount = 0;

	/** The backend address to call: the system property "xporience.server" (scheme, host and port, such as
	 *  http://127.0.0.1:8080), when set, takes the place of the scheme and host of the written address. */
	public static String server(String address) {
		String host = System.getProperty("xporience.server");
		return host == null ? address : address.replaceFirst("^https?://[^/]+", host);
	}
}
