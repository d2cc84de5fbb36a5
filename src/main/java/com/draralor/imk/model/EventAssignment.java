/*
 * Maps an event tag and a caller tag to a module name, using event definitions held in the
 * in-memory cache. parseEventAssignmentDynamic stores each element of a JSON array under its first
 * key and sets a boolean initialized flag, or removes the entries and the flag when saveData is
 * false. parseEventAssigment reads the element for an event tag, takes the nested object under
 * that same tag, and returns its string for the caller tag. If the flag is absent, it calls the
 * upsell mapping service first.
 */
package com.draralor.imk.model;

import android.text.TextUtils;

import com.alrarix.common.utils.GeneralLog;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class EventAssignment {
	
	private final static String TAG = EventAssignment.class.getSimpleName();

	/**
	 * Also used as the key prefix for array elements that have no key.
	 */
	public final static String TAG_EVENT_AT_DEFAULT = "atDefault";
	public final static String TAG_EVENT_AT_AUTOPLAY = "atAutoPlay";
	public final static String TAG_EVENT_AT_LOGIN = "atLogin";
	public final static String TAG_EVENT_AT_OPEN_APP = "atOpenApp";
	public final static String TAG_EVENT_AT_START_RADIO = "atStartRadio";
	/**
	 * Cache key for the initialized flag, not an event tag.
	 */
	public final static String TAG_EVENTS_INITIALIZED = "eventsInitialized";
	public final static String TAG_EVENT_AT_PLAY_PLAYLIST = "atPlayPlaylist";
	public final static String TAG_EVENT_AT_PLAY_PREMIUM = "atPlayPremium";
	public final static String TAG_EVENT_AT_ANONYMOUS_PROFILE = "atAnonymousProfile";
	public final static String TAG_EVENT_AT_FULL_PLAYER_BANNER = "atFullPlayerBanner";
	public final static String TAG_EVENT_AT_PLAY_FOUR_SONGS_PLAY_ALBUM = "atStarting4PlayAlbum";
	public final static String TAG_EVENT_AT_START_PLAY_ALBUM = "atStarting1PlayAlbum";
	public final static String TAG_EVENT_AT_DMCA_FIRST_PLAY = "atDMCAFirstPlay";
	public final static String TAG_EVENT_AT_DMCA_REPEAT_TRACK = "atDMCARepeatTrack";
	public final static String TAG_EVENT_AT_DMCA_1SKIP = "atDMCA1Skip";
	public final static String TAG_EVENT_AT_DMCA_5SKIP = "atDMCA5Skip";
	public final static String TAG_EVENT_AT_DMCA_7SKIP = "atDMCA7Skip";
	public final static String TAG_EVENT_AT_SUBSCRIPTION = "atSubscription";
	public final static String TAG_EVENT_AT_SUBSCRIPTION_AD = "atSubscriptionAd";
	public final static String TAG_EVENT_AT_ADD_SONG = "atAddSong";

	public final static String TAG_EVENT_AT_SCREEN_VIP = "atScreenVIP";
	public final static String TAG_EVENT_AT_SCREEN_MOOD = "atScreenMood";
	public final static String TAG_EVENT_AT_SCREEN_TOP = "atScreenTop";
	public final static String TAG_EVENT_AT_SCREEN_ALBUM = "atScreenAlbum";
	public final static String TAG_EVENT_AT_SCREEN_EVENT = "atScreenEvent";
	public final static String TAG_EVENT_AT_SCREEN_RADIO = "atScreenRadio";
	public final static String TAG_EVENT_AT_SCREEN_LIST = "atScreenList";
	public final static String TAG_EVENT_AT_SCREEN_ARTIST = "atScreenArtist";
	public final static String TAG_EVENT_AT_SCREEN_MY_MUSIC = "atScreenMyMusic";
	public final static String TAG_EVENT_AT_SCREEN_PROFILE = "atScreenProfile";
	public final static String TAG_EVENT_AT_SCREEN_CONFIG = "atScreenConfig";
	public final static String TAG_EVENT_AT_SCREEN_RECOMENDATION = "atScreenRecomendation";
	public final static String TAG_EVENT_AT_SCREEN_SEARCH_RESULT = "atScreenSearchResult";
	public final static String TAG_EVENT_AT_SCREEN_ARTIST_RADIO = "atScreenArtistRadio";
	public final static String TAG_EVENT_AT_SCREEN_RADIO_GENDER = "atScreenRadioGender";
	public final static String TAG_EVENT_AT_SCREEN_FAQ = "atScreenFaq";
	public final static String TAG_EVENT_AT_SCREEN_COUNTRY = "atScreenCountry";

	public final static String TAG_EVENT_AT_6FREESONGS = "at6FreeSongs";
	public final static String TAG_EVENT_AT_1PLAY_ALBUM = "at1PlayAlbum";
	public final static String TAG_EVENT_AT_3PLAYLIST_ALBUM = "at3PlaylistAlbum";

	public final static String TAG_EVENT_AT_PLAY_FREEPLAYLIST = "atPlayFreePlaylist";
	public final static String TAG_EVENT_AT_FOLLOW_FREEPLAYLIST = "atFollowFreePlaylist";
	public final static String TAG_EVENT_AT_DOWNLOAD_PREMIUM = "atDownloadPremium";

	public final static String TAG_EVENT_AT_SCREEN_PLAYLIST_DET_CM = "atScreenPlaylistDetCM";
	public final static String TAG_EVENT_AT_SCREEN_PLAYLIST_DET_FREE = "atScreenPlaylistDetFree";

    /**
	 * Method used for check the event for send
	 * @return null if not send event, else string with module for send
	 */
	public static String parseEventAssigment(String tagEvent, String tagCaller){
		// Stays null unless every lookup below succeeds.
		String tagMessageAssignment = null;
		try{
			if(!TextUtils.isEmpty(tagEvent)){
				if(!MyApplication.getCacheHelper().getMemCache(TAG_EVENTS_INITIALIZED, false)) {
					// The lookup below still runs in this call, using whatever the cache holds at
					// that point.
					ControllerUpsellMapping.getInstance().callUpsellMappingService(true);
				}

				String dataEvent = MyApplication.getCacheHelper().getMemCache(tagEvent);
				if(dataEvent != null &&
						!TextUtils.isEmpty(tagCaller)){
					// The cached text is the whole element, so the tag is looked up again inside
					// it. For {"atLogin":{"atScreenTop":"moduleX"}}, tagEvent "atLogin" with
					// tagCaller "atScreenTop" returns "moduleX". A non-object value under the tag
					// gives null.
					JSONObject jsonEvent = new JSONObject(dataEvent).optJSONObject(tagEvent);
					if(jsonEvent != null){
						tagMessageAssignment = jsonEvent.optString(tagCaller,null);
						// An empty string is turned into null, so callers only need to test for
						// null.
						if(TextUtils.isEmpty(tagMessageAssignment)){
							tagMessageAssignment = null;
						}
					}
				}
			}
		}catch (JSONException e) {
			// A parse error is logged and null is returned.
			GeneralLog.e(TAG, "Error to parse Json: "+e.getMessage());
		}
		return tagMessageAssignment;
	}
	
	/**
	 * parse and cache info of event assigment dynamic
	 */
	public static void parseEventAssignmentDynamic(boolean saveData, JSONArray jsonArrayEvents){
		if(jsonArrayEvents != null) {
			try {
				for (int i = 0; i < jsonArrayEvents.length(); i++) {
					JSONObject object = jsonArrayEvents.getJSONObject(i);
					Iterator<String> iterator = object.keys();
					String key;
					if(iterator.hasNext()){
						// Only the first key the iterator yields names the entry.
						key = iterator.next();
					}else{
						// An element with no keys at index 3 is keyed "atDefault3".
						key = TAG_EVENT_AT_DEFAULT+i;
					}
					if(saveData){
						MyApplication.getCacheHelper().addMemCache(key, object.toString());
					}else{
						MyApplication.getCacheHelper().deleteFromCache(key);
					}
				}
				// The flag changes only after every element is processed. A JSONException mid-loop
				// skips this step, so a partial save leaves the flag unset and the next lookup
				// calls the upsell service again.
				if(saveData){
					MyApplication.getCacheHelper().addMemCache(TAG_EVENTS_INITIALIZED, true);
				}else {
					MyApplication.getCacheHelper().deleteFromCache(TAG_EVENTS_INITIALIZED);
				}
			} catch (JSONException e) {
				GeneralLog.e(TAG, "Error to parse Json: "+e.getMessage());
			}
		}else{
			// With a null array nothing is stored or removed, and the flag is left as it was.
			GeneralLog.e(TAG,"EventAssignment is null");
		}
	}
}
