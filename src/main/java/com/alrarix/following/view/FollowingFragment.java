/*
 * Hosts the following list. The fragment builds its presenter and model in onCreate, asks the
 * presenter to load once the views exist, and then renders whatever the presenter sends back. Each
 * full result replaces the adapter and re-attaches the scroll listener. That listener reports the
 * last adapter position to the presenter whenever scrolling settles at the bottom. Further pages
 * are shown by notifying an inserted range on the adapter already in place.
 */
package com.alrarix.following.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.FollowingAdapter;
import com.alrarix.adapters.decorations.OffsetDecoration;
import com.alrarix.following.contract.FollowingMVP;
import com.alrarix.following.model.FollowingModel;
import com.alrarix.following.presenter.FollowingPresenter;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.RecoverStateRecyclerViewFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.R;

import java.util.List;

public class FollowingFragment extends RecoverStateRecyclerViewFragment implements FollowingMVP.View {

    private FollowingMVP.Presenter presenter;

    private TextView emptyView;

    private RecyclerView recyclerView;

    /**
     * The listener reacts to scroll state changes rather than to every offset.
     * canScrollVertically(1) being false means the list cannot move further down. It passes
     * itemCount - 1: 20 items give 19, which the presenter uses as the start of the next range,
     * and a single row gives 0, which the presenter never pages from.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!recyclerView.canScrollVertically(1) && recyclerView.getAdapter() != null) {
                presenter.onScrolledToBottom(recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    };

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void notifyFollowingAdded(int positionStart, int itemCount) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view does, so onViewCreated can call init on it.
        FollowingMVP.Model model = new FollowingModel(getContext());
        presenter = new FollowingPresenter(this, model);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.following_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards to the model whether the activity is only being recreated for a configuration
        // change.
        presenter.onDestroy(getActivity().isChangingConfigurations());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.hideToolbarIcons(2);
            uiCallback.setToolbarTitle(ApaManager.getInstance().getMetadata().getString("text_following"));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.no_result);
        recyclerView = view.findViewById(R.id.recycler);
        AbstractFragment.removeRecyclerItemAnimator(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        OffsetDecoration offsetDecoration = new OffsetDecoration(getContext(),
                R.dimen.imu_normalSize_0dp,
                R.dimen.imu_normalSize_0dp,
                R.dimen.imu_normalSize_0dp,
                R.dimen.imu_normalSize_10dp);
        recyclerView.addItemDecoration(offsetDecoration);
        // init runs last, after the empty view and the recycler view are looked up and configured,
        // because its callbacks write to both.
        presenter.init();
    }

    @Override
    public void setFollowingLoading(boolean isLoading) {
        // The instanceof check also rejects a null adapter, so loading calls made before the first
        // result are ignored.
        if (recyclerView.getAdapter() instanceof FollowingAdapter) {
            ((FollowingAdapter) recyclerView.getAdapter()).setLoading(isLoading);
        }
    }

    @Override
    public void showFollowing(List<PlaylistVO> followingVos) {
        emptyView.setVisibility(View.GONE);

        // Each call builds a new adapter from the full list instead of updating the old one.
        FollowingAdapter adapter = new FollowingAdapter(followingVos);
        adapter.setClickListener(presenter::onFollowingClick);

        recyclerView.setAdapter(adapter);
        // Clearing first keeps a single scroll listener even when showFollowing runs more than
        // once.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(onScrollListener);

        // Runs only after the new adapter is attached.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void showNoResults() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
