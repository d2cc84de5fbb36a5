/*
 * Supplies shared model behaviour for MVP screens. It tags network tasks with a per-instance tag
 * so they can be cancelled together, reads text and feature flags from ApaManager metadata,
 * forwards analytics to AnalyticsManager or Firebase, and exposes user and subscription state. The
 * offline, new-free-experience, preview and anonymous flags are read once in the constructor and
 * then served from fields. The user id is loaded lazily from shared preferences. Subclasses send
 * their tasks through sendRequest so those tasks share this instance's cancellation tag.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.TrackVO;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.firebase.FirebaseEngagement;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

public class BaseModel implements BaseMVP.Model {

    public final String requestTag;
    public final Context context;

    private String userId;
    private final boolean isOffline;
    private final boolean isNewFreeExperience;
    private final boolean isPreview;
    private final boolean isAnonymous;

    public BaseModel(Context context) {
        this.context = context;
        // Built from the runtime class name plus the identity hash, so two instances of the same
        // model get distinct tags and cancelling one leaves the other's requests queued.
        this.requestTag = getClass().getName() + "@" + System.identityHashCode(this);
        // These four flags are snapshots taken at construction; a later change in connectivity or
        // subscription is not seen by this instance.
        isOffline = Connectivity.isOfflineMode(context);
        isNewFreeExperience = Util.isNewFreeExperienceUser(context);
        isPreview = MySubscription.isPreview(context);
        isAnonymous = LoginRegisterReq.isAnonymous(context);
    }

    @Override
    public void cancelPendingRequests() {
        // Cancels only tasks carrying requestTag, which are the ones queued through sendRequest.
        RequestMusicManager.getInstance().cancelPendingRequests(requestTag);
    }

    public void sendRequest(AbstractRequestTask requestTask) {
        requestTask.setTag(requestTag);
        RequestMusicManager.getInstance().addRequest(requestTask);
    }

    public void sendNonCancelableRequest(AbstractRequestTask requestTask) {
        // No tag is set here, so cancelPendingRequests on this model does not target these tasks
        // by its tag.
        RequestMusicManager.getInstance().addRequest(requestTask);
    }

    @Override
    public String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    @Override
    public String getIncompleteDataMessage(int viewId) {
        final String message;
        // viewId is a screen/action id
        switch (viewId) {
            case 93:
                message = getApaText("dialog_incomplete_data_create_lists");
                break;
            case 35:
                message = getApaText("dialog_incomplete_data_edit_lists");
                break;
            case 1004:
                message = getApaText("dialog_incomplete_add_playlist");
                break;
            case 100:
            case 101:
            case 102:
                message = getApaText("dialog_incomplete_data_share");
                break;
            case 4:
                message = getApaText("dialog_incomplete_data_follow_lists");
                break;
            case 3:
                // Html.fromHtml parses the markup and String.valueOf turns the result into plain
                // text, so tags in this entry are not shown literally.
                message = String.valueOf(Html.fromHtml(getApaText("dialog_incomplete_data_follow_users")));
                break;
            case 7:
                message = getApaText("dialog_incomplete_single_song_download");
                break;
            default:
                message = "";
                break;
        }
        return message;
    }

    @Override
    public boolean hasNewExperience() {
        return ApaManager.getInstance().getMetadata().hasNewExperience();
    }

    @Override
    public boolean usesGatewayBr() {
        return ApaManager.getInstance().getMetadata().usesGatewayBr();
    }

    @Override
    public boolean canPlayFirstFree(int phonogramId, boolean execInfoEnabled) {
        return PlayerMusicManager.getInstance().canPlayFirstFree(phonogramId, execInfoEnabled);
    }

    @Override
    public boolean hasFamilyPlan() {
        return FamilyPlanUtils.hasFamilyPlan();
    }

    @Override
    public boolean userHasCompleteData() {
        return UserUtils.userHasCompleteData(context);
    }

    @Override
    public String getUserId() {
        // The id is cached after the first successful load; while it is null or empty, preferences
        // are read again on every call.
        if (Util.isEmpty(userId)) {
            User user = User.loadSharedPreference(context);
            userId = user.getUserId();
        }
        return userId;
    }

    @Override
    public boolean isOffline() {
        return isOffline;
    }

    @Override
    public boolean isNewFreeExperienceUser() {
        return isNewFreeExperience;
    }

    @Override
    public boolean isPreview() {
        return isPreview;
    }

    @Override
    public boolean isAnonymous() {
        return isAnonymous;
    }

    @Override
    public void sendEvent(
            @NonNull String key_eventCategory,
            @NonNull String key_eventAction,
            @NonNull String... key_label) {
        // The label array is passed through unchanged, so callers may give zero or several labels.
        AnalyticsManager.getInstance(context)
                .sendEvent(key_eventCategory, key_eventAction, key_label);
    }

    @Override
    public void sendScreen(@NonNull String key_screenName) {
        AnalyticsManager.getInstance(context).sendScreen(key_screenName);
    }

    /**
     * Reports the screen to Firebase under the given name.
     */
    public void sendScreenName(Context context, String screenName) {
        FirebaseEngagement.sendScreen(context, screenName);
    }

    public void sendScreenName(String screenName) {
        // Uses the context captured at construction.
        sendScreenName(context, screenName);
    }

    @Override
    public void sendFirstPlayAnalytics(@NonNull TrackVO track) {
        String forAnalytics = "";
        if (Util.isNotEmpty(track.getPlaylistName())) {
            forAnalytics += getApaText("LABEL_PLAYLIST") + track.getPlaylistName() + ".//*";
        }
        forAnalytics += Util.isNotEmpty(track.getArtistName()) ? track.getArtistName().get(0) : "";
        forAnalytics += ".//*" + track.getAlbumName();
        forAnalytics += ".//*" + track.getName();

        AnalyticsManager.getInstance(context).sendEvent(
                "TAG_CATEGORY_PLAYER",
                "ACTION_FIRST_FREE_PLAY",
                forAnalytics);
    }
}
