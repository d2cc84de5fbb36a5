/*
 * Builds the android.os.Message objects for the Waze SDK channel. Each one is identified by an
 * integer what code and carries its arguments in a Bundle under the PARA_ string keys. Every
 * factory obtains a Message with no target Handler, fills a new Bundle and attaches it with
 * setData, so whoever sends the result must give it a destination. The codes fall into numbered
 * ranges: the 1xx request and 2xx playback factories take a token, and the 5xx, 6xx and 7xx event
 * factories carry none. A reader decodes a message by switching on what and reading back the same
 * keys with matching getter types.
 */
package com.sollevel.sdk;

import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

/**
 * Messages for the Waze SDK
 */
public class WazeSdkMessage {

    /**
     * These Bundle keys are shared by the factories below and by any code that reads these
     * messages. The put call that uses a key fixes its value type, so a reader must use the
     * matching getter, for example getLong for PARA_CURRENT_POSITION_MS and getFloat for
     * PARA_PLAYBACK_SPEED.
     */
    public static final String PARA_TOKEN = "token";
    public static final String PARA_REQUEST_NAVIGATION_DATA = "request";
    public static final String PARA_ERROR_MESSAGE = "errorMessage";
    public static final String PARA_STATS_EVENT = "statsEvent";
    public static final String PARA_STATS_PARAMS = "statsParams";
    public static final String PARA_PLAYBACK_INFO = "playbackInfo";
    public static final String PARA_PLAYBACK_SPEED = "playbackSpeed";
    public static final String PARA_CURRENT_POSITION_MS = "currentPositionMs";
    public static final String PARA_PLAYLISTS = "playlists";
    public static final String PARA_PLAYLIST_ID = "playlistId";
    public static final String PARA_ROUTE_JSON = "routeJson";
    public static final String PARA_INSTRUCTION = "instruction";
    public static final String PARA_EXIT_NUMBER = "exitNumber";
    public static final String PARA_TURN_STRING = "turnString";
    public static final String PARA_DISTANCE_METERS = "distanceMeters";
    public static final String PARA_DISTANCE_STRING = "distanceString";
    public static final String PARA_IS_LEFT_HAND_TRAFFIC = "isLeftHandTraffic";
    public static final String PARA_ETA_MINUTES = "etaMinutes";
    public static final String PARA_STREET_NAME = "streetName";
    public static final String PARA_IS_NAVIGATING = "isNavigating";
    public static final String PARA_REASON = "reason";
    public static final String PARA_EVENT_ID = "eventId";
    public static final String PARA_CARD_ID = "cardId";

    /**
     * Request codes 101 to 106; every factory for them puts the caller's token under PARA_TOKEN.
     */
    public static final int MSG_OPEN_WAZE = 101;
    public static final int MSG_REQUEST_NAVIGATION_DATA = 102;
    public static final int MSG_DISCONNECT_SDK = 103;
    public static final int MSG_SHOW_ERROR_MESSAGE = 104;
    public static final int MSG_CANCEL_ERROR_MESSAGE = 105;
    public static final int MSG_SEND_STATS = 106;

    /**
     * Connection event codes; only MSG_SDK_DISCONNECTED has a factory in this class, and it
     * carries a reason int.
     */
    public static final int MSG_SDK_CONNECTED = 501;
    public static final int MSG_SDK_DISCONNECTED = 502;
    public static final int MSG_ON_REMOTE_EVENT = 503;

    /**
     * Playback update codes 201 to 203, each sent with a token like the requests.
     */
    public static final int MSG_UPDATE_PLAYBACK_POSITION = 201;
    public static final int MSG_UPDATE_PLAYBACK_INFO = 202;
    public static final int MSG_UPDATE_PLAYLIST = 203;

    /**
     * Media control event codes. The factories for 601 to 606 return a bare Message with no Bundle
     * attached, so calling getData on one yields an empty Bundle rather than arguments.
     */
    public static final int MSG_ON_PLAY = 601;
    public static final int MSG_ON_PAUSE = 602;
    public static final int MSG_ON_FAST_FORWARD = 603;
    public static final int MSG_ON_REWIND = 604;
    public static final int MSG_ON_FIRST_CUSTOM_ACTION = 605;
    public static final int MSG_ON_SECOND_CUSTOM_ACTION = 606;
    public static final int MSG_ON_CHANGE_PLAYLIST = 607;

