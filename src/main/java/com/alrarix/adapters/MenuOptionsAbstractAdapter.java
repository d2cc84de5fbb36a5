/*
 * Binds a per-row options menu (play, add, download, show more, favorite, share) for RecyclerView
 * rows whose holders extend MenuOptionsViewHolder. onBindViewHolder first decides whether the
 * row's menu is visible, then runs each setup method. Each setup method shows or hides a view from
 * that position's MenuOptions flags and attaches a click handler that looks the item up through
 * getItems() and passes it to the matching listener. Download and favorite state arrive through
 * callbacks handed to onBindDownloadState and onBindFavoriteState, which subclasses override. The
 * lastMenuPosition field tracks the single toggled-open menu, and opening or closing a menu
 * rebinds the previously open row so its menu is hidden.
 */
package com.alrarix.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.rateus.DownloadIconUtil;
import com.draralor.imk.customviews.DownloadIconView;

import java.util.List;

/**
 * Use this adapter in case your RecyclerView item needs to have an option menu, like 'Add to Favorites', 'Download' and so on.
 * <P>
 * Extend this adapter instead of a {@link RecyclerView.Adapter} of your own and make your ViewHolder extend a {@link MenuOptionsViewHolder}.
 *
 * The view ids can be changed by overriding the id methods of MenuOptionsViewHolder.
 *
 * The menu is opened and closed on the three dots icon click, and only if both the "threeDotMenu" view and the
 * menu options view are not null.
 *
 * @param <T> Generic item type which will be used in the onBindViewHolder
 * @param <VH> Concrete type of the {@link MenuOptionsViewHolder}
 */
public abstract class MenuOptionsAbstractAdapter<T, VH extends MenuOptionsViewHolder> extends RecyclerView.Adapter<VH> {

    private ItemClickListener<T> addIconClickListener;
    private ItemClickListener<T> downloadIconClickListener;
    private ItemClickListener<T> favoriteIconClickListener;
    private ItemClickListener<T> itemClickListener;
    private MenuOpenListener menuOpenListener;
    private ItemClickListener<T> playIconClickListener;
    private ItemClickListener<T> shareIconClickListener;
    private ItemClickListener<T> showMoreIconClickListener;
    private ItemClickListener<T> threeDotClickListener;
    /**
     * Position whose menu was opened through the three-dot toggle, or NO_POSITION when none;
     * onBindViewHolder shows the menu only for this position or for always-visible rows, so at
     * most one toggled menu stays open.
     */
    private int lastMenuPosition = RecyclerView.NO_POSITION;

    /**
     * Override this method to provide the full list so the position parameter used here can be used to retrieve the proper item.
     */
    @NonNull
    public abstract List<T> getItems();

    /**
     * Read at bind time and again inside click handlers when the tap happens, so each lookup uses
     * whatever options the subclass returns for that position at that moment.
     */
    @NonNull
    public abstract MenuOptions getMenuOptions(int position);

    /**
     * Subclasses must override this whenever any row has hasDownloadOption, because
     * setupDownloadIcon calls it during binding and this default throws; the callback receives the
     * state value to display.
     */
    public void onBindDownloadState(VH holder, int position, GenericCallback<Integer> downloadStateCallback) {
        throw new IllegalStateException("onBindDownloadState not overridden in subclass");
    }

    /**
     * Called only when the favorite container and icon both exist and hasFavoriteOption is set,
     * and in that case binding throws without an override; the callback's boolean is the current
     * favorite state.
     */
    public void onBindFavoriteState(VH holder, int position, GenericCallback<Boolean> favoriteStateCallback) {
        throw new IllegalStateException("onBindFavoriteState not overridden in subclass");
    }

    /**
     * Called when the item has no download option; override it to hide or remove further views.
     */
    public void onDownloadOptionNotAvailable(VH holder, int position) {}

