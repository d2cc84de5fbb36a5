/*
 * Turns home-screen configuration into ordered lists of HomeElement objects. A country code picks
 * a section order from mapSectionOrderCountry, falling back to the DEFAULT entry, and each section
 * name in that order is looked up in mapSectionCountry. Each section's free or unlimited list of
 * element names is then resolved against the Elements holder through a fixed switch. Unknown
 * section names, unknown element names and element slots left null are dropped without error, so
 * the result can be shorter than the configured lists but keeps their order. The maps and Elements
 * are supplied once in the constructor and are not changed here.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.newHome.HomeSection;
import com.alrarix.models.newHome.HomeSectionOrderCountry;
import com.alrarix.models.newHome.HomeSelectionElements;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeConfig {

    /**
     * Holder that element names resolve to. It may be null, in which case every element lookup
     * yields an empty list.
     */
    private final Elements elements;
    /**
     * Lookups upper-case the country before reading, so only upper-case keys are ever found. The
     * DEFAULT key serves as the fallback for countries with no entry.
     */
    private final Map<String, HomeSectionOrderCountry> mapSectionOrderCountry;
    /**
     * Sections by name. Names from an order list are upper-cased before lookup, so only upper-case
     * keys here can match.
     */
    private final Map<String, HomeSection> mapSectionCountry;

    public HomeConfig(Map<String, HomeSectionOrderCountry> mapSectionOrderCountry,
                      Map<String, HomeSection> mapSectionCountry,
                      Elements elements) {
        // Stores the maps by reference, so a caller that later edits them changes what this config
        // returns.
        this.mapSectionOrderCountry = mapSectionOrderCountry;
        this.mapSectionCountry = mapSectionCountry;
        this.elements = elements;
    }

    /**
     * Resolves the given names against this config's own Elements. When Util.isEmpty accepts the
     * name list, the result is an empty list.
     */
    public List<HomeElement> getHomeElements(@Nullable List<String> elementsNames) {
        return getHomeElements(elementsNames, elements);
    }

    /**
     * The elements of the country's home sections, in section order: each section's unlimited
     * elements when isUnlimited is true, its free ones otherwise.
     */
    public List<HomeElement> getHomeElements(@NonNull String country, boolean isUnlimited) {
        // For example, with country "mx" and isUnlimited true, sections come from the MX order, or
        // from DEFAULT if MX is absent. A section whose unlimited list is ["tracks","DJs","foo"]
        // contributes the tracks and DJs elements when those slots are set, and drops foo.
        List<HomeElement> homeElements = new ArrayList<>();
        for (HomeSection homeSection : getHomeSectionsByCountry(country)) {
            HomeSelectionElements sectionElements = homeSection.getElements();
            // A section without an elements block contributes nothing instead of failing.
            if (sectionElements != null)
                homeElements.addAll(getHomeElements(isUnlimited ? sectionElements.getUnlimited() : sectionElements.getFree()));
        }
        return homeElements;
    }

    /**
     * Maps each name to its element in list order. Duplicates are kept, so a name listed twice
     * adds the same element twice. A null name inside the list makes the String switch in
     * getHomeElement throw NullPointerException.
     */
    private static @NonNull
    List<HomeElement> getHomeElements(@Nullable List<String> elementsNames,
                                      @Nullable Elements elements) {
        List<HomeElement> homeElements = new ArrayList<>();

        // Util.isEmpty guards the name list before the loop, and a null Elements also yields the
        // empty result.
        if (Util.isEmpty(elementsNames) || elements == null)
            return homeElements;

        for (String elementName : elementsNames) {
            HomeElement homeElement = getHomeElement(elementName, elements);

            if (homeElement != null)
                homeElements.add(homeElement);
        }

        return homeElements;
    }

    /**
     * Upper-cases the country for both the check and the read, then falls back to the DEFAULT
     * entry; for example "br" reads key "BR", and if that is absent it reads "DEFAULT". If neither
     * key exists, or the matched entry is null, this returns null and getHomeSectionsByCountry
     * throws when it calls getSectionsOrder.
     */
    private HomeSectionOrderCountry getHomeSectionOrderByCountry(String country) {
        return mapSectionOrderCountry.containsKey(country.toUpperCase())
                ? mapSectionOrderCountry.get(country.toUpperCase())
                : mapSectionOrderCountry.get("default".toUpperCase());
    }

    /**
     * Each section name is upper-cased before lookup, so "Top" and "TOP" find the same section.
     * Unknown names are skipped, and the output follows the order of sectionNames.
     */
    private static @NonNull
    List<HomeSection> getHomeSections(@Nullable List<String> sectionNames,
                                      Map<String, HomeSection> mapSectionCountry) {
        List<HomeSection> homeSections = new ArrayList<>();

        if (Util.isEmpty(sectionNames))
            return homeSections;

        for (String elementName : sectionNames) {
            HomeSection homeSection = mapSectionCountry.get(elementName.toUpperCase());

            if (homeSection != null)
                homeSections.add(homeSection);
        }

        return homeSections;
    }

    public List<HomeSection> getHomeSectionsByCountry(@NonNull String country) {
        // requireNonNull turns a missing order list for the chosen country into an immediate
        // NullPointerException before any section lookup.
        List<String> sectionsOrder = getHomeSectionOrderByCountry(country).getSectionsOrder();
        Objects.requireNonNull(sectionsOrder);
        return getHomeSections(sectionsOrder, mapSectionCountry);
    }

    /**
     * Exact, case-sensitive match against the Names constants, unlike the upper-cased section
     * lookup. Any other name returns null, and so does a matched slot that was never set; the
     * caller skips both.
     */
    private static @Nullable
    HomeElement getHomeElement(String elementName, @NonNull Elements elements) {

        switch (elementName) {
            case Elements.Names.TRACKS:
                return elements.getTracks();
            case Elements.Names.ALBUMS:
                return elements.getAlbums();
            case Elements.Names.ADDONS_RECOMMENDATIONS:
                return elements.getAddons_main();
            case Elements.Names.ADDONS_RECOMMENDATIONS_QELLO:
                return elements.getAddons_qello();
            case Elements.Names.ADDONS_RECOMMENDATIONS_KARAOKE:
                // Elements has no getter for addons_karaoke or genres, so this case and the genres
                // case read the private fields directly. Java allows this because Elements is
                // nested inside HomeConfig.
                return elements.addons_karaoke;
            case Elements.Names.BANNERS:
                return elements.getBanners();
            case Elements.Names.BUTTON_GROUP_1_DEFAULT:
                return elements.getButtonGroup1_default();
            case Elements.Names.BUTTON_GROUP_2_DEFAULT:
                return elements.getButtonGroup2_default();
            case Elements.Names.BUTTON_GROUP_1_OTHER:
                return elements.getButtonGroup1_other();
            case Elements.Names.BUTTON_GROUP_2_OTHER:
                return elements.getButtonGroup2_other();
            case Elements.Names.BUTTON_GROUP_ADDONS_MX:
                return elements.getButtonGroupAddons_mx();
            case Elements.Names.BUTTON_GROUP_2_MX:
                return elements.getButtonGroup2_mx();
            case Elements.Names.DJS:
                return elements.getDJs();
            case Elements.Names.EVENTS:
                return elements.getEvents();
            case Elements.Names.GENRES:
                return elements.genres;
            case Elements.Names.HIGHLIGHTS:
                return elements.getHighlights();
            case Elements.Names.MOODS:
                return elements.getMoods();
            case Elements.Names.TOP_PLAYLISTS:
                return elements.getTopPlaylists();
            case Elements.Names.HINTS:
                return elements.getHints();
            case Elements.Names.PLAYLISTS:
                return elements.getPlaylists();
            case Elements.Names.RECOMMENDATIONS:
                return elements.getRecommendations();
            case Elements.Names.RECOMMENDED_PLAYLISTS:
                return elements.getRecommended_playlists();
            case Elements.Names.RECENT:
                return elements.getRecent();
            case Elements.Names.RADIOS:
                return elements.getRadios();
            case Elements.Names.SINGLES:
                return elements.getSingles();
            case Elements.Names.RELEASES:
                return elements.getReleases();
            case Elements.Names.PODCAST:
                return elements.getPodcast();
            default:
                return null;
        }

    }

    /**
     * Plain holder with one HomeElement per named slot. Each slot stays null until it is set, and
     * a null slot is dropped by the resolver.
     */
    @SuppressWarnings("ALL")
    public static class Elements {

        private HomeElement tracks;
        private HomeElement albums;
        private HomeElement addons_main;
        private HomeElement addons_qello;
        private HomeElement addons_karaoke;
        private HomeElement banners;
        private HomeElement buttonGroup1_default;
        private HomeElement buttonGroup2_default;
        private HomeElement buttonGroup1_other;
        private HomeElement buttonGroup2_other;
        private HomeElement buttonGroupAddons_mx;
        private HomeElement buttonGroup2_mx;
        private HomeElement DJs;
        private HomeElement events;
        private HomeElement genres;
        private HomeElement highlights;
        private HomeElement moods;
        private HomeElement topPlaylists;
        private HomeElement hints;
        private HomeElement playlists;
        private HomeElement recommendations;
        private HomeElement recommended_playlists;
        private HomeElement recent;
        private HomeElement radios;
        private HomeElement singles;
        private HomeElement releases;
        private HomeElement podcast;

        public HomeElement getTracks() {
            return tracks;
        }

        public HomeElement getAlbums() {
            return albums;
        }

        public HomeElement getAddons_main() {
            return addons_main;
        }

        public HomeElement getAddons_qello() {
            return addons_qello;
        }

        public HomeElement getBanners() {
            return banners;
        }

        public HomeElement getButtonGroup1_default() {
            return buttonGroup1_default;
        }

        public HomeElement getButtonGroup2_default() {
            return buttonGroup2_default;
        }

        public HomeElement getButtonGroup1_other() {
            return buttonGroup1_other;
        }

        public HomeElement getButtonGroup2_other() {
            return buttonGroup2_other;
        }

        public HomeElement getButtonGroupAddons_mx() {
            return buttonGroupAddons_mx;
        }

        public HomeElement getButtonGroup2_mx() {
            return buttonGroup2_mx;
        }

        public HomeElement getDJs() {
            return DJs;
        }

        public HomeElement getEvents() {
            return events;
        }

        public HomeElement getHighlights() {
            return highlights;
        }

        public HomeElement getMoods() {
            return moods;
        }

        public HomeElement getTopPlaylists() {
            return topPlaylists;
        }

        public HomeElement getHints() {
            return hints;
        }

        public HomeElement getPlaylists() {
            return playlists;
        }

        public HomeElement getRecommendations() {
            return recommendations;
        }

        public HomeElement getRecommended_playlists() {
            return recommended_playlists;
        }

        public HomeElement getRecent() {
            return recent;
        }

        public HomeElement getRadios() {
            return radios;
        }

        public HomeElement getSingles() {
            return singles;
        }

        public HomeElement getReleases() {
            return releases;
        }

        public HomeElement getPodcast() {
            return podcast;
        }

        public void setTracks(HomeElement tracks) {
            this.tracks = tracks;
        }

        public void setAlbums(HomeElement albums) {
            this.albums = albums;
        }

        public void setAddons_main(HomeElement addons_main) {
            this.addons_main = addons_main;
        }

        public void setAddons_qello(HomeElement addons_qello) {
            this.addons_qello = addons_qello;
        }

        public void setBanners(HomeElement banners) {
            this.banners = banners;
        }

        public void setButtonGroup1_default(HomeElement buttonGroup1_default) {
            this.buttonGroup1_default = buttonGroup1_default;
        }

        public void setButtonGroup2_default(HomeElement buttonGroup2_default) {
            this.buttonGroup2_default = buttonGroup2_default;
        }

        public void setButtonGroup1_other(HomeElement buttonGroup1_other) {
            this.buttonGroup1_other = buttonGroup1_other;
        }

        public void setButtonGroup2_other(HomeElement buttonGroup2_other) {
            this.buttonGroup2_other = buttonGroup2_other;
        }

        public void setButtonGroupAddons_mx(HomeElement buttonGroupAddons_mx) {
            this.buttonGroupAddons_mx = buttonGroupAddons_mx;
        }

        public void setButtonGroup2_mx(HomeElement buttonGroup2_mx) {
            this.buttonGroup2_mx = buttonGroup2_mx;
        }

        public void setDJs(HomeElement DJs) {
            this.DJs = DJs;
        }

        public void setEvents(HomeElement events) {
            this.events = events;
        }

        public void setGenres(HomeElement genres) {
            this.genres = genres;
        }

        public void setHighlights(HomeElement highlights) {
            this.highlights = highlights;
        }

        public void setMoods(HomeElement moods) {
            this.moods = moods;
        }

        public void setTopPlaylists(HomeElement topPlaylists) {
            this.topPlaylists = topPlaylists;
        }

        public void setHints(HomeElement hints) {
            this.hints = hints;
        }

        public void setPlaylists(HomeElement playlists) {
            this.playlists = playlists;
        }

        public void setRecommendations(HomeElement recommendations) {
            this.recommendations = recommendations;
        }

        public void setRecommended_playlists(HomeElement recommended_playlists) {
            this.recommended_playlists = recommended_playlists;
        }

        public void setRecent(HomeElement recent) {
            this.recent = recent;
        }

        public void setRadios(HomeElement radios) {
            this.radios = radios;
        }

        public void setSingles(HomeElement singles) {
            this.singles = singles;
        }

        public void setReleases(HomeElement releases) {
            this.releases = releases;
        }

        public void setPodcast(HomeElement podcast) {
            this.podcast = podcast;
        }

        /**
         * Compile-time string constants that serve as the case labels in getHomeElement. SOURCE
         * retention means the annotation is discarded after compilation, while the constants,
         * implicitly public static final, can still be used as switch labels. To be resolvable by
         * name, a new slot needs a field, a constant and a switch case.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Names {
            String TRACKS = "tracks";
            String ALBUMS = "albums";
            /**
             * The ADDONS_RECOMMENDATIONS names differ from their values, which follow the field
             * names addons_main, addons_qello and addons_karaoke.
             */
            String ADDONS_RECOMMENDATIONS = "addons_main";
            String ADDONS_RECOMMENDATIONS_QELLO = "addons_qello";
            String ADDONS_RECOMMENDATIONS_KARAOKE = "addons_karaoke";
            String BANNERS = "banners";
            String BUTTON_GROUP_1_DEFAULT = "buttonGroup1_default";
            String BUTTON_GROUP_2_DEFAULT = "buttonGroup2_default";
            String BUTTON_GROUP_1_OTHER = "buttonGroup1_other";
            String BUTTON_GROUP_2_OTHER = "buttonGroup2_other";
            String BUTTON_GROUP_ADDONS_MX = "buttonGroupAddons_mx";
            String BUTTON_GROUP_2_MX = "buttonGroup2_mx";
            /**
             * Mixed case: this matches only the exact string "DJs", not "djs" or "DJS".
             */
            String DJS = "DJs";
            String EVENTS = "events";
            String GENRES = "genres";
            String HIGHLIGHTS = "highlights";
            String MOODS = "moods";
            String TOP_PLAYLISTS = "topPlaylists";
            String HINTS = "hints";
            String PLAYLISTS = "playlists";
            String RECOMMENDATIONS = "recommendations";
            String RECOMMENDED_PLAYLISTS = "recommended_playlists";
            String RECENT = "recent";
            String RADIOS = "radios";
            String SINGLES = "singles";
            String RELEASES = "releases";
            String PODCAST = "podcast";
        }

    }
}
