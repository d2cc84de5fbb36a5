/*
 * Keeps small per-user values in preferences through the AbstractsDisk helpers. These are bubble
 * notifications, two flags, timestamps, a token with its expiration, podcast speed and a
 * recommendation seed. Each value has a getter with a fixed default and a setter. Related keys are
 * written and removed together. The bubble notification methods use the context they are given,
 * and all others use the one stored at construction.
 */
package com.alrarix.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.events.BubbleEvent;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class UserDataPersistentUtility extends AbstractsDisk {

    /**
     * Preference keys; changing a value leaves anything already saved under the old key unread.
     */
    private static final String BUBBLE_NOTIFICATIONS = "BUBBLE_NOTIFICATIONS";
    private static final String BUBBLE_PERMISSION = "BUBBLE_PERMISSION";
    private static final String DOWNLOAD_ERRORS = "DOWNLOAD_ERRORS";
    private static final String LATEST_ACTIVITY_TIMESTAMP = "LATEST_ACTIVITY_TMSTMP";
    private static final String LINKFIRE_TOKEN = "LINKFIRE_TOKEN";
    private static final String LINKFIRE_EXPIRATION = "LINKFIRE_EXPIRATION";
    private static final String RECENTLY_TIMESTAMP = "RECENTLY_TIMESTAMP";
    private static final String RECOMMENDATIONS_PREFERENCES = "RECOMMENDATIONS";
    private static final String RECOMMENDATIONS_SEED_VALUE = "RECOMMENDATIONS_SEED_VALUE";
    private static final String RECOMMENDATIONS_SEED_DATE = "RECOMMENDATIONS_SEED_DATE";
    private static final String RECOMMENDATIONS_SEED_TYPE = "RECOMMENDATIONS_SEED_TYPE";
    private static final String PODCAST_SPEED = "PODCAST_SPEED";

    /**
     * Null after the no-argument constructor, and the methods without a Context parameter then
     * hand that null to the storage helpers.
     */
    private final Context context;

    public UserDataPersistentUtility() {
        context = null;
    }

    public UserDataPersistentUtility(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public String getPreferencesName(@NonNull Context context) {
        // Reports the same preferences name for every context it is asked about.
        return RECOMMENDATIONS_PREFERENCES;
    }

    public ArrayList<BubbleEvent> getBubbleNotifications(Context context) {
        Gson gson = new Gson();
        // Read back as JSON into a list of BubbleEvent. When nothing is stored, the empty default
        // makes Gson return null, so callers must handle a null list.
        String bubbleNotifications = getSharedPreference(context).getString(BUBBLE_NOTIFICATIONS, "");
        return gson.fromJson(bubbleNotifications, new TypeToken<List<BubbleEvent>>(){}.getType());
    }

    public boolean getBubblePermissionRequested() {
        return getValueDataStorage(context, BUBBLE_PERMISSION, false);
    }

    public boolean getDownloadErrorsRemoved() {
        return getValueDataStorage(context, DOWNLOAD_ERRORS, false);
    }

    public long getLatestActivityTimestamp() {
        // -1 marks that no activity time has been saved yet.
        return getValueDataStorage(context, LATEST_ACTIVITY_TIMESTAMP, -1L);
    }

    public String getLinkfireExpiration() {
        return getValueDataStorage(context, LINKFIRE_EXPIRATION);
    }

    public String getLinkfireToken() {
        return getValueDataStorage(context, LINKFIRE_TOKEN);
    }

    public float getPodcastSpeed() {
        // 1f when no speed has been saved.
        return getValueDataStorage(context, PODCAST_SPEED, 1f);
    }

    public long getRecentlyTimestamp() {
        // 0 when never saved or after removeRecentlyTimestamp.
        return getValueDataStorage(context, RECENTLY_TIMESTAMP, 0L);
    }

    public String getSavedDate() {
        return getValueDataStorage(context, RECOMMENDATIONS_SEED_DATE);
    }

    public String getSavedSeed() {
        return getValueDataStorage(context, RECOMMENDATIONS_SEED_VALUE);
    }

    public boolean isGenreSeed() {
        return getBooleanValueDataStorage(context, RECOMMENDATIONS_SEED_TYPE);
    }

    public void removeBubbleNotifications(Context context) {
        removeValueDataStorage(context, BUBBLE_NOTIFICATIONS);
    }

    public void removeRecentlyTimestamp() {
        removeValueDataStorage(context, RECENTLY_TIMESTAMP);
    }

    public void removeSeedInPreferences() {
        // Value, date and type are cleared together so no read sees part of an older seed.
        removeValueDataStorage(context, RECOMMENDATIONS_SEED_VALUE);
        removeValueDataStorage(context, RECOMMENDATIONS_SEED_DATE);
        removeValueDataStorage(context, RECOMMENDATIONS_SEED_TYPE);
    }

    public void saveBubbleNotifications(Context context, List<BubbleEvent> bubbleNotificationsList) {
        setValueDataStorage(context, BUBBLE_NOTIFICATIONS, bubbleNotificationsList);
    }

    public void saveBubblePermissionRequested() {
        setValueDataStorage(context, BUBBLE_PERMISSION, true);
    }

    public void saveDownloadErrorsRemoved() {
        setValueDataStorage(context, DOWNLOAD_ERRORS, true);
    }

    public void saveLatestActivityTimestamp(long timestamp) {
        setValueDataStorage(context, LATEST_ACTIVITY_TIMESTAMP, timestamp);
    }

    public void saveLatestActivityTimestamp() {
        // Stores the current wall-clock time in epoch milliseconds.
        saveLatestActivityTimestamp(System.currentTimeMillis());
    }

    public void saveLinkfireInfo(String token, String expiration) {
        // Token and expiration are written as a pair so both getters describe the same token.
        setValueDataStorage(context, LINKFIRE_TOKEN, token);
        setValueDataStorage(context, LINKFIRE_EXPIRATION, expiration);
    }

    public void saveRecentlyTimestamp(long timestamp) {
        setValueDataStorage(context, RECENTLY_TIMESTAMP, timestamp);
    }

    public void saveSeedInPreferences(String seedValue, String seedDate, boolean isGenre) {
        // Written as a group, matching the three keys removeSeedInPreferences clears.
        setValueDataStorage(context, RECOMMENDATIONS_SEED_VALUE, seedValue);
        setValueDataStorage(context, RECOMMENDATIONS_SEED_DATE, seedDate);
        setValueDataStorage(context, RECOMMENDATIONS_SEED_TYPE, isGenre);
    }

    public void savedPodcastSpeed(final float speed) {
        setValueDataStorage(context, PODCAST_SPEED,speed);
    }
}
