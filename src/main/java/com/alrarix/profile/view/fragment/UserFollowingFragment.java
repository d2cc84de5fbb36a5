/*
 * Lists either the users a profile follows or its followers in a grid; the isFollowing argument
 * picks which. onCreateView resolves the profile id, builds UserSocialPresenter over a
 * UserSocialRepository and starts the matching load. Without arguments, no presenter is made and
 * nothing loads. The presenter reports back through the loading, list and empty-state methods, and
 * through the follow and unfollow updates, which change the adapter's items in place. Tapping a
 * user opens that profile, and follow taps go to the presenter along with the row position.
 */
package com.alrarix.profile.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.profile.contract.UserSocialClickListener;
import com.alrarix.profile.contract.UserSocialContract;
import com.alrarix.profile.model.UserProfile;
import com.alrarix.profile.model.UserSocialRepository;
import com.alrarix.profile.presenter.UserSocialPresenter;
import com.alrarix.profile.view.adapter.FollowingUserAdapter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.model.User;

import java.util.List;

public class UserFollowingFragment extends AbstractFragment implements UserSocialContract.View, UserSocialClickListener<UserProfile> {

    private static final String FOLLOWING_LABEL = "Siguiendo";
    private static final String FOLLOWERS_LABEL = "Seguidores";
    private static final String CLICK_EVENT = "Click";
    private RecyclerView rvFollowingUsers;
    private FollowingUserAdapter adapter;
    private TextView tvEmptyHeader;
    private TextView tvEmptyBody;
    private View viewEmpty;
    private LottieAnimationView lvLoader;

    private UserSocialContract.Presenter presenter;
    private boolean isFollowing;

    /**
     * Must run right after inflation, because the contract methods below use these fields.
     */
    private void setupViews() {
        rvFollowingUsers = rootView.findViewById(R.id.recyclerview_users);
        viewEmpty = rootView.findViewById(R.id.layout_empty_views);
        tvEmptyHeader = rootView.findViewById(R.id.textview_empty_header);
        tvEmptyBody = rootView.findViewById(R.id.textview_empty_body);
        lvLoader = rootView.findViewById(R.id.lottie_animation_view_loading);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_social, container, false);
        setupViews();

        Bundle arguments = getArguments();
        if (arguments == null) {
            return rootView;
        }

        // Falls back to the saved user's id when idPerfil is absent. If neither id exists, the
        // fragment throws instead of loading with no user.
        String userId = arguments.getString("idPerfil") != null ?
                arguments.getString("idPerfil") : User.loadSharedPreference(context).getUserId();
        if (userId == null) {
            throw new IllegalArgumentException("idPerfil not found in arguments");
        }

        // A missing boolean reads as false, so without isFollowing the followers list loads.
        boolean  isDj = arguments.getBoolean("isDj");
        isFollowing = arguments.getBoolean("isFollowing");
        presenter = new UserSocialPresenter(this, new UserSocialRepository(getContext(), userId, isDj));

        if (isFollowing) {
            presenter.loadUserFollowingList();
        } else {
            presenter.loadUserFollowersList();
        }

