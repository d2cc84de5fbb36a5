/*
 * Creates user card rows from cardview_item_user, giving each UsersViewHolder the click listener
 * and the signed-in user's id.
 */
package com.alrarix.profile.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.profile.contract.UserSocialClickListener;
import com.alrarix.profile.model.UserProfile;
import com.alrarix.profile.view.adapter.viewholder.UsersViewHolder;
import com.alrarix.ui.adapter.BaseAdapter;
import com.draralor.imk.R;
import com.draralor.imk.model.User;

public class FollowingUserAdapter extends BaseAdapter<UserProfile, UserSocialClickListener, UsersViewHolder> {


    private final String userId;

    public FollowingUserAdapter(Context context, UserSocialClickListener listener) {
        super(context, listener);
        // The user id is read from shared preferences once, in the constructor, and the same value
        // goes to every holder; a later change of the stored user is not seen by this adapter.
        User user = User.loadSharedPreference(context);
        userId = user.getUserId();
    }

    @NonNull
    @Override
    public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflate(R.layout.cardview_item_user, parent);
        return new UsersViewHolder(inflate, getListener(), userId);
    }
}