    /**
     * Hides only this holder's menu and clears lastMenuPosition without notifying the adapter,
     * since the change is applied directly to the view being tapped.
     */
    private void hideMenu(VH holder) {
        if (holder.menuOptionsView == null) {
            return;
        }
        holder.menuOptionsView.setVisibility(View.GONE);
        lastMenuPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Runs for any reported state other than the two special values, re-showing the container that
     * an earlier bind of this recycled holder may have hidden. A download tap closes the menu only
     * when the row is not always-visible and hideOnDownloadClick is set, then passes the item to
     * the download listener.
     */
    private void onDownloadStateAvailable(VH holder, int position, int downloadState) {
        if (holder.downloadIconContainer != null) {
            holder.downloadIconContainer.setVisibility(View.VISIBLE);
        }

        if (holder.downloadIcon != null) {
            DownloadIconUtil.setDownloadState(downloadState, holder.downloadIcon, holder.downloadLabel);
            holder.downloadIcon.setOnClickListener(v -> {
                if (!getMenuOptions(position).alwaysVisible && getMenuOptions(position).hideOnDownloadClick) {
                    hideMenu(holder);
                }
                if (downloadIconClickListener != null) {
                    downloadIconClickListener.onItemClick(getItems().get(position), getItems(), position);
                }
            });
        }

        // onBindViewHolder calls setupPlayIcon before setupDownloadIcon, so the download state has
        // the last word on the play icon: it is re-shown here only when the play option exists,
        // and the unavailable branch hides it regardless of hasPlayOption.
        if (holder.playIcon != null && getMenuOptions(position).hasPlayOption) {
            holder.playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the download container and the play icon, overriding what setupPlayIcon set
     * earlier in the same bind.
     */
    private void onDownloadStateUnavailable(VH holder) {
        if (holder.downloadIconContainer != null) {
            holder.downloadIconContainer.setVisibility(View.GONE);
        }

        if (holder.playIcon != null) {
            holder.playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the state on a CheckBox through its checked flag and on any other view through its
     * selected flag, then picks one of two metadata strings for the optional label according to
     * the same flag.
     */
    private static void setFavorite(boolean noResourceFavorite, @NonNull View favoriteIcon, @Nullable TextView favoriteLabel) {
        if (favoriteIcon instanceof CheckBox) {
            ((CheckBox)favoriteIcon).setChecked(noResourceFavorite);
        } else {
            favoriteIcon.setSelected(noResourceFavorite);
        }

        if (favoriteLabel != null) {
            if (noResourceFavorite) {
                favoriteLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos_desmarcar"));
            } else {
                favoriteLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos"));
            }
        }
    }

    private void setupAddIcon(VH holder, int position) {
        setupIcon(holder, holder.addIcon, position, getMenuOptions(position).hasAddOption, addIconClickListener);
    }

    /**
     * When the option is off, the container is hidden and the onDownloadOptionNotAvailable hook
     * runs so subclasses can hide extra views; when it is on, the container is shown first and the
     * final visibility is left to the state callback.
     */
    private void setupDownloadIcon(VH holder, int position) {
        if (getMenuOptions(position).hasDownloadOption) {
            if (holder.downloadIconContainer != null) {
                holder.downloadIconContainer.setVisibility(View.VISIBLE);
            }

            // state 0 hides the container, state 5 marks the download as unavailable
            onBindDownloadState(holder, position, downloadState -> {
                if (downloadState == 0) {
                    if (holder.downloadIconContainer != null) {
                        holder.downloadIconContainer.setVisibility(View.GONE);
                    }
                } else if (downloadState == 5) {
                    onDownloadStateUnavailable(holder);
                } else {
                    onDownloadStateAvailable(holder, position, downloadState);
                }
            });
        } else {
            if (holder.downloadIconContainer != null) {
                holder.downloadIconContainer.setVisibility(View.GONE);
            }
            onDownloadOptionNotAvailable(holder, position);
        }
    }

    /**
     * Does nothing when either the container or the icon is missing, so that row keeps its
     * previous visibility. Each state callback re-sets the icon and replaces its click listener; a
     * click displays the opposite of the reported state and then notifies the listener with the
     * item captured at bind time.
     */
    private void setupFavoriteIcon(VH holder, int position) {
        if (holder.favoriteIconContainer == null || holder.favoriteIcon == null) {
            return;
        }

        if (getMenuOptions(position).hasFavoriteOption) {
            holder.favoriteIconContainer.setVisibility(View.VISIBLE);
            final T item = getItems().get(position);
            onBindFavoriteState(holder, position, isAlreadyFavorite -> {
                setFavorite(isAlreadyFavorite, holder.favoriteIcon, holder.favoriteLabel);

                holder.favoriteIcon.setOnClickListener(v -> {
                    if (!getMenuOptions(position).alwaysVisible) {
                        hideMenu(holder);
                    }
                    setFavorite(!isAlreadyFavorite, holder.favoriteIcon, holder.favoriteLabel);

                    if (favoriteIconClickListener != null) {
                        favoriteIconClickListener.onItemClick(item, getItems(), position);
                    }
                });
            });
        } else {
            holder.favoriteIconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by play, add, show more and share. A missing view is skipped and a disabled option
     * hides the view. An enabled option gets a handler that closes a non-always-visible menu and
     * forwards the item at the bound position. The listener is the one passed at bind time, so a
     * listener set later applies only after a rebind.
     */
    private void setupIcon(VH holder, View view, int position, boolean hasThisOption, ItemClickListener<T> clickListener) {
        if (view == null) {
            return;
        }

        if (hasThisOption) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                if (!getMenuOptions(position).alwaysVisible) {
                    hideMenu(holder);
                }
                T currentItem = getItems().get(position);
                if (clickListener != null) {
                    clickListener.onItemClick(currentItem, getItems(), position);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setupPlayIcon(VH holder, int position) {
        setupIcon(holder, holder.playIcon, position, getMenuOptions(position).hasPlayOption, playIconClickListener);
    }

    /**
     * The share handler is attached to the container view, not to shareIcon.
     */
    private void setupShareIcon(VH holder, int position) {
        setupIcon(holder, holder.shareIconContainer, position, getMenuOptions(position).hasShareOption, shareIconClickListener);
    }

    private void setupShowMoreIcon(VH holder, int position) {
        setupIcon(holder, holder.showMoreIcon, position, getMenuOptions(position).hasShowMoreOption, showMoreIconClickListener);
    }

    private void setupThreeDotMenuIcon(VH holder, int position) {
        // With a three-dots listener the tap goes to it (a menu dialog) instead of the row menu.
        if (threeDotClickListener != null && holder.threeDotMenu != null) {
            holder.threeDotMenu.setOnClickListener(view ->
                    threeDotClickListener.onItemClick(getItems().get(position), getItems(), position));
            return;
        }
        // Always-visible rows get no toggle, and without a menu view there is nothing to toggle;
        // at tap time the current visibility decides between closing and opening.
        if (!getMenuOptions(position).alwaysVisible && holder.threeDotMenu != null && holder.menuOptionsView != null) {
            holder.threeDotMenu.setOnClickListener(view -> {
                if (holder.menuOptionsView.getVisibility() == View.VISIBLE) {
                    hideMenu(holder);
                } else {
                    showMenu(holder, position);
                }
            });
        }
    }

    /**
     * The previous position is saved before lastMenuPosition changes so that, on its rebind, it no
     * longer matches and its menu is hidden. Example: a menu is open on row 2 and row 5's dots are
     * tapped; row 5 shows its menu, lastMenuPosition becomes 5, and row 2 is rebound with its menu
     * GONE unless it is always-visible.
     */
    private void showMenu(VH holder, int position) {
        if (holder.menuOptionsView == null) {
            return;
        }

        int lastMenuItemPosition = lastMenuPosition;
        holder.menuOptionsView.setVisibility(View.VISIBLE);
        lastMenuPosition = position;
        notifyItemChanged(lastMenuItemPosition);
        if (menuOpenListener != null) {
            menuOpenListener.onMenuOpened(this, position);
        }
    }

    /**
     * Clears the open position first and then rebinds the row that had it, so onBindViewHolder
     * hides that row's menu.
     */
    public void closeMenu() {
        int lastOpenedMenuItemPosition = lastMenuPosition;
        lastMenuPosition = RecyclerView.NO_POSITION;
        notifyItemChanged(lastOpenedMenuItemPosition);
    }

    public void setAddIconClickListener(ItemClickListener<T> addIconClickListener) {
        this.addIconClickListener = addIconClickListener;
    }

    public void setDownloadIconClickListener(ItemClickListener<T> downloadIconClickListener) {
        this.downloadIconClickListener = downloadIconClickListener;
    }

    public void setFavoriteIconClickListener(ItemClickListener<T> favoriteIconClickListener) {
        this.favoriteIconClickListener = favoriteIconClickListener;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMenuOpenListener(MenuOpenListener menuOpenListener) {
        this.menuOpenListener = menuOpenListener;
    }

    public void setPlayIconClickListener(ItemClickListener<T> playIconClickListener) {
        this.playIconClickListener = playIconClickListener;
    }

    public void setShareIconClickListener(ItemClickListener<T> shareIconClickListener) {
        this.shareIconClickListener = shareIconClickListener;
    }

    public void setShowMoreIconClickListener(ItemClickListener<T> showMoreIconClickListener) {
        this.showMoreIconClickListener = showMoreIconClickListener;
    }

    public void setThreeDotClickListener(ItemClickListener<T> threeDotClickListener) {
        this.threeDotClickListener = threeDotClickListener;
    }

    /**
     * Matches by reference rather than equals and refreshes only the first matching row; an item
     * not in the list causes no refresh.
     */
    public void update(T itemToUpdate) {
        for (int i = 0; i < getItems().size(); i++) {
            if (itemToUpdate == getItems().get(i)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Menu visibility is set on every bind because holders are reused across positions; otherwise
     * a menu opened on one row would appear on whatever row the holder is rebound to.
     */
    @Override
    public void onBindViewHolder(@NonNull final VH holder, final int position) {
        if (holder.menuOptionsView != null) {
            if (getMenuOptions(position).alwaysVisible || lastMenuPosition == position) {
                holder.menuOptionsView.setVisibility(View.VISIBLE);
            } else {
                holder.menuOptionsView.setVisibility(View.GONE);
            }
        }

        // Order matters: setupPlayIcon runs before setupDownloadIcon so that the download state
        // can change the play icon's visibility afterwards.
        setupThreeDotMenuIcon(holder, position);

        setupPlayIcon(holder, position);
        setupAddIcon(holder, position);
        setupDownloadIcon(holder, position);
        setupShowMoreIcon(holder, position);
        setupFavoriteIcon(holder, position);
        setupShareIcon(holder, position);


        // A row tap closes any open menu first, then calls the item listener only when the bound
        // position still lies inside the current list.
        holder.itemView.setOnClickListener(v -> {
            closeMenu();
            if (itemClickListener != null && getItems().size() > position) {
                itemClickListener.onItemClick(getItems().get(position), getItems(), position);
            }
        });
    }

    /**
     * Notified by showMenu after a row's menu opens, with this adapter and the opened position.
     */
    public interface MenuOpenListener {
        void onMenuOpened(MenuOptionsAbstractAdapter adapter, int position);
    }
}
