/*
 * Holds the boolean flags that decide which menu actions an item row offers and whether its menu
 * is always visible, plus named presets built through the nested Builder. Every flag defaults to
 * false, so a preset only has to switch on what it wants, and getEmpty leaves everything off. The
 * Builder's setters write into one MenuOptions created with the builder, and build returns that
 * same object rather than a copy. The fields are public, so callers can read or change them
 * directly after building.
 */
package com.alrarix.adapters;

public class MenuOptions {

    public static class Builder {
        /**
         * Created once per builder; setters called after build still change the object already
         * handed out, so a builder is meant for a single build.
         */
        private MenuOptions menuOptions = new MenuOptions();

        public MenuOptions build() {
            return menuOptions;
        }

        public Builder setAddOption(boolean addOption) {
            this.menuOptions.setHasAddOption(addOption);
            return this;
        }

        public Builder setAlwaysVisible(boolean alwaysVisible) {
            this.menuOptions.setAlwaysVisible(alwaysVisible);
            return this;
        }

        public Builder setDownloadOption(boolean downloadOption) {
            this.menuOptions.setHasDownloadOption(downloadOption);
            return this;
        }

        public Builder setFavoriteOption(boolean favorite) {
            this.menuOptions.setHasFavoriteOption(favorite);
            return this;
        }

        public Builder setHideOnDownloadClick(boolean hideOnDownloadClick) {
            this.menuOptions.setHideOnDownloadClick(hideOnDownloadClick);
            return this;
        }

        public Builder setPlayOption(boolean playOption) {
            this.menuOptions.setHasPlayOption(playOption);
            return this;
        }

        public Builder setShareOption(boolean share) {
            this.menuOptions.setHasShareOption(share);
            return this;
        }

        public Builder setShowMoreOptions(boolean moreOptios) {
            this.menuOptions.setHasShowMoreOption(moreOptios);
            return this;
        }
    }

    public boolean hasAddOption;
    public boolean hasDownloadOption;
    public boolean hasFavoriteOption;
    public boolean hideOnDownloadClick;
    public boolean hasPlayOption;
    public boolean hasShareOption;
    public boolean hasShowMoreOption;
    /**
     * Presets that take isTablet or isLandScape pass that value straight into this flag.
     */
    public boolean alwaysVisible;

    /**
     * Differs from forNewFreeExperienceUsers only in the download option, which is off here and on
     * there.
     */
    public static MenuOptions forFreeUsers() {
        return new Builder()
                .setAlwaysVisible(false)
                .setPlayOption(false)
                .setDownloadOption(false)
                .setShowMoreOptions(true)
                .setAddOption(true)
                .setHideOnDownloadClick(true)
                .build();
    }

    public static MenuOptions forNewFreeExperienceUsers() {
        return new Builder()
                .setAlwaysVisible(false)
                .setPlayOption(false)
                .setDownloadOption(true)
                .setShowMoreOptions(true)
                .setAddOption(true)
                .setHideOnDownloadClick(true)
                .build();
    }

    /**
     * Play and more-options on, add and download off; it yields the same flags as
     * forOffline(false).
     */
    public static MenuOptions forOffline() {
        return new Builder()
                .setAlwaysVisible(false)
                .setPlayOption(true)
                .setDownloadOption(false)
                .setShowMoreOptions(true)
                .setAddOption(false)
                .setDownloadOption(false)
                .setHideOnDownloadClick(false)
                .build();
    }

    public static MenuOptions forOffline(boolean isLandScape) {
        return new Builder()
                .setAlwaysVisible(isLandScape)
                .setPlayOption(true)
                .setDownloadOption(false)
                .setShowMoreOptions(true)
                .setAddOption(false)
                .setDownloadOption(false)
                .setHideOnDownloadClick(false)
                .build();
    }

