/*
 * Shows a bottom-anchored options dialog for one playlist and acts as the passive view of an MVP
 * pair: it builds the model and presenter from the playlist passed in its arguments, forwards
 * every button tap to the presenter, and lets the presenter switch rows on or off and set the
 * title and download state through the view interface. It also registers on the app event bus in
 * onCreate and unregisters in onDestroy. Download start, queue, finish, free and delete events are
 * reduced to a phonogram id and handed to the presenter. Deleting the playlist is done by
 * dismissing the dialog and posting an event with the stored playlist id.
 */
package com.alrarix.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.mvp.PlaylistMoreOptionsDialogMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.PlaylistMoreOptionsDialogModel;
import com.alrarix.presenter.PlaylistMoreOptionsDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.DeletePlaylistFromDialog;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadStateUtils;

public class PlaylistMoreOptionsDialogFragment extends AbstractDialogFragment implements PlaylistMoreOptionsDialogMVP.View {
    public static final String TAG = PlaylistMoreOptionsDialogFragment.class.getName();

    private static final String KEY_PLAYLIST = "playlist";

    private TextView txtTitle;
    private TextView btnShare;
    private DownloadIconView downloadIcon;
    private TextView downloadLabel;
    private View btnDownload;
    private View btnAddToPlaylist;
    private View btnAddNext;
    private View btnAddLast;
    private View btnDelete;

    private PlaylistMoreOptionsDialogMVP.Presenter presenter;

    private int playlistId;