        return rootView;
    }

    @Override
    public boolean needsToRequestAd() {
        return false;
    }


    @Override
    public void onDestroy() {
        // True when the activity is being torn down for a configuration change such as rotation,
        // so the presenter can tell this apart from a final destroy.
        boolean changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
        // presenter stays null when the fragment had no arguments.
        if (presenter != null) {
            presenter.onDestroy(changingConfigurations);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
        }
    }

    /*
    * ************************************************************************************************
    * METHODS FROM SUPER
    * ***********************************************************************************************
    * */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event goes out only when the page becomes visible. The list type is also read from
        // the arguments, so the label is right even if the hint arrives before onCreateView.
        if (!isVisibleToUser) {
            return;
        }

        boolean following = isFollowing || (getArguments() != null && getArguments().getBoolean("isFollowing"));
        String label = following ? FOLLOWING_LABEL : FOLLOWERS_LABEL;
        AnalyticsManager.getInstance(getContext()).sendEvent("ANALYTICS_KEY_SCREEN_PROFILE", CLICK_EVENT, label);
    }

    /*
    * ************************************************************************************************
    * METHODS FROM CONTRACT
    * ***********************************************************************************************
    *
    * */

    @Override
    public void showOrHideLoadingLabel(boolean shouldShowLabel) {
        // While loading, the list is hidden and the empty area and loader are shown. Ending the
        // load hides both again and shows the list.
        if (shouldShowLabel) {
            rvFollowingUsers.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
            lvLoader.setVisibility(View.VISIBLE);
            return;
        }

        lvLoader.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.GONE);
        rvFollowingUsers.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFollowingUsers(List<UserProfile> users) {
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        int columns = getResources().getInteger(R.integer.recent_track_columns);

        // Each call creates a new adapter, so a reload replaces the whole list and positions from
        // the earlier adapter no longer apply.
        adapter = new FollowingUserAdapter(getContext(), this);
        adapter.setItems(users);
        rvFollowingUsers.setLayoutManager(new GridLayoutManager(getContext(), columns));
        rvFollowingUsers.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyResults(final String message) {
        // Reuses the social empty state with no body text and then centers the header text.
        showEmptySocialUsers(message, null);
        tvEmptyHeader.setGravity(Gravity.CENTER);
        tvEmptyHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyDjs(final String textDjs) {
        // Only the header is shown here; the body is hidden.
        tvEmptyHeader.setText(textDjs);
        tvEmptyBody.setVisibility(View.GONE);
        rvFollowingUsers.setVisibility(View.GONE);

        // The cast requires the header's parent to be a RelativeLayout. topMargin is in pixels, so
        // 50 is a fixed pixel gap whatever the screen density.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvEmptyHeader.getLayoutParams();
        params.topMargin = 50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvEmptyHeader.setLayoutParams(params);

        tvEmptyHeader.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptySocialUsers(final String header, final String body) {
        tvEmptyHeader.setText(header);
        tvEmptyBody.setText(body);
        rvFollowingUsers.setVisibility(View.GONE);
        // Also hides the loader, so this method can end a load on its own.
        lvLoader.setVisibility(View.GONE);
        tvEmptyHeader.setVisibility(View.VISIBLE);
        tvEmptyBody.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFollowingList(int position, boolean isSuccessful) {
        // On success the row's follower count goes up by one (for example 10 to 11), its following
        // flag flips and the row is redrawn. On failure only the flag flips and the row is not
        // redrawn. position must be valid in the current adapter.
        if (isSuccessful) {
            adapter.getItem(position).setFollowers(adapter.getItem(position).getFollowers() + 1);
            adapter.getItem(position).setFollowing(!adapter.getItem(position).isFollowing());
            adapter.notifyItemChanged(position);
            return;
        }
        adapter.getItem(position).setFollowing(!adapter.getItem(position).isFollowing());
    }

    @Override
    public void updateUnFollowingList(int position, boolean isSuccessful) {
        // Mirrors updateFollowingList, except that success lowers the count by one, for example 11
        // to 10.
        if (isSuccessful) {
            adapter.getItem(position).setFollowers(adapter.getItem(position).getFollowers() - 1);
            adapter.getItem(position).setFollowing(!adapter.getItem(position).isFollowing());
            adapter.notifyItemChanged(position);
            return;
        }
        adapter.getItem(position).setFollowing(!adapter.getItem(position).isFollowing());
    }

    /**
     * Clears the presenter's followers task and then starts a fresh followers load. This needs a
     * presenter, so the fragment must have been given arguments.
     */
    public void updateFollowers() {
        presenter.clearFollowersTask();
        presenter.loadUserFollowersList();
    }

    /*
    * ************************************************************************************************
    * METHODS FROM INTERFACE
    * ***********************************************************************************************
    * */


    @Override
    public void onUserClick(UserProfile user) {
        Bundle bundle = new Bundle();
        // The numeric id is turned into a string and stored under idPerfil for the other-profile
        // screen.
        bundle.putString("idPerfil", String.valueOf(user.getUserId()));

        if (uiCallback != null) {
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.USER_OTHER_PROFILE.setBundle(bundle));
        }
    }

    @Override
    public void onUserFollowClick(UserProfile user, int position, boolean isFollow) {
        // Forwards the user, the row position and the requested follow state to the presenter.
        presenter.onUserFollowClick(user, position, isFollow);
    }
}
