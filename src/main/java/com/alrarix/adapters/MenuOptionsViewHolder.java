/*
 * Finds a row's menu-related views once, in the constructor, and keeps them in public nullable
 * fields that MenuOptionsAbstractAdapter reads while binding. Each view is located by an id from
 * an overridable getter, so a subclass can point the holder at other layout ids. Any id absent
 * from the layout leaves its field null, and the adapter then skips that view. The download and
 * favorite containers forward taps to their icons, so the icon's click handler also serves the
 * whole container.
 */
package com.alrarix.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.draralor.imk.R;
import com.draralor.imk.customviews.DownloadIconView;

public abstract class MenuOptionsViewHolder extends RecyclerView.ViewHolder {
    @Nullable public final View threeDotMenu;
    @Nullable public final View menuOptionsView;
    @Nullable public final View playIcon;

    @Nullable public final DownloadIconView downloadIcon;
    @Nullable public final View downloadIconContainer;
    @Nullable public final TextView downloadLabel;
    @Nullable public final View addIcon;
    @Nullable public final View showMoreIcon;
    @Nullable public final View favoriteIcon;
    @Nullable public final TextView favoriteLabel;
    @Nullable public final View favoriteIconContainer;
    @Nullable public final View shareIconContainer;
    @Nullable public final View shareIcon;
    @Nullable public final TextView shareLabel;

    /**
     * Every id getter is called from the constructor, before a subclass's own fields are
     * initialised, so overrides must return values that do not depend on subclass instance state.
     */
    @IdRes
    public int getAddIconId() {
        return R.id.btn_list_item_adicionar;
    }
    @IdRes
    public int getDownloadIconContainerId() {
        return R.id.btn_list_item_baixar;
    }
    @IdRes
    public int getDownloadIconId() {
        return R.id.img_menu_download;
    }
    @IdRes
    public int getDownloadLabelId() {
        return R.id.txt_menu_download;
    }
    @IdRes
    public int getFavoriteContainterId() {
        return R.id.btn_list_item_favorite;
    }
    @IdRes
    public int getFavoriteIconId() {
        return R.id.img_menu_favoritar;
    }
    @IdRes
    public int getFavoriteLabelId() {
        return R.id.txt_menu_favoritar;
    }
    @IdRes
    public int getMenuOptionsId() {
        return R.id.menu_options;
    }
    @IdRes
    public int getPlayIconId() {
        return R.id.btn_list_item_tocar;
    }
    @IdRes
    public int getShareContainerId() {
        return R.id.btn_list_item_share;
    }
    @IdRes
    public int getShareIconId() {
        return R.id.img_bt_seguir;
    }
    @IdRes
    public int getShareLabelId() {
        return R.id.text_list_item_share;
    }
    @IdRes
    public int getShowMoreIconId() {
        return R.id.btn_list_item_opcoes;
    }
    @IdRes
    public int getThreeDotMenuId() {
        return R.id.three_dot_menu;
    }

    /**
     * The views are looked up by the ids returned from the overridable id methods.
     *
     * <P>Extra views that are referenced by id on the constructor have to be found manually in the subclass:
     *
     * itemView.findViewById(getXXXViewId())
     */
    public MenuOptionsViewHolder(@NonNull View view) {
        super(view);
        threeDotMenu = itemView.findViewById(getThreeDotMenuId());
        menuOptionsView = itemView.findViewById(getMenuOptionsId());
        playIcon = itemView.findViewById(getPlayIconId());
        downloadIcon = itemView.findViewById(getDownloadIconId());

        downloadIconContainer = itemView.findViewById(getDownloadIconContainerId());
        if (downloadIconContainer != null) {
            // performClick runs whatever listener the adapter later attaches to downloadIcon, so
            // the forwarding works without the container knowing that handler.
            downloadIconContainer.setOnClickListener(v -> downloadIcon.performClick());
        }

        downloadLabel = itemView.findViewById(getDownloadLabelId());
        addIcon = itemView.findViewById(getAddIconId());
        showMoreIcon = itemView.findViewById(getShowMoreIconId());

        favoriteIcon = itemView.findViewById(getFavoriteIconId());
        favoriteLabel = itemView.findViewById(getFavoriteLabelId());
        favoriteIconContainer = itemView.findViewById(getFavoriteContainterId());
        if (favoriteIconContainer != null) {
            // The same forwarding applies to favorites: a tap on the container triggers the
            // favorite icon's listener, which setupFavoriteIcon installs.
            favoriteIconContainer.setOnClickListener(v -> favoriteIcon.performClick());
        }

        shareIconContainer = itemView.findViewById(getShareContainerId());
        shareIcon = itemView.findViewById(getShareIconId());
        shareLabel = itemView.findViewById(getShareLabelId());
    }
}
