/*
 * Holds programmatic ad unit settings read by Gson, split into a free tier and an unlimited tier
 * that share the same shape. Each tier is an AdConfig with four lists of entries, keyed by page
 * screen name, genre alias, country code and podcast genre key, and each entry carries one ad unit
 * id. getAdConfigBySubscription picks a tier from the app metadata and the subscription preview
 * state. The lookups on that tier scan one list in order and return the first matching entry's ad
 * unit id, or null when nothing matches.
 */
package com.alrarix.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.model.MySubscription;

import java.util.ArrayList;
import java.util.List;

public class ProgrammaticAdsConfig {

    /**
     * Tier returned by getAdConfigBySubscription while the subscription is in preview; starts
     * empty so a missing "free" key still yields a usable AdConfig.
     */
    @SerializedName("free")
    private final AdConfig free = new AdConfig();

    @SerializedName("unlimited")
    private final AdConfig unlimited = new AdConfig();

    /**
     * Per-tier ad settings; the lists are initialised empty, so a key absent from the JSON leaves
     * an empty list instead of null.
     */
    public static class AdConfig {

        @SerializedName("genres")
        private final List<Genre> genres = new ArrayList<>();

        /**
         * countries and pages carry no annotation, so Gson matches them by their field names.
         */
        private final List<Country> countries = new ArrayList<>();

        private final List<Page> pages = new ArrayList<>();

        @SerializedName("genresPodcast")
        private final List<GenresPodcast> genresPodcast = new ArrayList<>();

        /**
         * Shared by the public containsAdUnitId; a null list gives false, and an entry whose id is
         * null never matches because the comparison calls equals on the argument.
         */
        private static boolean containsAdUnitId(@Nullable List<? extends AdUnitId> adUnits,
            @NonNull String adUnitId) {

            if (adUnits != null) {
                for (AdUnitId adUnit : adUnits) {
                    if (adUnitId.equals(adUnit.adUnitId)) {
                        return true;
                    }
                }
            }

            return false;
        }

        public boolean containsAdUnitId(@NonNull String adUnitId) {
            // Checks pages, then genres, countries and podcast genres, stopping at the first list
            // that holds the id.
            return containsAdUnitId(pages, adUnitId)
                || containsAdUnitId(genres, adUnitId)
                || containsAdUnitId(countries, adUnitId)
                || containsAdUnitId(genresPodcast, adUnitId);
        }

        /**
         * Country codes match ignoring case, so "mx" finds an entry with "MX"; with duplicate
         * codes the earliest entry wins, and the returned id may itself be null.
         */
        @Nullable
        public String findAdUnitIdByCountry(@NonNull String countryCode) {
            if (countries != null && !countries.isEmpty()) {
                for (Country country : countries) {
                    if (countryCode.equalsIgnoreCase(country.countryCode)) {
                        return country.getAdUnitId();
                    }
                }
            }

            return null;
        }

        /**
         * Genre aliases match ignoring case; the first matching entry wins.
         */
        @Nullable
        public String findAdUnitIdByGenre(@NonNull String genreAlias) {
            if (genres != null && !genres.isEmpty()) {
                for (Genre genre : genres) {
                    if (genreAlias.equalsIgnoreCase(genre.alias)) {
                        return genre.getAdUnitId();
                    }
                }
            }

            return null;
        }

        /**
         * Podcast genre keys match ignoring case through getkey; the first matching entry wins.
         */
        @Nullable
        public String findAdUnitIdByGenreKey(@NonNull String genreKey) {
            if (genresPodcast != null && !genresPodcast.isEmpty()) {
                for (GenresPodcast genre : genresPodcast) {
                    if (genreKey.equalsIgnoreCase(genre.getkey())) {
                        return genre.getAdUnitId();
                    }
                }
            }

            return null;
        }

        /**
         * Unlike the other lookups, screen names must match exactly, case included.
         */
        @Nullable
        public String findAdUnitIdByScreenName(@NonNull String screenName) {
            if (pages != null && !pages.isEmpty()) {
                for (Page page : pages) {
                    if (screenName.equals(page.screenName)) {
                        return page.getAdUnitId();
                    }
                }
            }

            return null;
        }

        /**
         * The getters return the live lists, so changes made by a caller alter this configuration.
         */
        public List<Country> getCountries() {
            return countries;
        }

        public List<Genre> getGenres() {
            return genres;
        }

        public List<GenresPodcast> getGenresPodcast(){
            return genresPodcast;
        }

        public List<Page> getPages() {
            return pages;
        }
    }

    /**
     * Base for the entry types; it holds the "ad_unit_id" value, and each subclass adds the key
     * that the AdConfig lookups match on.
     */
    public static class AdUnitId {

        @SerializedName("ad_unit_id")
        private String adUnitId;

        public String getAdUnitId() {
            return adUnitId;
        }
    }

    public static class Country extends AdUnitId {

        @SerializedName("country_code")
        private String countryCode;

        public String getCountryCode() {
            return countryCode;
        }
    }


    public static class Genre extends AdUnitId {

        @SerializedName("alias")
        private String alias;

        public String getAlias() {
            return alias;
        }
    }

    public static class GenresPodcast extends AdUnitId {

        @SerializedName("key")
        private String key;

        public String getkey() {
            return key;
        }
    }

    public static class Page extends AdUnitId {

        @SerializedName("screen_name")
        private String screenName;

        public String getScreenName() {
            return screenName;
        }
    }

    /**
     * Preview subscribers get the free tier and everyone else the unlimited tier; when metadata
     * has no ad config, a fresh empty AdConfig is returned so every lookup gives null rather than
     * failing.
     */
    public static AdConfig getAdConfigBySubscription(Context context){

        ProgrammaticAdsConfig programmaticAdsConfig  =
            ApaManager.getInstance().getMetadata().getProgrammaticAdsConfig();

        if( programmaticAdsConfig != null ) {
            return  MySubscription.isPreview(context)
                ?  programmaticAdsConfig.getFree() : programmaticAdsConfig.getUnlimited();
        }

        return new AdConfig();
    }

    public AdConfig getFree() {
        return free;
    }

    public AdConfig getUnlimited() {
        return unlimited;
    }
}
