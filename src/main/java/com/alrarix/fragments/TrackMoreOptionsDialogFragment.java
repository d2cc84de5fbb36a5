/*
 * Shows a bottom-anchored options sheet for one track and passes nearly every button tap to a
 * TrackMoreOptionsDialogMVP presenter, which calls back the View methods here to toggle buttons,
 * show the favourite state, navigate and share. The track travels in the arguments Bundle built by
 * newInstance and is read back in onCreate, which also builds the model and presenter.
 * onCreateView binds the listeners, and onViewCreated then lets the presenter set the initial
 * state, so the button fields exist before any setter touches them. An optional history callback,
 * set through setDeleteHistoryListListener, marks the sheet as a history dialog and drives the
 * delete button.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alrarix.dialogs.DialogUtils;
import com.alrarix.interfaces.mvp.TrackMoreOptionsDialogMVP;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.presenter.LinkfirePresenter;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.TrackVO;
import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.mvp.models.TrackMoreOptionsDialogModel;
import com.alrarix.presenter.TrackMoreOptionsDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.activities.PlayerListActivity;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.view.ViewAlert;
import com.utils.DrawableUtils;

import java.io.Serializable;
import java.util.List;

public class TrackMoreOptionsDialogFragment extends AbstractDialogFragment implements TrackMoreOptionsDialogMVP.View {

    // region Statics
    public static final String TAG = TrackMoreOptionsDialogFragment.class.getName();

    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState; TRACK names the track
     * both in the arguments and in saved state.
     */
    private static final String TRACK = "track";
    private static final String SHOW_ARTIST = "show_artist";
    private static final String ENTITY_TYPE = "entity_type";
    // endregion

    // region Private properties
    private DownloadIconView downloadIcon;
    private TextView favLabel;
    private View btnFav;
    private View btnAdd;
    private View btnAddLast;
    private View btnAddNext;
    private View btnInfo;
    private View btnDeleteHistory;
    private View btnShare;

    /**
     * Captured once in onCreate and used for navigation, toasts and alerts, so it is the activity
     * the fragment had at creation time.
     */
    private Activity hostActivity;

    // region Presenter variables
    private TrackMoreOptionsDialogMVP.Presenter presenter;

    /**
     * Required: onCreate throws when no TrackVO is found, so later methods dereference it without
     * checks.
     */
    private TrackVO track;
    // endregion

    private OnDeleteHistoryItemClick callback;
    /**
     * Handed back unchanged to the history callback, together with the track's item id.
     */
    private String playlistId;

    // endregion

    @Override
    public boolean isHistoryDialog() {
        // The callback is only assigned through setDeleteHistoryListListener, so a plain options
        // sheet reports false.
        return callback != null;
    }

    /**
     * Implemented by a host that shows a history list; it receives the playlist id given to
     * setDeleteHistoryListListener and the track's item id as a string.
     */
    public interface OnDeleteHistoryItemClick {
        void removeTrackFromHistory(String playlistId, String trackId);
    }

    /**
     * Entity type given to the model. With the artist button shown it is the argument value, or
     * "options" when arguments or the key are absent; with the button hidden it is "artist"
     * whatever was passed, so newInstance(t, "search", false) yields "artist".
     */
    private String getEntityType() {
        if (showArtist()) {
            return getArguments() != null ? getArguments().getString(ENTITY_TYPE, "options") : "options";
        } else {
            return "artist";
        }
    }

    /**
     * Defaults to entity type "options" with the artist button shown.
     */
    public static TrackMoreOptionsDialogFragment newInstance(TrackVO track) {
        return newInstance(track, "options", true);
    }

    public static TrackMoreOptionsDialogFragment newInstance(TrackVO track, boolean showArtist) {
        return newInstance(track, "options", showArtist);
    }

    /**
     * Everything goes into the arguments Bundle, which the fragment keeps across recreation;
     * onCreate depends on finding the track there.
     */
    public static TrackMoreOptionsDialogFragment newInstance(TrackVO track, String entityType, boolean showArtist) {
        TrackMoreOptionsDialogFragment fragment;

        fragment = new TrackMoreOptionsDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_ARTIST, showArtist);
        bundle.putString(ENTITY_TYPE, entityType);
        bundle.putSerializable(TRACK, track);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the track type string from metadata, builds an attribution record from the track id,
     * name, that type and the given action, and passes it to a new presenter, which checks whether
     * the feature is enabled. Only the share flow calls this.
     */
    private void saveAttribution(String action){
        String type = ApaManager.getInstance().getMetadata().getString("linkfire_type_track");
        Linkfire model = new Linkfire(track.getId(), track.getName(), type, action);
        LinkfirePresenter presenter = new LinkfirePresenter(getContext());
        presenter.validateIsLinkfireEnabled(model);
    }

    /**
     * Missing arguments give false, while present arguments without the key give true.
     */
    private boolean showArtist(){
        return getArguments() != null && getArguments().getBoolean(SHOW_ARTIST, true);
    }

    public void setDeleteHistoryListListener(OnDeleteHistoryItemClick callback, String playlistId){
        this.callback = callback;
        this.playlistId = playlistId;
    }

    /**
     * Dismisses first, then notifies the callback with the item id turned into a string. Needs
     * setDeleteHistoryListListener to have been called beforehand.
     */
    public void deleteItemFromHistory(){
        dismiss();
        callback.removeTrackFromHistory(this.playlistId, String.valueOf(track.getItemId()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable serializedTrack;

        // Arguments take precedence; saved state is read only when the fragment has no arguments
        // at all.
        if (getArguments() != null) {
            serializedTrack = getArguments().getSerializable(TRACK);
        } else if (savedInstanceState != null) {
            serializedTrack = savedInstanceState.getSerializable(TRACK);
        } else {
            serializedTrack = null;
        }

        // Covers both a missing entry and a value of another type, since instanceof is false for
        // null.
        if (!(serializedTrack instanceof TrackVO)) {
            throw new IllegalArgumentException(TrackVO.class.getSimpleName() + " instance not found in arguments");
        }

        this.track = (TrackVO) serializedTrack;
        this.hostActivity = getActivity();

        // The host is cast to FragmentActivity, so the fragment must be attached to one when it is
        // created.
        TrackMoreOptionsDialogModel model = new TrackMoreOptionsDialogModel((FragmentActivity) hostActivity, this.track, this.getEntityType());
        this.presenter = new TrackMoreOptionsDialogPresenter(this, model);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window != null) {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this is done while the dialog is being built.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The visible labels are taken from metadata strings looked up by key, not from string
        // resources.
        View view = inflater.inflate(R.layout.alert_mais_opcoes_music, container, false);
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();

        ((TextView) view.findViewById(R.id.txt_alert_title)).setText(this.track.getName());
        ((TextView) view.findViewById(R.id.txt_alert_subtitle)).setText(this.track.getArtistNameAsString());

        ((TextView) view.findViewById(R.id.title_alert_tocar_proxima)).setText(metadata.getString("title_alert_tocar_proxima"));
        ((TextView) view.findViewById(R.id.title_alert_tocar_ultima)).setText(metadata.getString("title_alert_tocar_ultima"));

        downloadIcon = (DownloadIconView) view.findViewById(R.id.btn_alert_mais_opcoes_baixar);

        ((TextView) view.findViewById(R.id.title_alert_add_playlist)).setText(metadata.getString("title_alert_add_playlist"));
        favLabel = (TextView) view.findViewById(R.id.txt_alert_fav);
        favLabel.setText(metadata.getString("title_alert_favoritos"));
        ((TextView) view.findViewById(R.id.title_alert_share)).setText(metadata.getString("title_alert_share"));
        ((TextView) view.findViewById(R.id.title_alert_album)).setText(metadata.getString("title_alert_album"));
        ((TextView) view.findViewById(R.id.title_alert_artista)).setText(metadata.getString("title_alert_artista"));
        ((TextView) view.findViewById(R.id.title_alert_info)).setText(metadata.getString("title_alert_info"));
        ((TextView) view.findViewById(R.id.title_alert_delete)).setText(metadata.getString("title_alert_delete"));

        // Shown by default; the presenter can hide it later through setInfoVisible.
        this.btnInfo =  view.findViewById(R.id.btn_alert_info_music);
        btnInfo.setVisibility(View.VISIBLE);
        btnInfo.setOnClickListener(v -> this.presenter.onInfoClick());

        View btnArtist =  view.findViewById(R.id.btn_alert_artista);
        btnArtist.setOnClickListener(v -> this.presenter.onArtistClick());
        // Uses the same flag that makes getEntityType return "artist".
        btnArtist.setVisibility(showArtist() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.btn_alert_album).setOnClickListener(v -> this.presenter.onAlbumClick());

        this.btnShare = view.findViewById(R.id.btn_alert_share);
        // Made unclickable before calling the presenter so repeated taps do not start several
        // share flows.
        this.btnShare.setOnClickListener(v -> {
            this.btnShare.setClickable(false);
            this.presenter.onShareClick();
        });

        this.btnFav = view.findViewById(R.id.btn_alert_fav);
        btnFav.setOnClickListener(v -> this.presenter.onFavoriteClick());

        this.btnAdd = view.findViewById(R.id.btn_alert_add);
        // Disabled for the same reason as share, before the presenter handles the add.
        this.btnAdd.setOnClickListener(v -> {
            this.btnAdd.setClickable(false);
            this.presenter.onAddToPlaylistClick();
        });

        this.btnAddLast = view.findViewById(R.id.btn_alert_tocar_ultima);
        this.btnAddLast.setOnClickListener(v -> this.presenter.onAddLastClick());

        this.btnAddNext = view.findViewById(R.id.btn_alert_tocar_proxima);
        this.btnAddNext.setOnClickListener(v -> this.presenter.onAddNextClick());

        this.btnDeleteHistory = view.findViewById(R.id.btn_alert_delete);
        // Handled in the fragment rather than by the presenter, because the history callback and
        // playlist id are held here.
        this.btnDeleteHistory.setOnClickListener(v -> this.deleteItemFromHistory());

        view.findViewById(R.id.btn_alert_cancel).setOnClickListener(v -> this.presenter.onCancelClick());

        return  view;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown runs.
        this.presenter.onDestroy();
        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on each resume so the sheet stays anchored to the bottom centre of the screen.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that onCreate can recover the track when the fragment has no arguments.
        outState.putSerializable(TRACK, this.track);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter sets the initial state here, after onCreateView has assigned every button
        // field its setters use.
        this.presenter.onViewCreated();
    }

    // region MVP View overrides
    @Override
    public void setAddLastVisible(boolean visible) {
        this.btnAddLast.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAddNextVisible(boolean visible) {
        this.btnAddNext.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAddToPlaylistVisible(boolean visible) {
        this.btnAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeleteHistory(boolean visible) {
        this.btnDeleteHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFavorite(boolean isFav) {
        // Returns early once detached, because getString and the drawable lookups need a context.
        if (getContext() == null) {
            return;
        }

        // The tag names the action the next tap would perform: a favourite track is tagged for
        // unfavouriting and gets the active icon and the unmark label; otherwise it gets the gray
        // icon and the plain label.
        if (isFav) {
            String tag = getString(R.string.tag_textview_unfavorite);
            favLabel.setTag(tag);
            favLabel.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getAppCompatDrawable(getContext(), R.drawable.pm_favorite_active_svg), null, null, null);
            favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos_desmarcar"));
        } else {
            String tag = getString(R.string.tag_textview_favorite);
            favLabel.setTag(tag);
            favLabel.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getAppCompatDrawable(getContext(), R.drawable.pm_mini_favorite_gray), null, null, null);
            favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos"));
        }
    }

    @Override
    public void setFavoriteVisible(boolean visible) {
        btnFav.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInfoVisible(boolean visible) {
        btnInfo.setVisibility(visible ? View.VISIBLE : View.GONE );
    }

    @Override
    public void setShareVisible(boolean visible) {
        this.btnShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAlbumDetail() {
        // The two host checks are independent; a host of neither kind leaves this call without
        // effect.
        Bundle bundle = new Bundle();
        bundle.putString("albumId", this.track.getAlbumId());

        if (hostActivity instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) hostActivity).alteraEstadoEExecuta(ResponsiveUIState.ALBUM_DETAIL.setBundle(bundle));
        }

        // In the player list the album id is returned as an activity result and the activity
        // finishes, leaving navigation to whoever started it.
        if (hostActivity instanceof PlayerListActivity) {
            Intent data = new Intent();
            data.putExtras(bundle);
            hostActivity.setResult(ResponsiveUIActivity.RESULT_ALBUM_DETAIL, data);
            hostActivity.finish();
        }
    }

    @Override
    public void showArtistAlert(List<String> artistIdList, List<String> artistNameList) {
        // The lists become parallel arrays, so id i belongs to name i.
        String[] ids = artistIdList.toArray(new String[0]);
        String[] names = artistNameList.toArray(new String[0]);

        Dialog alert = DialogUtils.getArtistDialog(hostActivity, ids, names);

        // The helper can return null, in which case no dialog is shown.
        if (alert != null) {
            alert.show();
        }
    }

    @Override
    public void showArtistDetail(String artistId) {
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistId);

        if (hostActivity instanceof ResponsiveUIActivity) {
            ((ResponsiveUIActivity) hostActivity).alteraEstadoEExecuta(ResponsiveUIState.ARTISTA_DETAIL.setBundle(bundle));
        }

        // Same result-and-finish path as showAlbumDetail, carrying the artist id instead.
        if (hostActivity instanceof PlayerListActivity) {
            Intent data = new Intent();
            data.putExtras(bundle);
            hostActivity.setResult(ResponsiveUIActivity.RESULT_ARTIST_DETAIL, data);
            hostActivity.finish();
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInfoAlert() {
        // The phonogram id is passed to the composer info alert as text.
        ViewAlert.showDialogInfoComposers(hostActivity, String.valueOf(this.track.getPhonogramId()));
    }

    @Override
    public void showShareIntent(FragmentManager fm, ShareInfo shareInfo) {
        // Attribution is recorded only after the base class has handled the share, using the share
        // action string from metadata.
        super.showShareIntent(fm, shareInfo);
        saveAttribution(ApaManager.getInstance().getMetadata().getString("linkfire_action_share"));

    }
    // endregion

}
