/*
 * Shared base for profile screens. It inflates the profile layout, binds the header views (name,
 * picture, points progress, follower counts, follow and edit-name controls) and builds a tabbed
 * pager of four child fragments for one user. initViews runs in onViewCreated and must come before
 * any setter or show method, since those use the bound fields directly. Subclasses then call
 * setupTabs, which creates the tabs and keeps the followers tab in followersFragment so it can be
 * refreshed later. The follow button and the edit-name row send their clicks to this fragment's
 * onClick, which subclasses supply.
 */
package com.alrarix.profile.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.components.ApaTextView;
import com.alrarix.components.ButtonFollow;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.ResponsiveUICallback;
import com.draralor.imk.R;
import com.draralor.imk.adapters.PagerTopsAdapter;
import com.draralor.imk.customviews.FBAssociate;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.utils.PagerSlidingTabStrip;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractProfileFragment extends AbstractFragment implements View.OnClickListener {

    /**
     * Argument key under which every child tab receives the profile's user id.
     */
    private static final String PROFILE_ID = "idPerfil";

    public ButtonFollow buttonFollow;
    public EditText edtName;
    public FBAssociate btnFacebook;
    public ImageView imgProfile;
    public ProgressBar progressPoints;
    public LinearLayout rootEditText;
    /**
     * Assigned only in getPairTops, so it stays null until setupTabs has run.
     */
    public UserFollowingFragment followersFragment;

    public ApaTextView txtFollowers;
    public ApaTextView txtFollowing;
    public ApaTextView txtLabelEditName;
    public ApaTextView txtLevel;
    public ApaTextView txtName;
    public ApaTextView txtNameLevel;
    public ApaTextView txtPoints;

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;


    /**
     * Builds the tabs in order: playlists, recent activity, following, followers. Titles come from
     * metadata keys. The first two tabs get an "isOwner" flag. The two follow lists share one
     * fragment class, told apart by "isFollowing": true lists the accounts the user follows, false
     * lists the user's followers.
     */
    private List<Pair<String, Fragment>> getPairTops(String userId, boolean isMyUserView) {
        List<Pair<String, Fragment>> pairs = new ArrayList<>();

        Fragment fragmentPlayLists = new UserPlaylistFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PROFILE_ID, userId);
        arguments.putBoolean("isOwner", isMyUserView);
        fragmentPlayLists.setArguments(arguments);
        pairs.add(new Pair<>(mApaManager.getMetadata().getString("text_list"), fragmentPlayLists));

        Fragment fragmentRecentActivities = new UserActivitiesFragment();
        Bundle pOptionsActivities = new Bundle();
        pOptionsActivities.putString(PROFILE_ID, userId);
        pOptionsActivities.putBoolean("isOwner", isMyUserView);
        fragmentRecentActivities.setArguments(pOptionsActivities);
        pairs.add(new Pair<>(mApaManager.getMetadata().getString("text_recent_activity"),
                fragmentRecentActivities));

        Bundle bundleIFollow = new Bundle();
        Fragment fragmentIFollow = new UserFollowingFragment();
        bundleIFollow.putString(PROFILE_ID, userId);
        bundleIFollow.putBoolean("isFollowing", true);
        fragmentIFollow.setArguments(bundleIFollow);

        Bundle bundleFollowingMe = new Bundle();
        followersFragment = new UserFollowingFragment();
        bundleFollowingMe.putString(PROFILE_ID, userId);
        bundleFollowingMe.putBoolean("isFollowing", false);
        followersFragment.setArguments(bundleFollowingMe);
        // The following tab is added before the followers tab, even though both fragments were
        // built just above.
        pairs.add(new Pair<>(mApaManager.getMetadata().getString("text_following"), fragmentIFollow));
        pairs.add(new Pair<>(mApaManager.getMetadata().getString("text_followers"), followersFragment));

        return pairs;
    }

    /**
     * Does nothing when no UI callback is attached.
     */
    public void backNavigation() {
        if (uiCallback != null) {
            uiCallback.backNavigation();
        }
    }

    public ImageView getImageView() {
        return imgProfile;
    }

    @Override
    public void hideKeyboard() {
        Util.hideKeyboard(edtName);
    }

    public void initViews(View rootView) {
        // The name field is forced to a single line, with all three settings applied.
        edtName = rootView.findViewById(com.draralor.imk.R.id.edt_name);
        edtName.setSingleLine(true);
        edtName.setLines(1);
        edtName.setMaxLines(1);
        imgProfile = rootView.findViewById(com.draralor.imk.R.id.img_profile);
        progressPoints = rootView.findViewById(com.draralor.imk.R.id.progress_points);
        txtName = rootView.findViewById(com.draralor.imk.R.id.txt_name);
        txtFollowers = rootView.findViewById(com.draralor.imk.R.id.txt_followers);
        txtFollowing = rootView.findViewById(com.draralor.imk.R.id.txt_following);
        txtLabelEditName = rootView.findViewById(com.draralor.imk.R.id.txt_label_edit_name);
        txtLevel = rootView.findViewById(com.draralor.imk.R.id.txt_level);
        txtNameLevel = rootView.findViewById(com.draralor.imk.R.id.txt_name_level);
        txtPoints = rootView.findViewById(com.draralor.imk.R.id.txt_points);
        buttonFollow = rootView.findViewById(com.draralor.imk.R.id.btnFollow);
        // The follow button and the edit-name row both route their clicks to this fragment's
        // onClick, which the subclass implements.
        buttonFollow.setOnClickListener(this);
        rootEditText = rootView.findViewById(com.draralor.imk.R.id.root_edit_name);
        // The Boolean tag starts as false, and setEditTag replaces it later.
        rootEditText.setTag(false);
        rootEditText.setOnClickListener(this);
        viewPager = rootView.findViewById(com.draralor.imk.R.id.view_pager);
        tabs = rootView.findViewById(com.draralor.imk.R.id.tabs);
        btnFacebook = rootView.findViewById(R.id.buttonFacebook);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.draralor.imk.R.layout.profile_detail, container, false);

        if (uiCallback != null) {
            uiCallback.hideToolbarIcons(1);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds every cached view field. The setters below depend on this having run.
        initViews(view);
    }

    public void setEditTag(boolean tag) {
        rootEditText.setTag(tag);
    }

    public void setEditText(String name) {
        edtName.setText(name);
    }

    public void setFollowing(boolean isFollowing) {
        buttonFollow.setFollowing(isFollowing);
    }

    public void setFonts() {
        TextViewFunctions.setTypeFaceTitle(context, txtName);
        TextViewFunctions.setTypeFace(context, txtFollowers);
        TextViewFunctions.setTypeFace(context, txtFollowing);
        TextViewFunctions.setTypeFace(context, txtLabelEditName);
    }

    public void setLabelEditText(String name) {
        txtLabelEditName.setText(name);
    }

    public void setLabelPoints(String name) {
        // getView is null before the view exists or after it is destroyed, and the call is then
        // skipped. This label is looked up on each call rather than cached.
        if (getView() == null) {
            return;
        }
        ApaTextView txtPointsLabel = getView().findViewById(R.id.lbl_points);
        txtPointsLabel.setText(name);
    }

    public void setProgressBar(int maxProgress, int currentProgress) {
        progressPoints.setMax(maxProgress);
        // The animated setProgress(int, boolean) exists only from API 24, so older devices set the
        // value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressPoints.setProgress(currentProgress, true);
        } else {
            progressPoints.setProgress(currentProgress);
        }
    }

    public void setTextFollower(String followers) {
        txtFollowers.setText(followers);
    }

    public void setTextFollowing(String followings) {
        txtFollowing.setText(followings);
    }

    public void setTextLevel(String nameLevel) {
        txtLevel.setText(nameLevel);
    }

    public void setTextLevelName(String level) {
        txtNameLevel.setText(level);
    }

    public void setTextName(String userName) {
        txtName.setText(userName);
    }

    public void setTextPoints(String points) {
        txtPoints.setText(points);
    }

    @Override
    public void setTitle(String title) {
        if (uiCallback != null) {
            uiCallback.setToolbarTitle(title);
        }
    }

    public void setupTabs(String userId, boolean isMyUserView) {
        final List<Pair<String, Fragment>> pairTops = getPairTops(userId, isMyUserView);
        PagerTopsAdapter pagerTopsAdapter = new PagerTopsAdapter(getChildFragmentManager(), pairTops);
        viewPager.setAdapter(pagerTopsAdapter);
        // The limit equals the page count (four), so every tab fragment stays alive while the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(pairTops.size());
        tabs.setAllCaps(false);
        tabs.setTriangleIndicator(true);
        tabs.setViewPager(viewPager);
    }

    public void showEditProfile(boolean isSelf) {
        // GONE also removes the row's space, so the layout closes up for other users' profiles.
        rootEditText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
    }

    public void showEditText(boolean show) {
        edtName.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showFacebookButton(boolean show) {
        btnFacebook.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showFollowButton(boolean show) {
        buttonFollow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLabelName(boolean show) {
        txtName.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLayoutPoints(boolean show) {
        if (getView() == null) {
            return;
        }
        // Looked up on demand, like the points label, so it is safe to call when the view is
        // absent.
        View layoutPoints = getView().findViewById(R.id.root_points);
        layoutPoints.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
