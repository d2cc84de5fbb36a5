/*
 * Contract for a screen of a user's activities and recent items. The model fetches both lists for
 * a user id and can start a playlist or radio. The presenter turns taps into navigation or
 * playback, and the view shows the lists, their errors and album, artist or profile screens.
 */
package com.alrarix.profile.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.profile.model.ActivitySocial;

import java.util.List;

public class UserActivitiesContract {

    public interface Model  {

        /**
         * Activities and recents arrive as separate ActivitySocial lists, shown by showActivities
         * and showRecents, each with its own error method.
         */
        void fetchActivities(String userId, GenericCallback<List<ActivitySocial>> genericCallback, ErrorCallback errorCallback);

        void fetchRecents(String userId, GenericCallback<List<ActivitySocial>> genericCallback, ErrorCallback errorCallback);

        String getUserId();

        boolean hasUserId();

        boolean isOwner();

        boolean isShuffle();

        void playPlaylist(PlaylistVO entity);

        /**
         * Same as the one-argument overload but with an explicit shuffle flag.
         */
        void playPlaylist(PlaylistVO entity, boolean shuffle);

        void playRadio(Radio entity);
    }

    public interface Presenter {

        /**
         * Takes the same list and index arguments that ActivitiesRecentClickListener passes.
         */
        void clickRecents(List<ActivitySocial> list, int position);

        void clickSocial(ActivitySocial entity);

        void clickTrackDetail(ActivitySocial entity);

        void getActivities();

        boolean isOwner();
    }

    public interface View extends BaseMVP.View {

        void goAlbumDetail(String albumId);

        void goArtistDetail(String artistId);

        void goOtherProfile(String userId);

        void showActivities(List<ActivitySocial> activitiesSocial);

        void showErrorActivities();

        /**
         * Unlike showErrorActivities, the recents error takes a message and title of its own.
         */
        void showErrorRecent(String message, String title);

        void showRecents(List<ActivitySocial> entities);
    }
}
