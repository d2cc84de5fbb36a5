/*
 * Declares int constants named as request identifiers: two small ones for playlist items, three
 * from 100 to 102 for sharing, and the rest between 12501 and 12534. All values are currently
 * distinct but are not declared in numeric order.
 */
package com.draralor.imk.services;

public class Request_IDs {
	public static final int REQUEST_ID_ALERT_NEW_PLAYLIST   = 93;
	public static final int REQUEST_ID_USER_PLAYLIST_LIST   = 35;
	public static final int REQUEST_ID_SHARE_ARTIST         = 100;
	public static final int REQUEST_ID_SHARE_ALBUM          = 101;
	public static final int REQUEST_ID_SHARE_MUSIC          = 102;
	public static final int REQUEST_ID_DEEPLINK_USER        = 12502;
	public static final int REQUEST_ID_DEEPLINK_HOME        = 12506;
	public static final int REQUEST_ID_DEEPLINK_RADIOS      = 12507;
	public static final int REQUEST_ID_DEEPLINK_SEARCH      = 12503;
	public static final int REQUEST_ID_DEEPLINK_MOODS       = 12508;
	public static final int REQUEST_ID_DEEPLINK_DJS         = 12509;
	public static final int REQUEST_ID_DEEPLINK_RADIO       = 12504;
	public static final int REQUEST_ID_DEEPLINK_SUSCRIPTION = 12515;
	public static final int REQUEST_ID_DEEPLINK_GENRE       = 12501;
	public static final int REQUEST_ID_DEEPLINK_VIP         = 12513;
	public static final int REQUEST_ID_DEEPLINK_COUNTRIES   = 12510;
	public static final int REQUEST_ID_DEEPLINK_RECOMMENDATIONS = 12511;
	/**
	 * This is the highest value, 12534, so a new identifier above it cannot collide with any
	 * existing one.
	 */
	public static final int REQUEST_ID_ADDON   				 = 12534;
	public static final int REQUEST_ID_DEEPLINK_DJ_DETAIL   = 12528;
	public static final int REQUEST_ID_TIME_MACHINE = 12529;
	public static final int REQUEST_ID_DEEPLINK_UPSELL = 12530;
	public static final int REQUEST_ID_PODCASTS = 12531;
	public static final int REQUEST_ID_PODCAST = 12532;
	public static final int REQUEST_ID_TOPS = 12533;	
}