    /**
     * Passes the playlist as a Serializable argument, so it survives fragment recreation and is
     * read back in onCreate.
     */
    public static PlaylistMoreOptionsDialogFragment newInstance(PlaylistVO playlistVO) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PLAYLIST, playlistVO);

        PlaylistMoreOptionsDialogFragment fragment = new PlaylistMoreOptionsDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any missing or wrong-typed argument leaves playlist null, and the dialog is dismissed
        // before a presenter is built.
        PlaylistVO playlist = null;
        if (getArguments() != null) {
            Serializable arg = getArguments().getSerializable(KEY_PLAYLIST);
            if (arg instanceof PlaylistVO) {
                playlist = (PlaylistVO) arg;
            }
        }

        if (playlist == null) {
            GeneralLog.e(TAG, String.format("Couldn't find an instance of %s in arguments",
                    PlaylistVO.class.getSimpleName()));
            dismiss();
            return;
        }

        // The model needs a context, so it is built here rather than in newInstance, where no
        // context exists yet.
        PlaylistMoreOptionsDialogModel model = new PlaylistMoreOptionsDialogModel(getContext(), playlist);
        presenter = new PlaylistMoreOptionsDialogPresenter(this, model);

        BusProvider.getInstance().register(this);

        // Kept separately so deletePlaylist can post the id without going through the presenter.
        playlistId = playlist.getId();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window w = dialog.getWindow();
        if (w != null) {
            // Requesting the no-title feature has to happen before the dialog's content is set, so
            // it is done as soon as the dialog is created.
            w.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_mais_opcoes_playlist, container, false);

        txtTitle = view.findViewById(R.id.txt_alert_title);

        downloadIcon = view.findViewById(R.id.btn_alert_mais_opcoes_baixar);
        // Each icon state gets its own handler, and each handler passes a different fixed integer
        // to the presenter's onDownloadClick, so the presenter learns which state the icon was in
        // when it was tapped.
        downloadIcon.setDeleteClick(v -> presenter.onDownloadClick(1));
        downloadIcon.setDownloadingClick(v -> presenter.onDownloadClick(3));
        downloadIcon.setIncompleteClick(v -> presenter.onDownloadClick(4));
        downloadIcon.setDownloadClick(v -> presenter.onDownloadClick(0));
        downloadIcon.setQueuedClick(v -> presenter.onDownloadClick(2));

        downloadLabel = view.findViewById(R.id.txt_alert_mais_opcoes_baixar);

        btnDownload = view.findViewById(R.id.btn_alert_baixar);
        // The whole download row just performs a click on the icon, so both go through the same
        // click handling.
        btnDownload.setOnClickListener(v -> downloadIcon.performClick());

        btnAddToPlaylist = view.findViewById(R.id.btn_more_options_add);

        ((TextView) view.findViewById(R.id.title_alert_tocar_proxima)).setText(
                ApaManager.getInstance().getMetadata().getString("title_alert_tocar_proxima"));

        btnAddNext = view.findViewById(R.id.btn_alert_tocar_proxima);
        btnAddNext.setOnClickListener(v -> presenter.onAddNextClick());

        ((TextView) view.findViewById(R.id.title_alert_tocar_ultima)).setText(
                ApaManager.getInstance().getMetadata().getString("title_alert_tocar_ultima"));

        ((TextView) view.findViewById(R.id.title_more_options_add)).setText(
                ApaManager.getInstance().getMetadata().getString("title_add_list"));

        btnAddLast = view.findViewById(R.id.btn_alert_tocar_ultima);
        // When isShowNextPrev() returns true, both queue rows start hidden. The presenter can
        // still change them later through setAddNextVisible and setAddLastVisible.
        if (presenter != null && presenter.isShowNextPrev()) {
            btnAddNext.setVisibility(View.GONE);
            btnAddLast.setVisibility(View.GONE);
        }

        btnAddLast.setOnClickListener(v -> presenter.onAddLastClick());

        btnShare = view.findViewById(R.id.btn_alert_share);

        btnShare.setText(ApaManager.getInstance().getMetadata().getString("title_alert_share"));
        btnShare.setOnClickListener(v -> {
            // Disabling the view before forwarding means a second quick tap cannot start share
            // twice.
            v.setClickable(false);
            presenter.onShareClick();
        });

        btnAddToPlaylist.setOnClickListener(v -> {
            // Same guard as share, against opening the add-to-playlist flow twice.
            v.setClickable(false);
            presenter.onAddToPlaylistClick();
        });

        ((TextView) view.findViewById(R.id.title_alert_delete_list)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_delete_list"));
        btnDelete = view.findViewById(R.id.btn_alert_delete_list);
        btnDelete.setOnClickListener(v -> deletePlaylist());

        view.findViewById(R.id.btn_alert_cancel).setOnClickListener(v -> presenter.onCancelClick());

        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Passes true only when a host activity exists and is being recreated for a
            // configuration change, and false otherwise.
            presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        }
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Set in onResume because the dialog window exists by then. This pins the sheet to the
            // bottom centre of the screen.
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (presenter != null) {
            // Runs after every view field has been assigned in onCreateView, so the presenter's
            // setters called from here can use them.
            presenter.onViewCreated();
        }
    }

    @Override
    public void setAddLastVisible(boolean visible) {
        btnAddLast.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAddNextVisible(boolean visible) {
        btnAddNext.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAddToPlaylistVisible(boolean visible) {
        btnAddToPlaylist.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeleteVisible(boolean visible) {
        btnDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDownloadState(int state) {
        // Both the icon code and the label come from the same presenter state through
        // DownloadStateUtils, which keeps the icon and its text in agreement.
        int mappedState = DownloadStateUtils.toStatusCode(state);
        String label = DownloadStateUtils.getStateLabel(state);

        downloadIcon.setState(mappedState);
        downloadLabel.setText(label);
    }

    @Override
    public void setDownloadVisible(boolean visible) {
        btnDownload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareVisible(boolean visible) {
        btnShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }


    /**
     * Each download event funnels into this method with just a phonogram id. The presenter decides
     * whether that id matters to this playlist.
     */
    private void onPhonogramDownloadStateChange(int phonogramId) {
        if (presenter != null) {
            presenter.onDownloadStateChange(phonogramId);
        }
    }

    /**
     * MAIN_ORDERED makes EventBus queue delivery on the main thread even when the post comes from
     * the main thread, so the handler never runs inside the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event){
        onPhonogramDownloadStateChange(event.getPhonogram_id());
    }

    public void deletePlaylist(){
        // Dismisses first, then posts the id captured in onCreate, so whoever removes the playlist
        // does so with the dialog already gone.
        dismiss();
        BusProvider.getInstance().post(new DeletePlaylistFromDialog(playlistId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload (FinishDownload event){
        // The event id is boxed here and turned into an int with intValue(). startDownload does
        // the same.
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload event){
        onPhonogramDownloadStateChange(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload (QueueDownload event){
        onPhonogramDownloadStateChange(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload (StartDownload event){
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }
}
