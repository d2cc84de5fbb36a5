/*
 * Lists the user's playlists in a bottom-aligned dialog so that a track, an album or a set of
 * tracks can be added to one of them. Each factory turns its content into a type constant and an
 * id string, which may be comma-separated, and stores them with a title and subtitle in the
 * arguments. onCreate builds the model and presenter from these arguments. The view then asks for
 * playlists 50 at a time as the list scrolls, and the presenter feeds pages back through
 * addUserPlaylists and showLoading. Duplicate-song confirmations go through a
 * DuplicatedSongDialogFragment found or created by tag, and a new-playlist choice opens
 * AddToNewPlaylistDialogFragment.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.AddToPlaylistAdapter;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.mvp.AddToPlaylistDialogMVP;
import com.alrarix.listeners.LastItemListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.AddToPlaylistDialogModel;
import com.alrarix.presenter.AddToPlaylistDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistDialogFragment extends AbstractDialogFragment implements AddToPlaylistDialogMVP.View {

    public static final String TAG = AddToPlaylistDialogFragment.class.getName();

    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";

    /**
     * Type values passed to the model, telling it how to read the id argument.
     */
    public static final int TYPE_TRACK = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_PLAYLIST = 3;

    /**
     * Page size for each playlist request; start is the offset of the next page.
     */
    private final int increment = 50;
    private int start;
    /**
     * Mirrors the presenter's loading state through showLoading, so scrolling does not fire a
     * second request while one is pending.
     */
    private boolean loading = false;
    /**
     * Cleared once a short page arrives, which stops further requests.
     */
    private boolean loadMore = true;
    private AddToPlaylistDialogMVP.Presenter presenter;
    private Activity hostActivity;
    private LastItemListener listener;
    private String title;
    private String subtitle;

    /**
     * The adapter holds this same list, so appending to it and notifying the adapter shows new
     * rows.
     */
    private final ArrayList<PlaylistVO> userPlaylist = new ArrayList<PlaylistVO>();
    private final AddToPlaylistAdapter adapter = new AddToPlaylistAdapter(userPlaylist);

    public static AddToPlaylistDialogFragment newInstance(@NonNull final TrackVO track){
        return newInstance(TYPE_TRACK, String.valueOf(track.getPhonogramId()), track.getName(), track.getArtistNameAsString());
    }

    public static AddToPlaylistDialogFragment newInstance(@NonNull final AlbumVO album){
        // Uses the first artist name as the subtitle, or null when the album lists none.
        String subtitle = null;
        if(album.getArtistName()!=null && !album.getArtistName().isEmpty()) {
            subtitle = album.getArtistName().get(0);
        }
        return newInstance(TYPE_ALBUM, album.getAlbumId(), album.getAlbumName(), subtitle);
    }

    public static AddToPlaylistDialogFragment newInstance(@NonNull final List<TrackVO> tracks){

        // Joins phonogram ids with commas and trims the trailing one, e.g. tracks 11 and 22 give
        // "11,22,", which becomes "11,22"; at least one track is expected.
        StringBuilder ids = new StringBuilder();
        for(TrackVO track: tracks){
            ids.append(track.getPhonogramId()).append(",");
        }
        ids.setLength(ids.length() - 1);
        return newInstance(TYPE_PLAYLIST, ids.toString(), null, null);
    }

    public static AddToPlaylistDialogFragment newInstance(@NonNull final PlaylistVO playlist){
        String name = playlist.getTitle();
        // Drops the first and last character of the string form of the playlist's phonogram ids.
        // When those ids are empty the id is an empty string, and the subtitle is always empty
        // rather than null.
        return newInstance(TYPE_PLAYLIST, (!Util.isEmpty(playlist.getIdPhonograms()) ? playlist.getIdPhonograms().toString().substring(1, playlist.getIdPhonograms().toString().length() - 1) : ""), name, "");
    }

    public static AddToPlaylistDialogFragment newInstance(final int type, final String id, final String title, final String subtitle){
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ID, id);
        bundle.putString(TITLE, title);
        bundle.putString(SUBTITLE, subtitle);

        AddToPlaylistDialogFragment dialogFragment = new AddToPlaylistDialogFragment();
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Title and subtitle were read in onCreate, which runs before onCreateView.
        final View view = inflater.inflate(R.layout.add_to_playlist_dialog, container, false);

        ((TextView)view.findViewById(com.facebook.R.id.title)).setText(title);
        ((TextView)view.findViewById(R.id.subtitle)).setText(subtitle);
        ((TextView)view.findViewById(R.id.add_to_new_playlist)).setOnClickListener(v -> presenter.onAddToNewPlaylistClick());
        ((Button)view.findViewById(R.id.btn_cancel)).setOnClickListener(v -> presenter.onCancelClick());

        final RecyclerView recyclerView = view.findViewById(R.id.playlist_recycler);

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Scroll paging is attached only for a LinearLayoutManager; with any other layout manager
        // only the first page loads.
        if (layoutManager instanceof LinearLayoutManager) {
            listener = new LastItemListener((LinearLayoutManager) layoutManager) {
                @Override
                public void onLastItem() {
                    requestPlaylist();
                }
            };
            recyclerView.addOnScrollListener(listener);
        }

        // The method reference binds the presenter built in onCreate.
        adapter.setItemClickListener(presenter::onItemClick);

        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requests the first page, at offset 0.
        requestPlaylist();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the window to a fixed width dimension and pins it to the bottom center each
            // time the dialog resumes.
            getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.imu_normalSize_300dp), ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            throw new IllegalArgumentException("No bundle found in this fragment");
        }

        Bundle bundle = getArguments();
        final int type = bundle.getInt(TYPE);
        final String id = bundle.getString(ID);
        title = bundle.getString(TITLE);
        subtitle = bundle.getString(SUBTITLE);

        hostActivity = getActivity();

        AddToPlaylistDialogModel model = new AddToPlaylistDialogModel(hostActivity, type, id);
        presenter = new AddToPlaylistDialogPresenter(this, model);
        // Runs after the presenter exists, because the listener it may attach calls that
        // presenter.
        updateDuplicatedSongDialogFragment(id);
    }

    private void requestPlaylist() {
        // Skips the call while a page is loading or after the last page.
        if (loadMore && !loading) {
            presenter.loadPlaylist(start, increment);
        }
    }

    @Override
    public void addUserPlaylists(List<PlaylistVO> userPlaylistPage) {
        // With increment 50, a page of 49 or 50 items keeps loading on and a page of 48 stops it.
        // The offset moves 0, 50, 100 whatever the page size.
        loadMore = userPlaylistPage.size() >= increment - 1;
        start += increment;
        userPlaylist.addAll(userPlaylistPage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAddedToYourPlaylistAlert() {
        if (hostActivity != null) {
            DialogCustom.showAddedToYourPlaylistAlert(hostActivity);
        }
    }

    @Override
    public void showAddToNewPlaylistAlert(int type, String iDs) {
        AddToNewPlaylistDialogFragment addToNewPlaylistFragment = AddToNewPlaylistDialogFragment.newInstance(type, iDs);
        // Shown through the parent fragment manager, without a callback.
        addToNewPlaylistFragment.show(getParentFragmentManager(), AddToNewPlaylistDialogFragment.TAG);
    }

    @Override
    public void showGenericError() {
        String message = ApaManager.getInstance().getMetadata().getString("alert_verify_connection");
        Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
    }

    private void updateDuplicatedSongDialogFragment(String iDs) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if(supportFragmentManager==null){
            return;
        }
        Fragment fragment = supportFragmentManager.findFragmentByTag(DuplicatedSongDialogFragment.class.getName());
        // This listener forwards the accept and dismisses the dialog, like the ones in
        // showAlreadyExistsAlert.
        if(fragment instanceof DuplicatedSongDialogFragment){
            ((DuplicatedSongDialogFragment) fragment).setOnAcceptDuplicateListener(dialog -> {
                presenter.onAlreadyExistsAcceptClick(iDs);
                dialog.dismiss();
            });
        }
    }

    @Override
    public void showAlreadyExistsAlert(String iDs) {
        // Reuses a duplicate dialog that is already showing by rebinding its accept action to
        // these ids, or else shows a new one. The class-name tag is the one
        // updateDuplicatedSongDialogFragment searches for.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if(supportFragmentManager==null){
            return;
        }
        Fragment fragment = supportFragmentManager.findFragmentByTag(DuplicatedSongDialogFragment.class.getName());
        if(fragment instanceof DuplicatedSongDialogFragment){
            ((DuplicatedSongDialogFragment) fragment).setOnAcceptDuplicateListener(dialog -> {
                presenter.onAlreadyExistsAcceptClick(iDs);
                dialog.dismiss();
            });
        }
        else{
            DuplicatedSongDialogFragment duplicatedDialog = new DuplicatedSongDialogFragment();
            duplicatedDialog.setOnAcceptDuplicateListener(dialog -> {
                presenter.onAlreadyExistsAcceptClick(iDs);
                dialog.dismiss();
            });
            duplicatedDialog.show(supportFragmentManager, DuplicatedSongDialogFragment.class.getName());
        }
    }

    private FragmentManager getSupportFragmentManager(){
        // Returns null when the host is not a FragmentActivity, and then both duplicate-dialog
        // methods do nothing.
        if(hostActivity  instanceof FragmentActivity) {
            return ((FragmentActivity) hostActivity).getSupportFragmentManager();
        }
        return null;
    }

    @Override
    public void showLoading(Boolean loading) {
        // Besides updating the adapter's loading row, this flag gates requestPlaylist.
        this.loading = loading;
        adapter.showLoading(loading);
        GeneralLog.d(TAG, "showing loading: " + loading);
    }
}
