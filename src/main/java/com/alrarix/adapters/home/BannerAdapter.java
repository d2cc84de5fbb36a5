/*
 * Binds a list of banners, where each banner's entity string decides whether its position shows an
 * ad or an image banner. For image banners, isGenreHome picks between the genre layout and the
 * regular layout. getItemViewType drives both onCreateViewHolder and onBindViewHolder, so the
 * three type constants must stay in step across them. Image banners switch scale type once their
 * picture loads, and album and playlist entities also get a long-press preview. Ad positions reuse
 * AdView instances held in the caller's SparseArray, keyed by adapter position.
 */
package com.alrarix.adapters.home;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.imagemanager.interfaces.ImageCallback;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.GetAppTopsVO;
import com.google.android.gms.ads.AdView;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder>
{
    /**
     * One holder class serves all three layouts. Title and subtitle are nullable because they may
     * be absent from an inflated layout, and bindRegularBanner checks them before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @NonNull
        public ImageView image;
        @NonNull
        public ImageView playIcon;
        @NonNull
        public ImageView circleIcon;
        @Nullable
        public TextView title;
        @Nullable
        public TextView subtitle;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            playIcon = itemView.findViewById(R.id.play_icon);
            circleIcon = itemView.findViewById(R.id.circle_icon);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * getItemViewType returns AD_TYPE for the entity "advertisement". Otherwise it returns
     * BANNER_GENRE when isGenreHome is true and BANNER when it is false.
     */
    private static final int AD_TYPE = 1;
    private static final int BANNER_GENRE = 2;
    private static final int BANNER = 0;
    private final List<GetAppTopsVO.BannersBean> banners;
    /**
     * AdViews supplied by the caller, keyed by adapter position; when the map is null, ad
     * positions stay empty.
     */
    private final SparseArray<AdView> adViewMap;
    private final ItemClickListener<GetAppTopsVO.BannersBean> clickListener;
    private final ItemClickListener<GetAppTopsVO.BannersBean> longClickListener;
    private final boolean isGenreHome;

    public BannerAdapter(List<GetAppTopsVO.BannersBean> banners, SparseArray<AdView> adViewMap, boolean isGenreHome,
                         ItemClickListener<GetAppTopsVO.BannersBean> clickListener,
                         ItemClickListener<GetAppTopsVO.BannersBean> longClickListener)
    {
        this.banners = banners;
        this.adViewMap = adViewMap;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.isGenreHome = isGenreHome;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        switch (viewType)
        {
            case BANNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_home, parent, false);
                break;
            case AD_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.advertisement_home, parent, false);
                break;
            case BANNER_GENRE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_home_genre, parent, false);
                break;
            default:
                // Only the three constants from getItemViewType reach this switch; any other value
                // throws at once.
                throw new IllegalArgumentException("Unrecognized view type: " + viewType);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position)
    {
        // The tag is set before the type split, so ad positions are tagged too.
        holder.itemView.setTag(getItemViewTag(position));
        holder.itemView.setContentDescription(getItemViewTag(position));
        if (getItemViewType(position) == AD_TYPE)
        {
            bindAdBanner(holder, position);
        }
        else
        {
            bindRegularBanner(holder, position);
        }

    }

    private String getItemViewTag(int position)
    {
        if (getItemViewType(position) == AD_TYPE)
        {
            // Ads are tagged by position, for example "banners_advertisement_3". Other banners are
            // tagged by entity, so an album with id 42 gives "banners_album_42".
            return "banners_advertisement_" + position;
        }
        return "banners_" + getTagSuffix(banners.get(position));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindRegularBanner(final ViewHolder holder, int position)
    {
        final GetAppTopsVO.BannersBean banner = banners.get(position);
        ImageView imageView = holder.image;
        // Alpha, icons and scale type are reset first, because a recycled holder may carry the
        // dimmed long-press state or CENTER_CROP from an earlier banner.
        imageView.setAlpha(1f);
        holder.playIcon.setVisibility(View.GONE);
        holder.circleIcon.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // CENTER_INSIDE fits the placeholder while loading, and onLoaded switches to CENTER_CROP
        // to fill the view. On failure the scale stays CENTER_INSIDE.
        ImageCallback imageCallback = new ImageCallback()
        {
            @Override
            public void onLoaded()
            {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onFail(Throwable exception)
            {

            }
        };
        ImageManager.getInstance().setImageWithCallback(ImageManager.getImageUrl(validateImage(banner)), getPlaceholder(getItemViewType(position)), imageCallback, holder.image);
        holder.itemView.setOnClickListener(view ->
        {
            if (clickListener != null)
            {
                clickListener.onItemClick(banner, banners, position);
            }
        });

        // Listeners are cleared before the check below, so a holder recycled from a long-clickable
        // banner does not keep them for a banner that is not.
        holder.itemView.setOnLongClickListener(null);
        holder.itemView.setOnTouchListener(null);

        if (isLongClickable(banner) && longClickListener != null)
        {
            holder.itemView.setOnLongClickListener(view ->
            {
                holder.circleIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.image.setAlpha(0.1f);
                longClickListener.onItemClick(banner, banners, position);
                return true;
            });

            // Returning false leaves the event for click and long-click handling. UP or CANCEL
            // undoes the long-press highlight.
            holder.itemView.setOnTouchListener((view, event) ->
            {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    holder.circleIcon.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.GONE);
                    holder.image.setAlpha(1f);
                }
                return false;
            });
        }

        if (holder.title != null)
        {
            holder.title.setText(banner.getArtistaNome_original());
            holder.title.setTag(getTitleTag(banner));
            holder.title.setContentDescription(getTitleTag(banner));
        }

        if (holder.subtitle != null)
        {
            // The subtitle is parsed as HTML, so markup in the album name or title is rendered
            // rather than shown literally.
            holder.subtitle.setText(Html.fromHtml(getSubtitle(banner)));
            holder.subtitle.setTag(getSubtitleTag(banner));
            holder.subtitle.setContentDescription(getSubtitleTag(banner));
        }
    }

    private static boolean isLongClickable(GetAppTopsVO.BannersBean banner)
    {
        // Only album and playlist entities get the long-press preview. Calling equals on the
        // literal keeps a null entity false here.
        return "album".equals(banner.getEntidade())
                || "playlist".equals(banner.getEntidade());
    }

    private static String getSubtitleTag(GetAppTopsVO.BannersBean banner)
    {
        return "banners_subtitle_" + getTagSuffix(banner);
    }

    private static String getSubtitle(GetAppTopsVO.BannersBean banner)
    {
        if (Util.isNotEmpty(banner.getAlbumNome_original()))
        {
            return banner.getAlbumNome_original();
        }
        return banner.getTitle();
    }

    private static String getTitleTag(GetAppTopsVO.BannersBean banner)
    {
        return "banners_title_" + getTagSuffix(banner);
    }

    /**
     * Unknown entities return null, which string concatenation turns into the suffix "null". A
     * null entity makes this switch throw NullPointerException.
     */
    private static String getTagSuffix(GetAppTopsVO.BannersBean banner)
    {
        switch (banner.getEntidade())
        {
            case "album":
                return "album_" + banner.getAlbumId();
            case "link":
                return "link_" + banner.getUrl();
            case "playlist":
                return "playlist_" + banner.getId();
            case "radioStation":
                return "radio_" + banner.getId();
            default:
                return null;
        }
    }

    /**
     * Genre banners get the playlists placeholder; BANNER and any other type get the banner
     * placeholder.
     */
    private static Drawable getPlaceholder(int type)
    {
        switch (type)
        {
            case BANNER_GENRE:
                return ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_playlists);
            default:
                return ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_banner_playlists);
        }
    }


    private void bindAdBanner(final ViewHolder holder, int position)
    {
        View itemView = holder.itemView;
        if (itemView instanceof ViewGroup)
        {
            final ViewGroup viewGroup = (ViewGroup) itemView;
            // The ad layout is emptied on every bind, since a recycled holder may still contain
            // the AdView of another position.
            viewGroup.removeAllViews();
            if (adViewMap != null && adViewMap.get(position) != null)
            {
                AdView adView = adViewMap.get(position);
                // A View can have only one parent, so the AdView is detached from wherever it was
                // last shown before addView. Otherwise addView would throw IllegalStateException.
                if (adView.getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // While the AdView is still loading nothing is added, leaving the slot empty until
                // this position is bound again.
                if (!adView.isLoading())
                {
                    ((ViewGroup) holder.itemView).addView(adView);
                }
            }
        }
    }

    private static String validateImage(GetAppTopsVO.BannersBean banner)
    {
        // An empty image or the value "." falls back to the cover path.
        if (Util.isEmpty(banner.getImage()) || banner.getImage().equals("."))
        {
            return banner.getPath_capa();
        }
        return banner.getImage();
    }

    @Override
    public int getItemCount()
    {
        return banners.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Calling equals on the literal means a null entity picks a banner type instead of
        // throwing here.
        if ("advertisement".equals(banners.get(position).getEntidade()))
        {
            return AD_TYPE;
        }
        return isGenreHome ? BANNER_GENRE : BANNER;
    }
}