    /**
     * isNUDE only controls play: getAlbumMenuOptions(true, false) gives more-options, download,
     * add and hide-on-download on, and play and always-visible off. Share and favorite stay false
     * because they are never set.
     */
    public static MenuOptions getAlbumMenuOptions(boolean isNUDE, boolean isTablet) {
        return new Builder()
                .setShowMoreOptions(true)
                .setDownloadOption(true)
                .setAddOption(true)
                .setHideOnDownloadClick(true)
                .setPlayOption(!isNUDE)
                .setAlwaysVisible(isTablet)
                .build();
    }

    /**
     * Only share and favorite are switched on; more-options, add, download and play stay false.
     */
    public static MenuOptions getArtistMenuOptions(boolean isTablet) {
        return new Builder()
                .setShareOption(true)
                .setFavoriteOption(true)
                .setAlwaysVisible(isTablet)
                .build();
    }

    /**
     * Same flags as getTrackMenuOptions(false, false); setting alwaysVisible to false matches the
     * field's default.
     */
    public static MenuOptions getDefault() {
        return new Builder()
                .setAlwaysVisible(false)
                .setAddOption(true)
                .setDownloadOption(true)
                .setPlayOption(true)
                .setShowMoreOptions(true)
                .setHideOnDownloadClick(true)
                .build();
    }

    public static MenuOptions getEmpty() {
        return new Builder()
                .build();
    }

    /**
     * Unlike the track preset, favorite is on and play is never set, so it stays false.
     */
    public static MenuOptions getHistoryTrackMenuOptions(boolean isTablet) {
        return new Builder()
                .setShowMoreOptions(true)
                .setAddOption(true)
                .setFavoriteOption(true)
                .setDownloadOption(true)
                .setHideOnDownloadClick(true)
                .setAlwaysVisible(isTablet)
                .build();
    }

    /**
     * Add is set false explicitly, so playlist rows offer download, more-options and play unless
     * isNUDE is true.
     */
    public static MenuOptions getPlaylistMenuOptions(boolean isNUDE, boolean isTablet) {
        return new Builder()
                .setPlayOption(!isNUDE)
                .setAddOption(false)
                .setDownloadOption(true)
                .setShowMoreOptions(true)
                .setHideOnDownloadClick(true)
                .setAlwaysVisible(isTablet)
                .build();
    }

    /**
     * Podcasts offer only the share option.
     */
    public static MenuOptions getPodcastMenuOptions(boolean isTablet) {
        return new Builder()
                .setShareOption(true)
                .setAlwaysVisible(isTablet)
                .build();
    }

    /**
     * Produces the same flags as getAlbumMenuOptions for the same arguments.
     */
    public static MenuOptions getTrackMenuOptions(boolean isNUDE, boolean isTablet) {
        return new Builder()
                .setShowMoreOptions(true)
                .setAddOption(true)
                .setDownloadOption(true)
                .setHideOnDownloadClick(true)
                .setPlayOption(!isNUDE)
                .setAlwaysVisible(isTablet)
                .build();
    }

    /**
     * These setters are what the Builder calls; they only assign the field, so calling them
     * directly on a built object changes it in place.
     */
    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    public void setHasAddOption(boolean hasAddOption) {
        this.hasAddOption = hasAddOption;
    }

    public void setHasDownloadOption(boolean hasDownloadOption) {
        this.hasDownloadOption = hasDownloadOption;
    }

    public void setHasFavoriteOption(boolean hasFavoriteOption) {
        this.hasFavoriteOption = hasFavoriteOption;
    }

    public void setHasPlayOption(boolean hasPlayOption) {
        this.hasPlayOption = hasPlayOption;
    }

    public void setHasShareOption(boolean hasShareOption) {
        this.hasShareOption = hasShareOption;
    }

    public void setHasShowMoreOption(boolean hasShowMoreOption) {
        this.hasShowMoreOption = hasShowMoreOption;
    }

    public void setHideOnDownloadClick(boolean hideOnDownloadClick) {
        this.hideOnDownloadClick = hideOnDownloadClick;
    }
}
