/*
 * Supplies track rows to the shared row-item adapter. The title comes from the track name, the
 * subtitle from the first artist name and the image from the album cover, and each view tag is the
 * caller's prefix plus the track id. Every position-based getter reads the list passed to the
 * constructor.
 */
package com.alrarix.adapters.home;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.TrackVO;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.List;

public class TrackAdapter extends AbstractRowItemAdapter<TrackVO> {
    final private List<TrackVO> tracks;
    /**
     * Goes in front of every tag, so the same id gives different tags under different prefixes;
     * prefix "top" with id 42 gives "topimage_42", "toptitle_42", "topsubtitle_42" and "top42".
     */
    final private String tagPrefix;

    public TrackAdapter(List<TrackVO> tracks, ItemClickListener<TrackVO> itemClickListener, String tagPrefix) {
        this.tracks = tracks;
        this.tagPrefix = tagPrefix;
        this.setClickListener(itemClickListener);
    }

    @Override
    public String getImageTag(int position) {
        return tagPrefix + "image_" + getItems().get(position).getId();
    }

    @Override
    public String getImageUrl(int position) {
        return tracks.get(position).getAlbumCover();
    }

    @Override
    public String getItemViewTag(int position) {
        return tagPrefix + "" + getItems().get(position).getId();
    }

    @Override
    public List<TrackVO> getItems() {
        return tracks;
    }

    @Override
    public String getSubtitle(int position) {
        TrackVO track = tracks.get(position);
        // Gives null, so no subtitle, when Util.isNotEmpty rejects the track's artist name list;
        // otherwise only the first name is shown.
        return Util.isNotEmpty(track.getArtistName()) ? track.getArtistName().get(0) : null;
    }

    @Override
    public String getSubtitleTag(int position) {
        return tagPrefix + "subtitle_" + getItems().get(position).getId();
    }

    @Override
    public String getTitle(int position) {
        return tracks.get(position).getName();
    }

    @Override
    public String getTitleTag(int position) {
        return tagPrefix + "title_" + getItems().get(position).getId();
    }

    @Override
    public int getImagePlaceholder() {
        return R.drawable.ic_place_holder_playlists;
    }
}
