/*
 * Holds a country's home tops as one mutable container whose nested static classes give the shape
 * of each section. Most fields have only getters; banners, playlists and tracks also have setters,
 * so a mapper can swap those lists after the rest is filled. The album carousels share
 * SinglesBean, which implements WidgetInfo, so hints, releases, top albums and singles can all
 * feed a widget through the same three getters. Highlights elements are typed by subclass, not by
 * a field alone.
 */
package com.alrarix.models;

import com.alrarix.playermanager.interfaces.WidgetInfo;

import java.util.List;

/**
 * The home and widget tops of a country: banners, highlights, hints, moods, releases, singles,
 * top albums, the playlists and the top tracks. GetAppTopsParser maps the body and then replaces
 * the playlists and tracks with hand-mapped values.
 */
public class GetAppTopsVO {

    private List<BannersBean> banners;
    private HighlightsBean highlights;
    private List<HintsBean> hints;
    private List<MoodsBean> moods;
    private List<ReleasesBean> releases;
    private List<SinglesBean> singles;
    private List<TopAlbumsBean> topAlbums;
    /**
     * Two separate playlist lists: only playlists has a setter, so topPlaylists keeps whatever
     * value it was filled with.
     */
    private List<PlaylistVO> topPlaylists;
    private List<PlaylistVO> playlists;
    private List<TrackVO> tracks;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public HighlightsBean getHighlights() {
        return highlights;
    }

    public List<HintsBean> getHints() {
        return hints;
    }

    public List<MoodsBean> getMoods() {
        return moods;
    }

    public List<PlaylistVO> getPlaylists() {
        return playlists;
    }

    public List<ReleasesBean> getReleases() {
        return releases;
    }

    public List<SinglesBean> getSingles() {
        return singles;
    }

    public List<TopAlbumsBean> getTopAlbums() {
        return topAlbums;
    }

    public List<PlaylistVO> getTopPlaylists() {
        return topPlaylists;
    }

    public List<TrackVO> getTracks() {
        return tracks;
    }

    /**
     * Stores the caller's list reference itself, without a copy, so later changes to that list
     * show here; setPlaylists and setTracks do the same.
     */
    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public void setPlaylists(List<PlaylistVO> playlists) {
        this.playlists = playlists;
    }

    public void setTracks(List<TrackVO> tracks) {
        this.tracks = tracks;
    }

    /**
     * A home banner: "entidade" tells what it opens (album, playlist, radio, link) or marks an ad
     * slot ("advertisement", with its adKey).
     */
    public static class BannersBean {
        private String id;
        private String entidade;
        private String title;
        private String image;
        private String url;
        /**
         * An int, so a banner with no album reads 0, not null.
         */
        private int albumId;
        private String albumNome_original;
        private String artistaNome_original;
        private String path_capa;
        private String adKey;

        public String getAdKey() {
            return adKey;
        }

        public int getAlbumId() {
            return albumId;
        }

        public String getAlbumNome_original() {
            return albumNome_original;
        }

        public String getArtistaNome_original() {
            return artistaNome_original;
        }

        public String getEntidade() {
            return entidade;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getPath_capa() {
            return path_capa;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Banners have only these two setters, so a banner's kind and ad key can be changed after
         * mapping while its other fields stay as filled.
         */
        public void setAdKey(String adKey) {
            this.adKey = adKey;
        }

        public void setEntidade(String entidade) {
            this.entidade = entidade;
        }
    }

    /**
     * The highlights carousel: its title and its albums and playlists (HighlightsTypeDeserializer
     * picks the class of each element from its "entidade").
     */
    public static class HighlightsBean {
        private String title;
        /**
         * Declared with the base type; the elements can be HighlightsAlbum or HighlightsPlaylist,
         * which add no members, so only an instanceof check on the element tells them apart.
         */
        private List<HighlightsType> list;

        public List<HighlightsType> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public static class HighlightsType {
            private String id;
            /**
             * A plain string kept alongside the subclass; nothing in this class keeps it
             * consistent with the element's class.
             */
            private String type;
            private String title;
            private String subtitle;
            private String image;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }
        }

        public static class HighlightsAlbum extends HighlightsType {
        }

        public static class HighlightsPlaylist extends HighlightsType {
        }
    }

    public static class ArtistBean {
        private String artistName;

        public String getArtistName() {
            return artistName;
        }
    }

    /**
     * An album of a carousel; hints, releases and top albums have the same shape. The home widget
     * shows it by album id, cover and name.
     */
    public static class SinglesBean implements WidgetInfo {
        private int albumId;
        private String albumNome_original;
        private String path_capa;
        /**
         * May be null or empty when no artist came with the album; the widget getters below do not
         * read it.
         */
        private List<ArtistBean> artist;

        public int getAlbumId() {
            return albumId;
        }

        public String getAlbumNome_original() {
            return albumNome_original;
        }

        public List<ArtistBean> getArtist() {
            return artist;
        }

        public String getPath_capa() {
            return path_capa;
        }

        /**
         * The widget id is the numeric album id as text: albumId 1234 gives "1234", and an unset
         * id gives "0".
         */
        @Override
        public String getWidgetId() {
            return String.valueOf(albumId);
        }

        @Override
        public String getWidgetImage() {
            // Image and title are the same values as getPath_capa and getAlbumNome_original,
            // passed through unchanged.
            return path_capa;
        }

        @Override
        public String getWidgetTitle() {
            return albumNome_original;
        }
    }

    /**
     * HintsBean, ReleasesBean and TopAlbumsBean add nothing to SinglesBean; they only give each
     * carousel list its own element type.
     */
    public static class HintsBean extends SinglesBean {
    }

    public static class ReleasesBean extends SinglesBean {
    }

    public static class TopAlbumsBean extends SinglesBean {
    }

    /**
     * A mood playlist.
     */
    public static class MoodsBean {
        /**
         * Unlike the album carousels, a mood does not implement WidgetInfo, and it is keyed by a
         * string id rather than an int album id.
         */
        private String id;
        private String title;
        private String pathCover;
        private String pathCoverHD;
        private String user_first_name;
        private String playlistType;

        public String getId() {
            return id;
        }

        public String getPathCover() {
            return pathCover;
        }

        public String getPathCoverHD() {
            return pathCoverHD;
        }

        public String getPlaylistType() {
            return playlistType;
        }

        public String getTitle() {
            return title;
        }

        public String getUser_first_name() {
            return user_first_name;
        }
    }
}
