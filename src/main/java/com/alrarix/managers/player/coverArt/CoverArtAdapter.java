/*
 * Supplies one ViewPager page per MediaInfo item, each inflated from a cover layout. The page's
 * image is loaded through the ImageManager singleton with a placeholder chosen by media type, and
 * episodes go through the proxy loader with the podcast size cap. A tap-able upsell banner is made
 * visible only for tracks whose playlist is not free, and only when both the adapter flag and the
 * upsell controller allow it. The inflated views are the page objects themselves. The setters call
 * notifyDataSetChanged only when the list reference or the flag really changes.
 */
package com.alrarix.managers.player.coverArt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alrarix.managers.ImageManager;
import com.alrarix.models.Episode;
import com.alrarix.models.TrackVO;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.R;
import com.draralor.imk.controller.ControllerUpsellMapping;

import java.util.ArrayList;
import java.util.List;

public class CoverArtAdapter extends PagerAdapter {

    private static final int MEDIA_TYPE_ALBUM = 0;
    private static final int MEDIA_TYPE_ARTIST = 1;
    private static final int MEDIA_TYPE_PLAYLIST = 2;

    private final Activity activity;
    /**
     * The two-argument constructor keeps this empty list; the other constructor may replace it
     * with null, which getCount treats as zero pages.
     */
    private List<MediaInfo> mediaInfos = new ArrayList<>();
    private final ImageManager imManager;
    private boolean showBanner;

    public CoverArtAdapter(Activity activity, List<MediaInfo> mediaInfos, boolean showBanner) {
        this.activity = activity;
        this.imManager = ImageManager.getInstance();
        this.mediaInfos = mediaInfos;
        this.showBanner = showBanner;
    }

    public CoverArtAdapter(Activity activity, boolean showBanner) {
        this.activity = activity;
        this.imManager = ImageManager.getInstance();
        this.showBanner = showBanner;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated layout as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object object) {
        collection.removeView((View) object);
    }

    @Override
    public int getCount() {
        return (mediaInfos == null || mediaInfos.isEmpty()) ? 0 : mediaInfos.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        // The layout is not attached during inflation; it is added to the container explicitly
        // just before it is returned.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(collection.getContext()).inflate(R.layout.pm_cover_art_item, collection, false);
        ImageView coverArt = layout.findViewById(R.id.newplayer_cover_art);

        // If the layout has no cover image view, the page is still added but stays without an
        // image or banner.
        if (coverArt != null) {
            MediaInfo mediaInfo = mediaInfos.get(position);

            int placeHolder = getPlaceHolder(mediaInfo.getMediaType());

            if(mediaInfo instanceof Episode) {
                imManager.setImageWithProxy(
                        ImageManager.getImageUrl(mediaInfos.get(position).getCoverPhoto()),
                        imManager.resourceIdToDrawable(placeHolder),
                        coverArt,
                        ImageManager.PODCAST_IMAGE_MAX_SIZE,
                        ImageManager.PODCAST_IMAGE_MAX_SIZE);
            } else {
                imManager.setImage(
                        ImageManager.getImageUrl(mediaInfos.get(position).getCoverPhoto()),
                        imManager.resourceIdToDrawable(placeHolder),
                        coverArt);
            }

            // The instanceof test comes first, so the cast to TrackVO only runs for tracks.
            boolean needsShowBanner = mediaInfo instanceof TrackVO &&
                    !((TrackVO) mediaInfos.get(position)).isPlaylistTypeFree();

            // Each page is inflated fresh, and this code only ever sets the banner to visible; it
            // never hides it.
            if (showBanner && needsShowBanner &&
                    ControllerUpsellMapping.showPlayerTicker()) {

                View bannerLayout = layout.findViewById(R.id.banner);
                bannerLayout.setVisibility(View.VISIBLE);

                bannerLayout.setOnClickListener(v -> ControllerUpsellMapping.getInstance()
                        .atFullPlayerBanner(activity, null));
            }
        }

        collection.addView(layout);
        return layout;
    }

    public void setItems(List<MediaInfo> items) {
        // The lists are compared by reference, so changing the same list in place and passing it
        // again does not notify. Because getItemPosition is not overridden, pages that already
        // exist are kept when notified.
        if (this.mediaInfos != items) {
            this.mediaInfos = items;
            notifyDataSetChanged();
        }
    }

    public void setShowBanner(boolean show) {
        if (showBanner != show) {
            showBanner = show;
            notifyDataSetChanged();
        }
    }

    /**
     * A single notification covers a change to either the list or the banner flag.
     */
    public void setItems(List<MediaInfo> items, boolean showBanner) {
        if (mediaInfos != items || this.showBanner != showBanner) {
            mediaInfos = items;
            this.showBanner = showBanner;
            notifyDataSetChanged();
        }
    }

    /**
     * For example, type 1 gives the radios placeholder, 2 or 3 give the artist placeholder, and
     * any other value, including 0, gives the playlists placeholder.
     */
    private int getPlaceHolder(int mediaType) {
        switch (mediaType) {
            case 1:
                return R.drawable.place_holder_radios;
            case 2:
            case 3:
                return R.drawable.place_holder_artista;
            default:
                return R.drawable.place_holder_playlists;
        }
    }
}
