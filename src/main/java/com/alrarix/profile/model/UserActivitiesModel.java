/*
 * Serves the user-activities screen. It reads the profile id and owner flag from the screen's
 * Bundle, loads all activities or only recent plays through UserActivitiesRepositoryImpl, and
 * starts playback through the player and radio helpers. Both fetches use one callback shape and
 * pass the repository's list or error straight to the caller's callbacks. The shuffle choice is
 * stored on the player before a playlist starts.
 */
package com.alrarix.profile.model;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.profile.contract.UserActivitiesContract;
import com.alrarix.profile.contract.UserActivitiesRepository;
import com.alrarix.utils.RadioUtils;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.utils.Util;

import java.util.List;

public class UserActivitiesModel implements UserActivitiesContract.Model {

    private Context context;
    public Bundle bundle;
    private UserActivitiesRepository repository;

    public UserActivitiesModel(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
        this.repository = new UserActivitiesRepositoryImpl(context);
    }

    @Override
    public void fetchActivities(String idUser, GenericCallback<List<ActivitySocial>> followGenericCallback, ErrorCallback errorCallback) {
        // Passes 0 and 200 in the order the repository names `rows` and `page`. Neither callback
        // is null-checked.
        repository.getSocialActivities(idUser, 0, 200, new UserActivitiesRepository.UserActivitiesCallback() {
            @Override
            public void onSuccess(List<ActivitySocial> activitySocialList) {
                followGenericCallback.onSuccess(activitySocialList);
            }

            @Override
            public void onError(Throwable response) {
                errorCallback.onError(response);
            }
        });
    }

    @Override
    public void fetchRecents(String idUser, GenericCallback<List<ActivitySocial>> followGenericCallback, ErrorCallback errorCallback) {
        // The type filter "play_track" and the narrower 0 and 50 arguments separate recent plays
        // from the full feed.
        repository.getSocialActivities(
                idUser,
                "play_track",
                0,
                50,
                new UserActivitiesRepository.UserActivitiesCallback() {
            @Override
            public void onSuccess(List<ActivitySocial> activitySocialList) {
                followGenericCallback.onSuccess(activitySocialList);
            }

            @Override
            public void onError(Throwable response) {
                errorCallback.onError(response);
            }
        });
    }


    @Override
    public String getUserId() {

        // The result stays null when there is no Bundle or the social key is absent.
        String socialId = null;
        if (bundle != null && bundle.containsKey(AbstractProfileModel.BUNDLE_SOCIAL)) {
            socialId = bundle.getString(AbstractProfileModel.BUNDLE_SOCIAL);
        }

        return socialId;

    }

    @Override
    public boolean hasUserId() {
        // True only when getUserId yields an id that Util.isEmpty does not reject.
        return !Util.isEmpty(getUserId());
    }

    @Override
    public boolean isOwner() {
        // False unless "isOwner" is present and set to true.
        return bundle != null
                && bundle.containsKey("isOwner")
                && bundle.getBoolean("isOwner");
    }

    @Override
    public boolean isShuffle() {
        // Requires both the metadata's new-experience flag and a preview subscription.
        return ApaManager.getInstance().getMetadata().hasNewExperience() && MySubscription.isPreview(context);
    }

    @Override
    public void playPlaylist(PlaylistVO playlistVO) {
        PlayerMusicManager.getInstance().playPlaylist(playlistVO);
    }

    @Override
    public void playRadio(Radio radio) {
        RadioUtils.onStationCoverSelected(radio, false, false);
    }

    @Override
    public void playPlaylist(PlaylistVO playlist, boolean isShuffle) {
        // Shuffle is set on the player before the play call, so playback starts with the chosen
        // mode.
        PlayerMusicManager.getInstance().setShuffle(isShuffle);
        playPlaylist(playlist);
    }
}
