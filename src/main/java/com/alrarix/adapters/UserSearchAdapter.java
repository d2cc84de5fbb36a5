/*
 * Shows users found by a search, each row with a profile picture, a name and a follower count
 * line. onBind tells the signed-in user apart from others through UserNameUtil, which loads the
 * picture and supplies the name shown. It also wires the row click to an optional
 * ItemClickListener. onBind receives the listener at bind time, so a listener set later only
 * reaches rows bound afterwards.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.UserVO;
import com.alrarix.utils.UserNameUtil;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.List;

/**
 * Adaptador responsable de crear la vista de cada usuario en los resultados de búsqueda.
 */
public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.ViewHolder> {

    private List<UserVO> users;
    /**
     * Null until setItemClickListener is called; clicks on rows bound before then do nothing.
     */
    private ItemClickListener<UserVO> itemClickListener;

    /**
     * Constructor
     */
    public UserSearchAdapter(List<UserVO> items) {
        this.users = items;
    }

    @NonNull
    private static String getNameOrEmail(@NonNull UserVO user) {
        if (Util.isNotEmpty(user.getFirstName())) {
            return user.getFirstName();
        } else if (Util.isNotEmpty(user.getEmail())) {
            return user.getEmail();
        }
        return "";
    }

    private static String getSubtitle(@NonNull UserVO user) {
        // The follower count is joined directly to the metadata text, so any space must come from
        // that text; for example, 12 followers give "12" followed by it.
        return user.getFollowers() + ApaManager.getInstance().getMetadata().getString("text_followers_item");
    }

    @Nullable
    private static String getTitle(@NonNull UserVO user) {
        if (user.getFirstName() != null && user.getLastName() != null) {
            if (user.getFirstName().contains(user.getLastName())) {
                return user.getFirstName();
            } else {
                return user.getFirstName() + " " + user.getLastName();
            }
        } else {
            return user.getFirstName();
        }
    }

    public static void onBind(ViewHolder viewHolder, List<UserVO> users, int position, @Nullable ItemClickListener<UserVO> itemClickListener) {
        final UserVO user = users.get(position);

        UserNameUtil.Companion userNameInstance = UserNameUtil.Companion;
        String userName;
        // For the signed-in user, the picture and name come from UserNameUtil's own data, not from
        // the UserVO.
        if (userNameInstance.isSelfUser(user.getId())) {
            userNameInstance.loadImageProfile(viewHolder.picture);
            userName = userNameInstance.getUserName();
        } else {
            userNameInstance.loadOtherImageProfile(user.getUserPhoto(), user.getFirstName(), viewHolder.picture);
            userName = userNameInstance.getOtherUserName(user.getFirstName());
        }
        viewHolder.title.setText(userName);
        viewHolder.subtitle.setText(getSubtitle(user));
        // The lambda keeps the listener passed to this call and checks it for null at click time;
        // the callback gets the user, the whole list and the position.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(user, users, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Expone un listener para cuando el item de la lista es presionado
     */
    public void setItemClickListener(ItemClickListener<UserVO> itemClickListener) {
        // Rows already bound keep the old listener until they are bound again, so set it before
        // binding or notify afterwards.
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        onBind(viewHolder, users, position, itemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_search, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends MenuOptionsViewHolder {

        @NonNull
        public ImageView picture;
        @NonNull
        public TextView title;
        @NonNull
        public TextView subtitle;

        public ViewHolder(@NonNull View view) {
            super(view);
            picture = view.findViewById(R.id.picture);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
