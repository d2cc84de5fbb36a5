/*
 * Lists the user's albums as a passive view driven by a presenter. The presenter is created in
 * onCreate and is told to start only after onViewCreated has wired the list, the loading view, the
 * empty-results text and the swipe layout. It calls back through showAlbums and the loading,
 * refreshing and empty-results setters. Queue, start, finish, free, delete and take-down events
 * from the bus all go to one method, which asks the presenter for the affected album ids and
 * refreshes those rows.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrarix.adapters.CoverAlbumAdapter;
import com.alrarix.adapters.decorations.MarginDecoration;
import com.alrarix.interfaces.mvp.MyAlbumsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ApaMetadata;
import com.alrarix.mvp.models.MyAlbumsModel;
import com.alrarix.presenter.MyAlbumsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.ContentEmpty;
import com.draralor.imk.events.DeleteAllDownloadedAlbumsEvent;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.TakeDownPhonogram;
import com.draralor.imk.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAlbumsFragment extends RecoverStateRecyclerViewFragment implements MyAlbumsMVP.View {

    private View progressBar;
    private TextView txtNoResults;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private MyAlbumsMVP.Presenter presenter;

    private boolean isVisibleToUser;

    public static MyAlbumsFragment newInstance() {
        MyAlbumsFragment fragment = new MyAlbumsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        presenter = new MyAlbumsPresenter(this, new MyAlbumsModel(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_music_my_lists, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // Unregisters first, so no bus event reaches the presenter while it is torn down. The flag
        // is true only when the host activity is being recreated for a configuration change, and
        // false when no activity is attached.
        presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DeleteAllDownloadedAlbumsEvent event) {
        presenter.onDeleteAllDownloadedAlbumsEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isVisibleToUser && uiCallback != null){
            uiCallback.showToolbarIcons();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = rootView.findViewById(R.id.recycler);
        MarginDecoration itemDecoration = new MarginDecoration(getContext(), R.dimen.imu_normalSize_8dp, R.dimen.imu_normalSize_8dp, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MyAlbumsFragment.removeRecyclerItemAnimator(recyclerView);
        recyclerView.addItemDecoration(itemDecoration);
        progressBar = rootView.findViewById(R.id.lnt_aguarde);
        txtNoResults = rootView.findViewById(R.id.no_result);
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(presenter::onSwipeRefresh);
        // The refresh gesture starts disabled. SwipeRefreshLayout ignores pulls while disabled, so
        // onSwipeRefresh can fire only after the layout is enabled again.
        swipe.setEnabled(false);
        // Called last because the presenter may respond by calling view methods such as showAlbums
        // or showInternalLoading, which dereference the fields assigned above.
        presenter.onViewCreated();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the event is posted from it, so
     * the poster never waits for the list update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void queueDownload(QueueDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void deleteDownload(DeletePhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogram_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void startDownload(StartDownload event) {
        // The id arrives boxed and is converted with intValue to the int the shared handler takes.
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void finishDownload(FinishDownload event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void freeDownlad(FreeDownload event) {
        onPhonogramDownloadStateChange(event.getId());
    }

    /**
     * Unlike the download handlers, this one uses MAIN, so a post from the main thread is handled
     * at once, before post returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takeDown(TakeDownPhonogram event) {
        onPhonogramDownloadStateChange(event.getPhonogramId().intValue());
    }

    private void onPhonogramDownloadStateChange(int phonogramId) {
        // Does nothing until showAlbums has attached an adapter. The cast holds because
        // CoverAlbumAdapter is the only adapter this fragment sets. A single phonogram id can
        // yield several album ids, and each of those rows is refreshed.
        if(recyclerView.getAdapter() != null)
            ((CoverAlbumAdapter) recyclerView.getAdapter()).updateItemsById(presenter.getAlbumsIds(phonogramId));
    }

    @Override
    public boolean needsToRequestAd() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipe.setRefreshing(refreshing);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    public void hideInternalLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showAlbums(List<AlbumVO> albumVOs) {
        // Every call builds a new adapter that replaces the earlier one. The label function gives
        // the first artist name, or null when the album has no artist names.
        CoverAlbumAdapter albumAdapter = new CoverAlbumAdapter(
                albumVOs,
                R.layout.cover_my_album_item,
                vo -> Util.isNotEmpty(vo.getArtistName()) ? vo.getArtistName().get(0) : null
        );
        albumAdapter.setClickListener(presenter::onAlbumClick);
        recyclerView.setAdapter(albumAdapter);
        // Runs after setAdapter so that the saved scroll position applies to the new items.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void showInternalLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyResultsText(String text) {
        txtNoResults.setText(text);
    }

    @Override
    public void setEmptyResultsVisible(boolean visibility) {
        // The text and the list are never shown together. The ContentEmpty event carries 2 and the
        // inverse of the argument, so showing the empty text posts false and showing the list
        // posts true.
        txtNoResults.setVisibility(visibility ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        BusProvider.getInstance().post(new ContentEmpty(2, !visibility));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Analytics and toolbar icons run on each switch to visible. onResume later repeats only
        // the toolbar step, gated by the flag stored here.
        if (isVisibleToUser) {
            sendScreenAnalytics();
            if(uiCallback != null) uiCallback.showToolbarIcons();
        }
    }
    private void sendScreenAnalytics(){
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        // The screen name joins two metadata strings with " - ", so the values My Music and Albums
        // give "My Music - Albums".
        AnalyticsManager.getInstance(context).sendScreen(metadata.getString("ANALYTICS_KEY_MY_MUSIC") + " - "
                + metadata.getString("ANALYTICS_KEY_MY_ALBUMS"));
    }
}
