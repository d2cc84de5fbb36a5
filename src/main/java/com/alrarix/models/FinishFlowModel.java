package com.alrarix.models;

import android.content.Context;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.ArtistsSelectedMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AddFavouriteArtistTask;
import com.alrarix.managers.request.tasks.FavoritesListArtistTask;
import com.alrarix.managers.request.tasks.ProfileOnboardingGetTask;
import com.alrarix.mvp.models.BaseModel;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the end of the onboarding: the artists the user picked (from the top artists or the
 * favourites), the playlists recommended for them, and saving the picks as favourite artists.
 */
public class FinishFlowModel extends BaseModel implements ArtistsSelectedMVP.Model {

    private static final String KEY_PLAY_RECOMMENDATIONS = "playRecommendations";

    private final ArrayList<ArtistTop> artistTops;
    private final List<ArtistVO> favouriteArtists;

    public FinishFlowModel(Context context, ArrayList<ArtistTop> artistTops, List<ArtistVO> favouriteArtists) {
        super(context);
        this.artistTops = artistTops;
        this.favouriteArtists = favouriteArtists;
    }

    @Override
    public void makeRequest(GenericCallback<ArrayList<PlaylistVO>> requestSuccess, GenericCallback<Throwable> requestFailed) {
        ProfileOnboardingGetTask task = new ProfileOnboardingGetTask(context);
        task.setOnRequestSuccess(requestSuccess::onSuccess);
        task.setOnRequestFailed(requestFailed::onSuccess);
        sendRequest(task);
    }

    @Override
    public boolean hasFavouriteArtists() {
        return !favouriteArtists.isEmpty();
    }

    /**
     * The user has gone through the onboarding, so it is not offered again.
     */
    @Override
    public void updateUserOnBoarding() {
        User user = User.loadSharedPreference(context);
        user.setHasOnBoarding(true);
        user.saveSharedPreference(context);
    }

    /**
     * Saves the picked top artists as the user's favourite artists.
     */
    @Override
    public void makeRequestArtistFavourite(GenericCallback<ArrayList<AddFavouriteResponse>> requestSuccess, GenericCallback<Throwable> requestFailed) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ArtistTop artist : getArtistTops(false)) {
            try {
                ids.add(Integer.parseInt(artist.getIdArtist()));
            } catch (NumberFormatException ignored) {
                // an id that is not a number names no artist of the catalogue
            }
        }
        AddFavouriteArtistTask task = new AddFavouriteArtistTask(context, ids);
        task.setOnRequestSuccess(requestSuccess::onSuccess);
        task.setOnRequestFailed(requestFailed::onSuccess);
        sendRequest(task);
    }

    @Override
    public void sendAnalyticListenNow() {
        sendEvent("ANALYTICS_KEY_ONBOARDING", "ANALYTICS_KEY_ACTION_LISTEN_NOW");
    }

    @Override
    public void sendAnalyticListenLater() {
        sendEvent("ANALYTICS_KEY_ONBOARDING", "ANALYTICS_KEY_ACTION_LISTEN_LATER");
    }

    /**
     * Remembers whether the home should play the recommendations when it opens.
     */
    @Override
    public void setPlayRecommendations(boolean isEmptyRecommendations) {
        DiskUtility.getInstance().setValueDataStorage(context, KEY_PLAY_RECOMMENDATIONS, !isEmptyRecommendations);
    }

    /**
     * The favourite artists changed, so their cached list is dropped.
     */
    @Override
    public void clearArtistCache() {
        RequestMusicManager.getInstance().clearCache(new FavoritesListArtistTask(context));
    }

    @Override
    public boolean hasArtistTops() {
        return !artistTops.isEmpty();
    }

    /**
     * Every top artist, or only the picked ones.
     */
    @Override
    public ArrayList<ArtistTop> getArtistTops(boolean allArtist) {
        if (allArtist) {
            return artistTops;
        }
        ArrayList<ArtistTop> selected = new ArrayList<>();
        for (ArtistTop artist : artistTops) {
            if (artist.getSelected()) {
                selected.add(artist);
            }
        }
        return selected;
    }

    @Override
    public List<ArtistVO> getFavoriteArtists(boolean allArtist) {
        return favouriteArtists;
    }
}
