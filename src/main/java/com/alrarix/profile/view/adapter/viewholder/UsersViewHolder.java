/*
 * Binds one user profile into a list row: the name and picture, the follower count, points, level
 * and follow button state, and forwards taps on the row and on the follow button to the listener.
 * The constructor looks up the views once, and onBind refills them and reapplies fonts each time
 * the row is reused. The userId passed in at construction marks the one entry whose follow button
 * is hidden.
 */
package com.alrarix.profile.view.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.components.ButtonFollow;
import com.alrarix.profile.contract.UserSocialClickListener;
import com.alrarix.profile.model.UserProfile;
import com.alrarix.ui.adapter.BaseViewHolder;
import com.alrarix.utils.UserNameUtil;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

public class UsersViewHolder extends BaseViewHolder<UserProfile, UserSocialClickListener> {

    private TextView tvUserName, tvFollowers, tvPoints, tvLevel, tvFollowersLabel;
    private ButtonFollow btnFollow;
    private ImageView ivUser;
    private LinearLayout llUser, containerLevel;
    /**
     * Compared with each bound item's id in onBind, and a match hides that row's follow button.
     */
    private final String userId;

    public UsersViewHolder(@NonNull View itemView, UserSocialClickListener listener, String userId) {
        super(itemView, listener);
        this.userId = userId;
        // Views are looked up once here so that onBind and setFontFace can use the cached fields
        // on every rebind.
        setupViews();
    }

    private void setupViews() {
        tvUserName = itemView.findViewById(R.id.textview_user_name);
        ivUser = itemView.findViewById(R.id.imageview_user);
        tvFollowers = itemView.findViewById(R.id.textview_user_followers);
        tvLevel = itemView.findViewById(R.id.textview_level);
        tvPoints = itemView.findViewById(R.id.textview_points);
        btnFollow = itemView.findViewById(R.id.button_follow);
        llUser = itemView.findViewById(R.id.linearlayout_user);
        containerLevel = itemView.findViewById(R.id.container_level);
        tvFollowersLabel = itemView.findViewById(R.id.teview_followers);
    }

    @Override
    public void tagItem(String tag) {
    }

    @Override
    public void setFontFace() {
        Context context = itemView.getContext();
        TextViewFunctions.setTypeFace(context, tvUserName);
        TextViewFunctions.setTypeFace(context, tvFollowers);
        TextViewFunctions.setTypeFace(context, tvLevel);
        TextViewFunctions.setTypeFace(context, tvPoints);
    }

    @Override
    public void onBind(final UserProfile item, int position) {
        UserNameUtil.Companion companion = UserNameUtil.Companion;
        // usuario local
        if (companion.isSelfUser(item.getUserId())) {
            tvUserName.setText(companion.getUserName());
            companion.loadImageProfile(ivUser);
        } else { // otros usuario
            // Nombre de usuario
            tvUserName.setText(companion.getOtherUserName(item.getFirstName()));
            // Imagen de usuario
            companion.loadOtherImageProfile(item.getPhotoUser(), item.getFirstName(), ivUser);
        }
        // Followers
        String strFollowers = String.valueOf(item.getFollowers());
        tvFollowers.setText(strFollowers);
        // Points
        String strPoints = item.getPoints();
        tvPoints.setText(strPoints);
        // Level
        String strLevel = item.getLevel();
        tvLevel.setText(strLevel);
        // Follow
        btnFollow.setFollowing(item.isFollowing());
        // Rows are reused, and a follow tap on an earlier bind may have left the button disabled,
        // so each bind turns it back on.
        btnFollow.setEnabled(true);

        // Clicks
        llUser.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onUserClick(item);
            }
        });

        btnFollow.setOnClickListener(v -> {
            if (getListener() != null) {
                // Sends the requested new state, the opposite of what is shown: a button showing
                // following sends false. getAdapterPosition gives the row's position at tap time,
                // which stays correct if items moved after binding.
                getListener().onUserFollowClick(item, getAdapterPosition(), !btnFollow.isFollowing());
                // Blocks repeated taps until the next onBind enables the button again.
                btnFollow.setEnabled(false);
                // When the user's data is incomplete the button is put back at once, enabled and
                // showing not following.
                if (!UserUtils.userHasCompleteData(itemView.getContext())) {
                    btnFollow.setEnabled(true);
                    btnFollow.setFollowing(false);
                }
            }
        });

        // Hide the follow button on the profile owner's own entry
        boolean searching = item.getUserId().equals(userId);
        // INVISIBLE keeps the button's space in the layout, so the row lines up with the others.
        btnFollow.setVisibility(searching ? View.INVISIBLE : View.VISIBLE);

        setFontFace();
    }

}
