/*
 * Runs the final onboarding screen. onViewCreated shows waiting texts, lays out up to five artist
 * images, then calls doRequest, which plays an animation and asks the model for playlists. On
 * success it fires the favourite-artists request, clears the artist cache, updates onboarding, and
 * switches the texts and buttons to the finished state. On failure the error goes to the view and
 * the buttons stay hidden. The two buttons lead home, either with playback or without it.
 */
package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.ArtistsSelectedMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ArtistTop;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.exceptions.OnboardAlreadyCreatedException;

import java.util.ArrayList;
import java.util.List;

public class FinishFlowPresenter implements ArtistsSelectedMVP.Presenter {

    private final ArtistsSelectedMVP.View view;
    private final ArtistsSelectedMVP.Model model;

    public FinishFlowPresenter(@NonNull final ArtistsSelectedMVP.View view, @NonNull final ArtistsSelectedMVP.Model model) {
        this.model = model;
        this.view = view;
    }

    private void requestFailed(final Throwable throwable) {
        // An already-created onboarding is treated as success with an empty playlist, so the user
        // still reaches the finished state instead of an error.
        if (throwable instanceof OnboardAlreadyCreatedException) {
            requestSuccess(new ArrayList<>());
        } else {
            view.requestFailed(throwable);
            view.showButtons(false);
        }
    }

    private void requestSuccess(@NonNull final ArrayList<PlaylistVO> playlist) {
        // Both the result and the error of the favourite-artists request are ignored, and the flow
        // goes on without waiting for it.
        model.makeRequestArtistFavourite(data -> {
        }, throwable -> {
        });
        model.clearArtistCache();
        model.updateUserOnBoarding();

        view.requestSuccess(playlist);
        view.updateHome();
        view.setTextTitle(model.getApaText("que_bueno_g"));
        view.setTextContent(model.getApaText("qu_tal_escu"));
        view.showButtons(true);
    }

    private void showArtistLayout(@NonNull ArrayList<String> stringList) {
        // The layout is picked by count. One to three images use the three-slot layout padded with
        // empty strings, while four and five have their own layouts. With zero or more than five
        // images, nothing is shown.
        switch (stringList.size()) {
            case 1:
                view.showArtistsThree(stringList.get(0), "", "");
                break;
            case 2:
                view.showArtistsThree(stringList.get(0), stringList.get(1), "");
                break;
            case 3:
                view.showArtistsThree(stringList.get(0), stringList.get(1), stringList.get(2));
                break;
            case 4:
                view.showArtistsFour(stringList.get(0),
                        stringList.get(1),
                        stringList.get(2),
                        stringList.get(3));

                break;
            case 5:
                view.showArtistsFive(stringList.get(0),
                        stringList.get(1),
                        stringList.get(2),
                        stringList.get(3),
                        stringList.get(4));
                break;
        }
    }

    @Override
    public void clickLater() {
        model.sendAnalyticListenLater();
        view.goToHome();
    }

    @Override
    public void clickListenNow() {
        model.sendAnalyticListenNow();
        view.goToHomeAndPlay();
    }

    @Override
    public void doRequest() {
        view.playAnimation();
        model.makeRequest(this::requestSuccess, this::requestFailed);
    }

    @Override
    public void onViewCreated() {
        view.setTextTitle(model.getApaText("un_momento"));
        view.setTextContent(model.getApaText("estamos_pre"));
        view.showButtons(false);

        final ArrayList<String> paths = new ArrayList<>();
        // Top artists take precedence over favourites. Top-artist images are used as given, while
        // favourite pictures are first turned into URLs through ImageManager.
        if (model.hasArtistTops()) {
            final List<ArtistTop> topArtistList = model.getArtistTops(false);
            for (ArtistTop artist : topArtistList) {
                final String path = artist.getImage();
                paths.add(path);
            }
            showArtistLayout(paths);
        } else if (model.hasFavouriteArtists()) {
            final List<ArtistVO> favouriteArtistList = model.getFavoriteArtists(false);
            for (ArtistVO artist : favouriteArtistList) {
                final String path = ImageManager.getImageUrl(artist.getPicture());
                paths.add(path);
            }
            showArtistLayout(paths);
        }
        // The request starts whether or not any artist images were shown.
        doRequest();
    }

    @Override
    public void setPlayRecommendations(boolean flag) {
        model.setPlayRecommendations(flag);
    }
}
