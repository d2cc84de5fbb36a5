/*
 * Lists one artist's albums in a vertical RecyclerView and fetches them a page at a time through a
 * presenter built from the "artistId" argument. The presenter supplies the first page through
 * showAlbums, adds later pages through notifyAlbumsAdded and toggles the adapter's loading footer
 * through setAlbumsLoading. Reaching the bottom of the list asks the presenter for more. Download
 * events from the event bus, which is registered in onCreate and unregistered in onDestroy, redraw
 * every row so the download icons reflect the current state.
 */
package com.alrarix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.LoadingFooterAlbumAdapter;
import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.MenuOptionsAbstractAdapter;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.interfaces.mvp.ArtistAlbumsMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.mvp.models.ArtistAlbumsModel;
import com.alrarix.presenter.ArtistAlbumsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistAlbumsFragment extends ArtistFullScreenRecyclerFragment implements ArtistAlbumsMVP.View {

  private ArtistAlbumsMVP.Presenter presenter;
  /**
   * Runs on every scroll-state change, so it can report the same bottom position more than once;
   * the presenter has to tolerate repeated calls.
   */
  private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);

      // canScrollVertically(1) is false once no content remains below the viewport.
      boolean isScrolledToBottom = !recyclerView.canScrollVertically(1);
      if (isScrolledToBottom && recyclerView.getAdapter() != null) {
        // The position passed is the adapter's last index: with 20 items it is 19.
        int lastVisibleItem = recyclerView.getAdapter().getItemCount() - 1;
        presenter.onAlbumsScrolledToBottom(lastVisibleItem);
      }
    }
  };

  public static ArtistAlbumsFragment newInstance(Bundle args) {
    ArtistAlbumsFragment fragment = new ArtistAlbumsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The id is not used; any download event redraws every visible row.
   */
  private void onDownloadStateChange(int phonogramId) {
    if (recyclerView.getAdapter() != null) {
      recyclerView.getAdapter().notifyDataSetChanged();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void deleteDownload(DeletePhonogram deletePhonogram) {
    onDownloadStateChange(deletePhonogram.getPhonogram_id());
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void finishDownload(FinishDownload finishDownload) {
    onDownloadStateChange(finishDownload.getPhonogramId().intValue());
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void freeDownlad(FreeDownload freeDownload) {
    onDownloadStateChange(freeDownload.getId());
  }

  @Override
  public void notifyAlbumsAdded(int itemPositionStart, int itemCount) {
    // Before showAlbums has installed an adapter, inserts are ignored.
    if (recyclerView.getAdapter() != null) {
      recyclerView.getAdapter().notifyItemRangeInserted(itemPositionStart, itemCount);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String artistId = null;
    if (getArguments() != null) {
      artistId = getArguments().getString("artistId");
    }
    // The fragment cannot work without the artist id, so creation fails immediately.
    if (artistId == null) {
      throw new IllegalArgumentException("artistId not found in arguments");
    }

    ArtistAlbumsModel model = new ArtistAlbumsModel(getContext(), artistId);
    presenter = new ArtistAlbumsPresenter(this, model);
    BusProvider.getInstance().register(this);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The inflated view is also stored in the inherited rootView field.
    this.rootView = rootView;
    return rootView;
  }

  @Override
  public void onDestroy() {
    BusProvider.getInstance().unregister(this);
    // Tells the presenter whether the activity is being destroyed for a configuration change, such
    // as rotation, or for good.
    presenter.onDestroy(getActivity() != null && getActivity().isChangingConfigurations());
    super.onDestroy();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The recycler is fully configured before presenter.onViewCreated, so the first showAlbums
    // call finds a layout manager and decorations in place.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    AbstractFragment.removeRecyclerItemAnimator(recyclerView);

    final Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.track_divider);
    // The divider decoration is added only when the drawable resolves.
    if (divider != null) {
      final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
      decoration.setDrawable(divider);
      recyclerView.addItemDecoration(decoration);
    }
    presenter.onViewCreated();
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void queueDownload(QueueDownload qd) {
    onDownloadStateChange(qd.getId());
  }

  @Override
  public void setAlbumsLoading(boolean isLoading) {
    if (recyclerView.getAdapter() instanceof LoadingFooterAlbumAdapter) {
      ((LoadingFooterAlbumAdapter) recyclerView.getAdapter()).setLoading(isLoading);
    }
  }

  @Override
  public void showAlbums(List<AlbumVO> albums, boolean isNewFreeExperience) {
    // Row menu options depend on the free-experience flag and the current orientation.
    MenuOptions menuOpts = MenuOptions.getAlbumMenuOptions(isNewFreeExperience, isLandScape());
    // Each call builds a new adapter that replaces the previous one, with every row action routed
    // to a presenter method.
    MenuOptionsAbstractAdapter adapter = new LoadingFooterAlbumAdapter(albums, menuOpts);
    adapter.setItemClickListener((ItemClickListener<AlbumVO>) presenter::onAlbumClick);
    adapter.setPlayIconClickListener((ItemClickListener<AlbumVO>) presenter::onAlbumPlayClick);
    adapter.setDownloadIconClickListener((ItemClickListener<AlbumVO>) presenter::onAlbumDownloadClick);
    adapter.setAddIconClickListener((ItemClickListener<AlbumVO>) presenter::onAlbumAddClick);
    adapter.setShowMoreIconClickListener((ItemClickListener<AlbumVO>) presenter::onAlbumShowMoreClick);

    recyclerView.setAdapter(adapter);
    // Clearing first keeps repeated showAlbums calls from stacking duplicate copies of the
    // bottom-detection listener; it also removes any other scroll listeners on this recycler.
    recyclerView.clearOnScrollListeners();
    recyclerView.addOnScrollListener(onScrollListener);
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void startDownload(StartDownload sd) {
    onDownloadStateChange(sd.getPhonogramId().intValue());
  }
}
