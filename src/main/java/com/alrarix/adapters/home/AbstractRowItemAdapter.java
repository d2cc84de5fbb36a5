/*
 * Base adapter for one row of items. Subclasses supply the item list and per-position strings
 * (tags, title, subtitle, image URL) plus a placeholder. This class inflates the row layout, binds
 * those values into a shared ViewHolder and wires click and long-click callbacks. The setters are
 * read at create or bind time, so they need to be called before the holders they should affect are
 * created or bound. A long press dims the image and shows the play icons until the finger lifts.
 */
package com.alrarix.adapters.home;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.Podcast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

import java.util.List;

public abstract class AbstractRowItemAdapter<T> extends RecyclerView.Adapter<AbstractRowItemAdapter.ViewHolder>
{
    private ItemClickListener<T> longClickListener;

    private ItemClickListener<T> clickListener;
    /**
     * When this equals Podcast.getID(), images load through setImageWithProxy; null or any other
     * value uses setImage.
     */
    private String itemType;
    /**
     * Chooses addon_home_row_item instead of home_row_item in onCreateViewHolder; changing it
     * later only affects newly created holders.
     */
    private Boolean isAddon = false;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        ViewHolder holder;
        if(isAddon)
        {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addon_home_row_item, parent, false));
        }
        else
        {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row_item, parent, false));
        }
        // The typeface is applied once per holder here rather than on each bind, and recycled
        // holders keep it.
        TextViewFunctions.setRobotoTypeface(holder.itemView.getContext(), holder.title, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(holder.itemView.getContext(), holder.subtitle, "-Regular.ttf");
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Each view gets the same string as tag and content description, so every tag getter is
        // called twice per bind.
        holder.itemView.setTag(getItemViewTag(position));
        holder.itemView.setContentDescription(getItemViewTag(position));
        holder.title.setTag(getTitleTag(position));
        holder.title.setContentDescription(getTitleTag(position));
        holder.subtitle.setTag(getSubtitleTag(position));
        holder.subtitle.setContentDescription(getSubtitleTag(position));
        holder.image.setTag(getImageTag(position));
        holder.image.setContentDescription(getImageTag(position));

        holder.title.setText(getTitle(position));
        holder.subtitle.setText(getSubtitle(position));

        // Alpha and both icons are reset on every bind because a recycled holder may still show
        // the dimmed long-press state.
        holder.image.setAlpha(1f);
        if(itemType != null && itemType.equals(Podcast.getID()))
        {
            String imageUrl = ImageManager.getImageUrl(getImageUrl(position));
            ImageManager.getInstance().setImageWithProxy(imageUrl, ImageManager.getInstance().resourceIdToDrawable(getImagePlaceholder()), holder.image);
        }
        else
        {
            String imageUrl = ImageManager.getImageUrl(getImageUrl(position));
            ImageManager.getInstance().setImage(imageUrl, ImageManager.getInstance().resourceIdToDrawable(getImagePlaceholder()), holder.image);
        }


        // The lambda captures the bind-time position; the item handed to the listener is looked up
        // from getItems() when the click happens.
        holder.itemView.setOnClickListener(view ->
        {
            if (clickListener != null)
            {
                clickListener.onItemClick(getItems().get(position), getItems(), position);
            }
        });

        holder.circleIcon.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);

        if(longClickListener!=null)
        {
            // A long press shows the play and circle icons and drops the image alpha to 0.1 before
            // notifying the listener. Returning true consumes the event, so no click follows it.
            holder.itemView.setOnLongClickListener(view -> {
                holder.circleIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.image.setAlpha(0.1f);
                longClickListener.onItemClick(getItems().get(position), getItems(), position);
                return true;
            });

            // Returning false leaves the touch unconsumed, so click and long-click handling still
            // run. UP or CANCEL undoes the long-press highlight.
            holder.itemView.setOnTouchListener((view, event) -> {
                if(event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    holder.circleIcon.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.GONE);
                    holder.image.setAlpha(1f);
                }
                return false;
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // The count is read from getItems() on each call, so the row follows the subclass list as
        // it currently stands.
        return this.getItems().size();
    }

    /**
     * Placeholder drawable shown while the image at any position loads.
     */
    @DrawableRes
    public abstract int getImagePlaceholder();

    public abstract List<T> getItems();

    public abstract String getItemViewTag(int position);

    public abstract String getImageTag(int position);

    public abstract String getTitleTag(int position);

    public abstract String getSubtitleTag(int position);

    public abstract String getTitle(int position);

    public abstract String getSubtitle(int position);

    /**
     * The raw value returned here is passed through ImageManager.getImageUrl before loading.
     */
    public abstract String getImageUrl(int position);

    public void setClickListener(ItemClickListener<T> itemClickListener)
    {
        this.clickListener = itemClickListener;
    }

    public void setIsAddon(Boolean isAddon)
    {
        this.isAddon = isAddon;
    }

    public void setItemType(String itemType)
    {
        this.itemType = itemType;
    }

    public void setLongClickListener(ItemClickListener<T> itemClickListener)
    {
        longClickListener = itemClickListener;
    }

    /**
     * Caches the image, the two texts and the two overlay icons, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public RoundedImageView image;
        public TextView title;
        public TextView subtitle;
        public ImageView playIcon;
        public ImageView circleIcon;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            playIcon = itemView.findViewById(R.id.play_icon);
            circleIcon = itemView.findViewById(R.id.circle_icon);
        }

        public ViewHolder(@NonNull View itemView, Boolean isAddon)
        {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            playIcon = itemView.findViewById(R.id.play_icon);
            circleIcon = itemView.findViewById(R.id.circle_icon);
        }
    }
}