    /**
     * Navigation event codes 701 to 710, each built by one on...Updated factory with no token.
     */
    public static final int MSG_ON_ROUTE_UPDATED = 701;
    public static final int MSG_ON_INSTRUCTION_UPDATED = 702;
    public static final int MSG_ON_INSTRUCTION_TURN_UPDATED = 703;
    public static final int MSG_ON_INSTRUCTION_EXIT_UPDATED = 704;
    public static final int MSG_ON_INSTRUCTION_DISTANCE_UPDATED = 705;
    public static final int MSG_ON_TRAFFIC_SIDE_UPDATED = 706;
    public static final int MSG_ON_ETA_MINUTES_UPDATED = 707;
    public static final int MSG_ON_ETA_DISTANCE_UPDATED = 708;
    public static final int MSG_ON_STREET_NAME_UPDATED = 709;
    public static final int MSG_ON_NAVIGATION_STATUS_UPDATED = 710;

    public static final String ACTION_OFFLINE_MESSAGE = "com.sollevel.sdk.audio.ACTION_OFFLINE_MESSAGE";

    /**
     * Message.obtain may hand back a recycled instance from the global pool. Once a Message has
     * been sent it belongs to the system, so a caller builds a new one for each send instead of
     * resending the returned object.
     */
    public static Message openWaze(String token)
    {
        Message msg = Message.obtain(null, MSG_OPEN_WAZE);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        msg.setData(data);
        return msg;
    }

    /**
     * The flag is stored as a boolean, so both true and false are sent explicitly. A reader
     * calling getBoolean also gets false when the key is missing, so a missing key looks the same
     * as false.
     */
    public static Message requestNavigationData(String token, boolean request)
    {
        Message msg = Message.obtain(null, MSG_REQUEST_NAVIGATION_DATA);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        data.putBoolean(PARA_REQUEST_NAVIGATION_DATA, request);
        msg.setData(data);
        return msg;
    }

    public static Message disconnect(String token)
    {
        Message msg = Message.obtain(null, MSG_DISCONNECT_SDK);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        msg.setData(data);
        return msg;
    }

    public static Message showErrorMessageInWaze(String token, String errorMessage)
    {
        Message msg = Message.obtain(null, MSG_SHOW_ERROR_MESSAGE);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        data.putString(PARA_ERROR_MESSAGE, errorMessage);
        msg.setData(data);
        return msg;
    }

    public static Message cancelErrorMessageInWaze(String token)
    {
        Message msg = Message.obtain(null, MSG_CANCEL_ERROR_MESSAGE);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        msg.setData(data);
        return msg;
    }

    public static Message sendStats(String token, String statsEvent, HashMap<String, String> statsParams)
    {
        Message msg = Message.obtain(null, MSG_SEND_STATS);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        data.putString(PARA_STATS_EVENT, statsEvent);
        // The HashMap is stored with putSerializable, so its entries are serialized when the
        // Bundle is parcelled and the reader gets them back through getSerializable. A null map is
        // stored as null.
        data.putSerializable(PARA_STATS_PARAMS, statsParams);
        msg.setData(data);
        return msg;
    }

    /**
     * Position is a long in milliseconds and speed is a float. For example, 90000 and 1.5f read
     * back as position 90000 ms at one and a half times normal speed.
     */
    public static Message updatePlaybackPosition(String token, long currentPositionMs, float playbackSpeed)
    {
        Message msg = Message.obtain(null, MSG_UPDATE_PLAYBACK_POSITION);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        data.putLong(PARA_CURRENT_POSITION_MS, currentPositionMs);
        data.putFloat(PARA_PLAYBACK_SPEED, playbackSpeed);
        msg.setData(data);
        return msg;
    }

    public static Message updatePlaybackInfo(String token, Bundle playbackInfo)
    {
        Message msg = Message.obtain(null, MSG_UPDATE_PLAYBACK_INFO);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        // The caller's Bundle is nested unchanged under PARA_PLAYBACK_INFO; the caller, not this
        // class, defines its inner keys.
        data.putBundle(PARA_PLAYBACK_INFO, playbackInfo);
        msg.setData(data);
        return msg;
    }

    public static Message updatePlaylists(String token, Bundle[] playlists)
    {
        Message msg = Message.obtain(null, MSG_UPDATE_PLAYLIST);
        Bundle data = new Bundle();
        data.putString(PARA_TOKEN, token);
        // Bundle implements Parcelable, so the array goes in with putParcelableArray. A reader
        // gets a Parcelable[] back and must cast its elements to Bundle one by one.
        data.putParcelableArray(PARA_PLAYLISTS, playlists);
        msg.setData(data);
        return msg;
    }

    public static Message onDisconnected(int reason)
    {
        Message msg = Message.obtain(null, MSG_SDK_DISCONNECTED);
        Bundle data = new Bundle();
        data.putInt(PARA_REASON, reason);
        msg.setData(data);
        return msg;
    }

    public static Message onPlay()
    {
        return Message.obtain(null, MSG_ON_PLAY);
    }

    public static Message onPause()
    {
        return Message.obtain(null, MSG_ON_PAUSE);
    }

