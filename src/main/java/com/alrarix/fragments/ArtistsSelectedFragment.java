/*
 * Shows the closing screen of an artist-picking flow. onCreate unpacks the top and favourite
 * artists from the arguments and hands both lists to a presenter built with its model.
 * onViewCreated binds the views, wires the two buttons to the presenter, reattaches a restored
 * retry dialog, and then starts the presenter. The presenter then drives the screen through the
 * view methods: an animation while a request runs, a retry/cancel dialog on failure, the stored
 * playlists on success, title and content texts, and a three-, four- or five-picture layout.
 * goToHome and goToHomeAndPlay finish the host activity.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alrarix.interfaces.mvp.ArtistsSelectedMVP;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ArtistTop;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.FinishFlowModel;
import com.alrarix.models.PlaylistVO;
import com.alrarix.presenter.FinishFlowPresenter;
import com.alrarix.recommendation_artist.contract.ArtistTopActivityCallback;
import com.alrarix.recommendation_artist.view.ArtistTopActivity;
import com.draralor.imk.R;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;

public class ArtistsSelectedFragment extends AbstractFragment implements ArtistsSelectedMVP.View {

    public LottieAnimationView animation;

    public Button btnLater;

    public Button btnListenNow;

    private TextView txtTitle;

    public ArrayList<ArtistTop> artists;

    public ArrayList<ArtistVO> favouriteArtists;

    public ViewStub viewStub;

    public ArtistsSelectedMVP.Presenter presenter;

    private TextView txtContent;

    private ArtistTopActivityCallback artistCallback;

    private ArtistSelectedDialog dialog;

    private ArrayList<PlaylistVO> playlists;

    public ArtistsSelectedFragment() {
        // Required empty public constructor
    }

    /**
     * With an empty URL the placeholder is set at once. Otherwise the URL passes through
     * ImageManager.getImageUrl and loads with the same placeholder.
     */
    private void setImage(String url, ImageView target) {
        if (!Util.isEmpty(url)) {
            ImageManager.getInstance().setImage(
                ImageManager.getImageUrl(url),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista),
                target);
        } else {
            target.setImageDrawable(ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_artista));
        }
    }

    public void dialogCancel() {
        // The dialog is dismissed only while it is still added. The activity finishes either way.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        activity.finish();
    }

    public void dialogRetry() {
        // The dialog is closed before the presenter repeats the request, so a new failure can show
        // it again.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        presenter.doRequest();
    }

    @Override
    public void goToHome() {
        activity.finish();
    }

    @Override
    public void goToHomeAndPlay() {
        // playlists is only set by requestSuccess. The presenter gets true when that request
        // returned no playlists.
        presenter.setPlayRecommendations(playlists.isEmpty());
        activity.finish();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The callback is kept only when the host implements ArtistTopActivityCallback. updateHome
        // relies on it.
        if (context instanceof ArtistTopActivityCallback) artistCallback = (ArtistTopActivityCallback) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();

        // Both lists come from the arguments, so a fragment created without them fails at once.
        if (arguments == null) throw new IllegalArgumentException("no arguments");

        // The lists are read untyped, and each element is cast to ArtistTop or ArtistVO. A missing
        // key simply leaves the matching list empty.
        final ArrayList artistTopParcelables = arguments.getParcelableArrayList(ArtistTopActivity.KEY_ARTIST_TOPS);
        final ArrayList favouriteArtistParcelables = arguments.getParcelableArrayList(ArtistTopActivity.KEY_FAVOURITE_ARTIST);

        artists = new ArrayList<>();

        if (artistTopParcelables != null) {
            for (final Parcelable parcelable : (ArrayList<Parcelable>) artistTopParcelables) {
                artists.add((ArtistTop) parcelable);
            }
        }

        favouriteArtists = new ArrayList<>();

        if (favouriteArtistParcelables != null) {
            for (final Parcelable parcelable : (ArrayList<Parcelable>) favouriteArtistParcelables) {
                favouriteArtists.add((ArtistVO) parcelable);
            }
        }

        // The presenter's model receives the same list objects held in the public fields.
        presenter = new FinishFlowPresenter(this, new FinishFlowModel(getContext(), artists, favouriteArtists));
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(
        @NonNull final LayoutInflater inflater,
        @Nullable @org.jetbrains.annotations.Nullable final ViewGroup container,
        @Nullable @org.jetbrains.annotations.Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.landing_finish_flow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable @org.jetbrains.annotations.Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        animation = view.findViewById(R.id.lottie_animation_view);
        btnLater = view.findViewById(R.id.btn_later);
        btnListenNow = view.findViewById(R.id.btn_listen_now);
        viewStub = view.findViewById(R.id.viewStub);
        txtTitle = view.findViewById(R.id.btn_title);
        txtContent = view.findViewById(R.id.btn_content);

        btnListenNow.setOnClickListener(v -> {
            // The stored deep link is cleared before the presenter handles "listen now".
            DeeplinkHelper.removeDeeplinkInSharedPreferences(requireContext());
            presenter.clickListenNow();
        });

        btnLater.setOnClickListener(v -> presenter.clickLater());

        // A retry/cancel dialog that the system restored with this screen gets its callbacks again.
        dialog = (ArtistSelectedDialog) getParentFragmentManager().findFragmentByTag(ArtistSelectedDialog.class.getSimpleName());
        if (dialog != null)
            dialog.setCallbacks(aVoid -> dialogRetry(), aVoid -> dialogCancel());

        // Runs last, because the presenter's view calls use the fields bound above.
        presenter.onViewCreated();
    }

    @Override
    public void playAnimation() {
        animation.setVisibility(View.VISIBLE);
        animation.playAnimation();
    }

    @Override
    public void requestFailed(@NonNull final Throwable t) {
        // On failure the animation keeps playing and a retry/cancel dialog is shown.
        // showDialogFragment returns null when the dialog already shows, which then stays the one
        // that the buttons dismiss.
        animation.playAnimation();
        animation.setVisibility(View.VISIBLE);
        ArtistSelectedDialog shown = showDialogFragment(ArtistSelectedDialog.class.getSimpleName(), ArtistSelectedDialog.class);
        if (shown != null) dialog = shown;
        if (dialog != null)
            dialog.setCallbacks(aVoid -> dialogRetry(), aVoid -> dialogCancel());
    }

    @Override
    public void requestSuccess(@NonNull final ArrayList<PlaylistVO> playlists) {
        // Stopping and hiding the animation ends the loading state. The playlists are kept for
        // goToHomeAndPlay.
        animation.pauseAnimation();
        animation.setVisibility(View.GONE);

        this.playlists = playlists;
    }

    @Override
    public void setTextContent(@NonNull final String desc) {
        txtContent.setText(desc);
    }

    @Override
    public void setTextTitle(@NonNull final String title) {
        txtTitle.setText(title);
    }

    @Override
    public void showArtistsFive(
        @NonNull final String pictureA, @NonNull final String pictureB,
        @NonNull final String pictureC, @NonNull final String pictureD,
        @NonNull final String pictureE) {
        // A ViewStub can be inflated only once, because it removes itself from the layout. Only
        // one of the three showArtists methods may run per view.
        viewStub.setLayoutResource(R.layout.item_artists_top_five);
        final View view = viewStub.inflate();

        setImage(pictureA, view.findViewById(R.id.picture_1));
        setImage(pictureB, view.findViewById(R.id.picture_2));
        setImage(pictureC, view.findViewById(R.id.picture_3));
        setImage(pictureD, view.findViewById(R.id.picture_4));
        setImage(pictureE, view.findViewById(R.id.picture_5));
    }

    @Override
    public void showArtistsFour(
        @NonNull final String pictureA, @NonNull final String pictureB,
        @NonNull final String pictureC, @NonNull final String pictureD) {
        // Same one-time stub inflation as the five-picture layout, with four pictures.
        viewStub.setLayoutResource(R.layout.item_artists_top_four);
        final View view = viewStub.inflate();

        setImage(pictureA, view.findViewById(R.id.picture_1));
        setImage(pictureB, view.findViewById(R.id.picture_2));
        setImage(pictureC, view.findViewById(R.id.picture_3));
        setImage(pictureD, view.findViewById(R.id.picture_4));
    }

    @Override
    public void showArtistsThree(
        @NonNull final String pictureA, @NonNull final String pictureB,
        @NonNull final String pictureC) {
        // Same one-time stub inflation, with three pictures.
        viewStub.setLayoutResource(R.layout.item_artists_top_three);
        final View view = viewStub.inflate();

        setImage(pictureA, view.findViewById(R.id.picture_1));
        setImage(pictureB, view.findViewById(R.id.picture_2));
        setImage(pictureC, view.findViewById(R.id.picture_3));
    }

    @Override
    public void showButtons(final boolean show) {
        // Both buttons are always shown or hidden together.
        btnListenNow.setVisibility(show ? View.VISIBLE : View.GONE);
        btnLater.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateHome() {
        // Forwards to the host activity's callback set in onAttach.
        artistCallback.updateHome();
    }
}
