/*
 * Supplies AbstractRowItemAdapter with album data. Each hook reads the album at the given position
 * from the list passed in, and both click listeners are handed to the base class at construction.
 */
package com.alrarix.adapters.home;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.GetAppTopsVO;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.List;

/**
 * Album row (top albums, releases, singles). Every tag is built from the album id with a "top_albums_" prefix.
 */
public class AlbumAdapter<T extends GetAppTopsVO.SinglesBean> extends AbstractRowItemAdapter<T>
{
    /**
     * The list is kept by reference, not copied, so changes the caller makes are seen on the next
     * bind or count.
     */
    private final List<T> albums;

    public AlbumAdapter(List<T> albums,
                        ItemClickListener<T> itemClickListener,
                        ItemClickListener<T> longClickListener)
    {
        this.albums = albums;
        setClickListener(itemClickListener);
        setLongClickListener(longClickListener);
    }

    @Override
    public int getImagePlaceholder()
    {
        return R.drawable.ic_place_holder_album;
    }

    @Override
    public List<T> getItems()
    {
        return albums;
    }

    @Override
    public String getItemViewTag(int position)
    {
        return  "top_albums_" + getItems().get(position).getAlbumId();
    }

    @Override
    public String getImageTag(int position)
    {
        return "top_albums_image_" + getItems().get(position).getAlbumId();
    }

    @Override
    public String getTitleTag(int position)
    {

        return "top_albums_title_" + getItems().get(position).getAlbumId();
    }

    @Override
    public String getSubtitleTag(int position)
    {
        return "top_albums_subtitle_" + getItems().get(position).getAlbumId();
    }

    @Override
    public String getTitle(int position)
    {
        return albums.get(position).getAlbumNome_original();
    }

    @Override
    public String getSubtitle(int position)
    {
        // Only the first artist's name is used. When Util.isNotEmpty rejects the artist list, the
        // subtitle is null, which TextView shows as empty text.
        T album = albums.get(position);
        if (Util.isNotEmpty(album.getArtist()))
        {
            return album.getArtist().get(0).getArtistName();
        }
        return null;
    }

    @Override
    public String getImageUrl(int position)
    {
        // Cover path; the base class turns it into a loadable URL through
        // ImageManager.getImageUrl.
        return albums.get(position).getPath_capa();
    }
}