    public static Message onFastForward()
    {
        return Message.obtain(null, MSG_ON_FAST_FORWARD);
    }

    public static Message onRewind()
    {
        return Message.obtain(null, MSG_ON_REWIND);
    }

    public static Message onFirstCustomAction()
    {
        return Message.obtain(null, MSG_ON_FIRST_CUSTOM_ACTION);
    }

    public static Message onSecondCustomAction()
    {
        return Message.obtain(null, MSG_ON_SECOND_CUSTOM_ACTION);
    }

    /**
     * Among the media control events, only the playlist change carries data: the selected id under
     * PARA_PLAYLIST_ID.
     */
    public static Message onChangePlaylist(String playlistId)
    {
        Message msg = Message.obtain(null, MSG_ON_CHANGE_PLAYLIST);
        Bundle data = new Bundle();
        data.putString(PARA_PLAYLIST_ID, playlistId);
        msg.setData(data);
        return msg;
    }

    /**
     * The route is passed through as an unparsed JSON string, so only the reader checks its
     * format.
     */
    public static Message onRouteUpdated(String routeJson)
    {
        Message msg = Message.obtain(null, MSG_ON_ROUTE_UPDATED);
        Bundle data = new Bundle();
        data.putString(PARA_ROUTE_JSON, routeJson);
        msg.setData(data);
        return msg;
    }

    public static Message onInstructionUpdated(int instruction)
    {
        Message msg = Message.obtain(null, MSG_ON_INSTRUCTION_UPDATED);
        Bundle data = new Bundle();
        data.putInt(PARA_INSTRUCTION, instruction);
        msg.setData(data);
        return msg;
    }

    public static Message onInstructionTurnUpdated(String turnString)
    {
        Message msg = Message.obtain(null, MSG_ON_INSTRUCTION_TURN_UPDATED);
        Bundle data = new Bundle();
        data.putString(PARA_TURN_STRING, turnString);
        msg.setData(data);
        return msg;
    }

    public static Message onInstructionExitUpdated(int exitNumber)
    {
        Message msg = Message.obtain(null, MSG_ON_INSTRUCTION_EXIT_UPDATED);
        Bundle data = new Bundle();
        data.putInt(PARA_EXIT_NUMBER, exitNumber);
        msg.setData(data);
        return msg;
    }

    /**
     * This factory takes the text before the meters, the reverse of onEtaDistanceUpdated, yet both
     * write the same two keys. A reader tells instruction distance from ETA distance only by what:
     * 705 versus 708.
     */
    public static Message onInstructionDistanceUpdated(String distanceString, int meters)
    {
        Message msg = Message.obtain(null, MSG_ON_INSTRUCTION_DISTANCE_UPDATED);
        Bundle data = new Bundle();
        data.putInt(PARA_DISTANCE_METERS, meters);
        data.putString(PARA_DISTANCE_STRING, distanceString);
        msg.setData(data);
        return msg;
    }

    public static Message onTrafficSideUpdated(boolean isLeftHandTraffic)
    {
        Message msg = Message.obtain(null, MSG_ON_TRAFFIC_SIDE_UPDATED);
        Bundle data = new Bundle();
        data.putBoolean(PARA_IS_LEFT_HAND_TRAFFIC, isLeftHandTraffic);
        msg.setData(data);
        return msg;
    }

    public static Message onEtaMinutesUpdated(int etaMinutes)
    {
        Message msg = Message.obtain(null, MSG_ON_ETA_MINUTES_UPDATED);
        Bundle data = new Bundle();
        data.putInt(PARA_ETA_MINUTES, etaMinutes);
        msg.setData(data);
        return msg;
    }

    public static Message onEtaDistanceUpdated(int meters, String distanceString)
    {
        Message msg = Message.obtain(null, MSG_ON_ETA_DISTANCE_UPDATED);
        Bundle data = new Bundle();
        data.putInt(PARA_DISTANCE_METERS, meters);
        data.putString(PARA_DISTANCE_STRING, distanceString);
        msg.setData(data);
        return msg;
    }

    public static Message onStreetNameUpdated(String streetName)
    {
        Message msg = Message.obtain(null, MSG_ON_STREET_NAME_UPDATED);
        Bundle data = new Bundle();
        data.putString(PARA_STREET_NAME, streetName);
        msg.setData(data);
        return msg;
    }

    public static Message onNavigationStatusUpdated(boolean isNavigating)
    {
        Message msg = Message.obtain(null, MSG_ON_NAVIGATION_STATUS_UPDATED);
        Bundle data = new Bundle();
        data.putBoolean(PARA_IS_NAVIGATING, isNavigating);
        msg.setData(data);
        return msg;
    }
}
