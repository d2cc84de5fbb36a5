/*
 * Store holds one country store's id, ISO code, name, site URL and currency symbol, and its static
 * helpers map two-letter ISO codes to dial codes, flag drawables, lowercase slug names, locale
 * codes and languages. Persistence goes through DiskUtility key-value storage under "store_*"
 * keys: saveSharedPreference writes them, loadSharedPreference reads them back, and getCountryCode
 * reads only the ISO code, which isBrasil, isMexico, getDefaultCountryCode and getLocaleCodeConfig
 * build on. changeLang builds a Locale from the saved or country-derived language, applies it to
 * the process default and the given context, and stores the upper-cased code on disk and in a
 * memory cache. getCountryCodeNum and numberStartWithCorrectPrefix call through ApaManager
 * metadata and its store config without null checks, so both need to be loaded first.
 */
package com.draralor.imk.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Util;

import java.io.Serializable;
import java.util.Locale;

/**
 * Instances are Serializable, so all six public string fields travel with the object; the shown
 * constructors and loadSharedPreference never assign language.
 */
public class Store implements Serializable {

    public static final String LATAM_NAME = "latam";
    /**
     * Each two-letter code is paired with a lowercase slug, and every lookup chain below compares
     * codes with equalsIgnoreCase, so "mx" and "MX" resolve alike.
     */
    public static final String ARGENTINA = "AR";
    private static final String ARGENTINA_NAME = "argentina";
    public static final String BRASIL = "BR";
    public static final String BRASIL_NAME = "brasil";
    public static final String CHILE = "CL";
    private static final String CHILE_NAME = "chile";
    public static final String COLOMBIA = "CO";
    private static final String COLOMBIA_NAME = "colombia";
    public static final String COSTA_RICA = "CR";
    private static final String COSTA_RICA_NAME = "costarica";
    public static final String DOMINICANA = "DO";
    private static final String DOMINICANA_NAME = "dominicana";
    public static final String ECUADOR = "EC";
    private static final String ECUADOR_NAME = "ecuador";
    public static final String EL_SALVADOR = "SV";
    private static final String EL_SALVADOR_NAME = "elsalvador";
    public static final String GUATEMALA = "GT";
    private static final String GUATEMALA_NAME = "guatemala";
    public static final String HONDURAS = "HN";
    private static final String HONDURAS_NAME = "honduras";
    public static final String MEXICO = "MX";
    private static final String MEXICO_NAME = "mexico";
    public static final String NICARAGUA = "NI";
    private static final String NICARAGUA_NAME = "nicaragua";
    public static final String PANAMA = "PA";
    private static final String PANAMA_NAME = "panama";
    public static final String PARAGUAY = "PY";
    private static final String PARAGUAY_NAME = "paraguay";
    public static final String PERU = "PE";
    private static final String PERU_NAME = "peru";
    public static final String URUGUAY = "UY";
    private static final String URUGUAY_NAME = "uruguay";
    /**
     * USA appears only in getCountryNameDLA and getLangByCountry; the dial code, flag and locale
     * code lookups have no US branch, so "US" gets their defaults.
     */
    private static final String USA = "US";
    private static final String USA_NAME = "usa";
    /**
     * Key under which changeLang caches the upper-cased country code in MemCacheHelper.
     */
    public static String KEY_COUNTRY_CODE = "country_code";

    public String id;
    public String isoCountryCode;
    public String name;
    public String siteUrl;
    public String currencySymbol;
    public String language;

    /**
     * Leaves every field null.
     */
    public Store() {
    }


    /**
     * Null or empty countryCode returns before anything changes. Example: "br" with no saved
     * language gives codeCountry "BR", lang "pt", locale pt_BR; with saved language "es" it gives
     * es_BR instead.
     */
    public static void changeLang(Context context, String countryCode) {
        if (countryCode == null || countryCode.isEmpty()) {
            return;
        }

        // Upper-casing makes the stored and cached value match the uppercase constants and the
        // keys of the store config country names.
        String codeCountry = countryCode.toUpperCase();
        String saveLang = DiskUtility.getInstance().getLanguage();
        String lang = saveLang;
        // The saved language is used as it is; the country-derived language only when nothing is
        // stored.
        if (lang == null || lang.isEmpty()) {
            lang = getLangByCountry(codeCountry);
        }

        Locale newLocale = new Locale(lang, codeCountry);
        // Changes the process-wide default, which later Locale.getDefault() calls see, including
        // the fallback in setCurrentLang.
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        // Both the legacy locale field and setLocale are filled so the configuration carries the
        // locale either way it is read.
        config.setLocale(newLocale);


        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // updateConfiguration alters the passed context's resources in place, while
                // createConfigurationContext below returns a separate context; context is
                // reassigned to that new one for every step after it.
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                // For an AppCompatActivity the localized context is built from the activity's base
                // context; any other context is used directly.
                if (context instanceof AppCompatActivity) {
                    context = ((Activity) context).getBaseContext().createConfigurationContext(config);
                } else {
                    context = context.createConfigurationContext(config);
                }
                MyApplication.setContextLang(context);
            }
            // Runs whenever context is non-null, even if getResources returned null; writing
            // "store_iso_country_code" makes getCountryCode, isBrasil and isMexico report the new
            // country.
            DiskUtility.getInstance().setValueDataStorage(context, "store_iso_country_code", codeCountry);
            MemCacheHelper.getInstance().addMemCache(KEY_COUNTRY_CODE, codeCountry);
        }

        // Reached also when context is null, in which case null is passed on.
        MyApplication.updateCrashReportingKeys(context);
    }

    /**
     * Null or empty input returns 0; any other code is resolved by the remote store config rather
     * than the hard-coded table in getCountryCodeNumber.
     */
    public static int getCountryCodeNum(@Nullable String iso_code) {
        if (iso_code == null || Util.isEmpty(iso_code)) {
            return 0;
        }
        return ApaManager.getInstance().getMetadata().getStoreConfig().getCountryCodeNumber(iso_code);
    }

    /**
     * Hard-coded international dial codes; unknown codes, including "US", return 0. Example: "do"
     * matches DOMINICANA and returns 1.
     */
    public static int getCountryCodeNumber(@NonNull String codeCountry) {
        int num = 0;

        if (MEXICO.equalsIgnoreCase(codeCountry)) {
            num = 52;
        } else if (BRASIL.equalsIgnoreCase(codeCountry)) {
            num = 55;
        } else if (ARGENTINA.equalsIgnoreCase(codeCountry)) {
            num = 54;
        } else if (COLOMBIA.equalsIgnoreCase(codeCountry)) {
            num = 57;

        } else if (PERU.equalsIgnoreCase(codeCountry)) {
            num = 51;

        } else if (DOMINICANA.equalsIgnoreCase(codeCountry)) {
            num = 1;
        } else if (PANAMA.equalsIgnoreCase(codeCountry)) {
            num = 507;
        } else if (ECUADOR.equalsIgnoreCase(codeCountry)) {
            num = 593;
        } else if (GUATEMALA.equalsIgnoreCase(codeCountry)) {
            num = 502;
        } else if (NICARAGUA.equalsIgnoreCase(codeCountry)) {
            num = 505;
        } else if (HONDURAS.equalsIgnoreCase(codeCountry)) {
            num = 504;
        } else if (EL_SALVADOR.equalsIgnoreCase(codeCountry)) {
            num = 503;
        } else if (PARAGUAY.equalsIgnoreCase(codeCountry)) {
            num = 595;
        } else if (URUGUAY.equalsIgnoreCase(codeCountry)) {
            num = 598;
        } else if (CHILE.equalsIgnoreCase(codeCountry)) {
            num = 56;
        } else if (COSTA_RICA.equalsIgnoreCase(codeCountry)) {
            num = 506;
        }

        return num;
    }


    /**
     * Resolution order: a null code or missing metadata gives getCountryNameDLA(null), which is
     * "mexico"; otherwise a label key from the store config is resolved through
     * metadata.getString, and without a label the JDK country name is used in the country's own
     * language. An empty result falls back to the slug for that code.
     */
    public static String getCountryDisplayName(String codeCountry) {
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        String displayName;
        if (codeCountry == null || metadata == null) {
            return getCountryNameDLA(null);
        } else {
            // A Locale with an empty language and only a country makes getDisplayName return just
            // the country's name, e.g. "BR" rendered in "pt".
            Locale countryDefault = new Locale("", codeCountry);
            String labelCountry = getStoreConfigCountries(codeCountry);
            if (labelCountry != null) {
                displayName = metadata.getString(labelCountry);
            } else {
                displayName = countryDefault.getDisplayName(new Locale(getLangByCountry(codeCountry)));
            }
            if (Util.isNotEmpty(displayName)) {
                return displayName;
            } else {
                return getCountryNameDLA(codeCountry);
            }
        }
    }

    /**
     * Returns 0 for any code not listed, including "US"; 0 is not a valid Android resource id, so
     * callers must treat it as no flag.
     */
    @DrawableRes
    public static int getCountryFrag(@NonNull String codeCountry) {
        int flagId = 0;

        if (MEXICO.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_mx;
        } else if (BRASIL.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_br;
        } else if (ARGENTINA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_ar;
        } else if (COLOMBIA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_co;
        } else if (PERU.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_pe;
        } else if (DOMINICANA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_do;
        } else if (PANAMA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_pa;
        } else if (ECUADOR.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_ec;
        } else if (GUATEMALA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_gt;
        } else if (NICARAGUA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_ni;
        } else if (HONDURAS.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_hn;
        } else if (EL_SALVADOR.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_sv;
        } else if (PARAGUAY.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_py;
        } else if (URUGUAY.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_uy;
        } else if (CHILE.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_cl;
        } else if (COSTA_RICA.equalsIgnoreCase(codeCountry)) {
            flagId = R.drawable.ic_flag_cr;
        }

        return flagId;
    }

    /**
     * Starts from "mexico", so null or unknown codes yield "mexico"; unlike the other chains this
     * one also maps "US" to "usa".
     */
    public static String getCountryNameDLA(@Nullable String codeCountry) {
        String name = MEXICO_NAME;

        if (MEXICO.equalsIgnoreCase(codeCountry)) {
            name = MEXICO_NAME;
        } else if (BRASIL.equalsIgnoreCase(codeCountry)) {
            name = BRASIL_NAME;
        } else if (ARGENTINA.equalsIgnoreCase(codeCountry)) {
            name = ARGENTINA_NAME;
        } else if (COLOMBIA.equalsIgnoreCase(codeCountry)) {
            name = COLOMBIA_NAME;
        } else if (PERU.equalsIgnoreCase(codeCountry)) {
            name = PERU_NAME;
        } else if (DOMINICANA.equalsIgnoreCase(codeCountry)) {
            name = DOMINICANA_NAME;
        } else if (PANAMA.equalsIgnoreCase(codeCountry)) {
            name = PANAMA_NAME;
        } else if (ECUADOR.equalsIgnoreCase(codeCountry)) {
            name = ECUADOR_NAME;
        } else if (GUATEMALA.equalsIgnoreCase(codeCountry)) {
            name = GUATEMALA_NAME;
        } else if (NICARAGUA.equalsIgnoreCase(codeCountry)) {
            name = NICARAGUA_NAME;
        } else if (HONDURAS.equalsIgnoreCase(codeCountry)) {
            name = HONDURAS_NAME;
        } else if (EL_SALVADOR.equalsIgnoreCase(codeCountry)) {
            name = EL_SALVADOR_NAME;
        } else if (PARAGUAY.equalsIgnoreCase(codeCountry)) {
            name = PARAGUAY_NAME;
        } else if (URUGUAY.equalsIgnoreCase(codeCountry)) {
            name = URUGUAY_NAME;
        } else if (CHILE.equalsIgnoreCase(codeCountry)) {
            name = CHILE_NAME;
        } else if (COSTA_RICA.equalsIgnoreCase(codeCountry)) {
            name = COSTA_RICA_NAME;
        } else if (USA.equalsIgnoreCase(codeCountry)) {
            name = USA_NAME;
        }
        return name;
    }

    /**
     * Falls back to "MX" when no country code has been stored yet, since getCountryCode returns ""
     * then.
     */
    public static String getDefaultCountryCode(Context context) {
        String country = getCountryCode(context);
        return Util.isEmpty(country) ? "MX" : country;
    }

    /**
     * Returns "" only for null or empty input; "BR" gives "pt", "US" gives "en", and every other
     * code, including unlisted ones such as "FR", gives "es".
     */
    public static String getLangByCountry(String codeCountry) {
        if (codeCountry == null || codeCountry.isEmpty()) {
            return "";
        } else if (BRASIL.equalsIgnoreCase(codeCountry)) {
            return "pt";
        } else if (USA.equalsIgnoreCase(codeCountry)) {
            return "en";
        } else {
            return "es";
        }
    }

    /**
     * Returns lowercase language_country codes; null, unknown and "US" all fall back to "es_mx".
     */
    public static String getLocaleCode(String codeCountry) {
        String name = "es_mx";

        if (MEXICO.equalsIgnoreCase(codeCountry)) {
            name = "es_mx";
        } else if (BRASIL.equalsIgnoreCase(codeCountry)) {
            name = "pt_br";
        } else if (ARGENTINA.equalsIgnoreCase(codeCountry)) {
            name = "es_ar";
        } else if (COLOMBIA.equalsIgnoreCase(codeCountry)) {
            name = "es_co";
        } else if (PERU.equalsIgnoreCase(codeCountry)) {
            name = "es_pe";
        } else if (DOMINICANA.equalsIgnoreCase(codeCountry)) {
            name = "es_do";
        } else if (PANAMA.equalsIgnoreCase(codeCountry)) {
            name = "es_pa";
        } else if (ECUADOR.equalsIgnoreCase(codeCountry)) {
            name = "es_ec";
        } else if (GUATEMALA.equalsIgnoreCase(codeCountry)) {
            name = "es_gt";
        } else if (NICARAGUA.equalsIgnoreCase(codeCountry)) {
            name = "es_ni";
        } else if (HONDURAS.equalsIgnoreCase(codeCountry)) {
            name = "es_hn";
        } else if (EL_SALVADOR.equalsIgnoreCase(codeCountry)) {
            name = "es_sv";
        } else if (PARAGUAY.equalsIgnoreCase(codeCountry)) {
            name = "es_py";
        } else if (URUGUAY.equalsIgnoreCase(codeCountry)) {
            name = "es_uy";
        } else if (CHILE.equalsIgnoreCase(codeCountry)) {
            name = "es_cl";
        } else if (COSTA_RICA.equalsIgnoreCase(codeCountry)) {
            name = "es_cr";
        }
        return name;
    }

    /**
     * Builds a language-only Locale from the stored country: "pt" when it is BR, otherwise "es",
     * including when nothing is stored.
     */
    public static Locale getLocaleCodeConfig(Context context) {
        String lang = "es";
        if (isBrasil(context)) {
            lang = "pt";
        }
        return new Locale(lang);
    }

    /**
     * Each link of the metadata chain is null-checked and a missing one yields null; iso_code
     * itself must be non-null, which getCountryDisplayName ensures before calling.
     */
    private static String getStoreConfigCountries(String iso_code) {
        String countryName = null;
        if (ApaManager.getInstance() != null && ApaManager.getInstance().getMetadata() != null &&
                ApaManager.getInstance().getMetadata().getStoreConfig() != null &&
                ApaManager.getInstance().getMetadata().getStoreConfig().getCountryNames() != null) {
            countryName = ApaManager.getInstance().getMetadata().getStoreConfig().getCountryNames().get(iso_code.toUpperCase());
        }

        return countryName;
    }

    public static boolean isBrasil(Context context) {
        return Store.BRASIL.equalsIgnoreCase(getCountryCode(context));
    }

    public static boolean isMexico(Context context) {
        return Store.MEXICO.equalsIgnoreCase(getCountryCode(context));
    }

    /**
     * Each missing key yields null in the matching field; language is not restored. The stored
     * name goes third, into name, matching the constructor's order.
     */
    public static Store loadSharedPreference(Context context) {

        String storeId;
        String storeIsoCountryCode;
        String storeSiteUrl;
        String storeCountryName;
        String storeCountryCurrencySymbol;

        AbstractsDisk diskUtility = DiskUtility.getInstance();

        storeId = diskUtility.getValueDataStorage(context, "store_id", null);
        storeIsoCountryCode = diskUtility.getValueDataStorage(context, "store_iso_country_code", null);
        storeSiteUrl = diskUtility.getValueDataStorage(context, "store_site_url", null);
        storeCountryName = diskUtility.getValueDataStorage(context, "store_country_name", null);
        storeCountryCurrencySymbol = diskUtility.getValueDataStorage(context, "store_CurrencySymbol", null);

        return new Store(storeId, storeIsoCountryCode, storeCountryName, storeSiteUrl, storeCountryCurrencySymbol);
    }

    /**
     * Returns true for a null or empty number and when the configured prefix is -1; otherwise it
     * compares text. Example: prefix 52 accepts "5215512345678" but rejects "+52155...".
     */
    public static boolean numberStartWithCorrectPrefix(@Nullable String phoneNumber) {
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            int prefixValue = ApaManager.getInstance().getMetadata().getStoreConfig().getPhone_prefix();
            if (prefixValue != -1) {
                return phoneNumber.startsWith(String.valueOf(prefixValue));
            }
        }
        return true;
    }

    /**
     * Writes the same five keys loadSharedPreference reads, batched in one editor and committed by
     * apply.
     */
    public void saveSharedPreference(Context context) {
        DiskUtility.Builder editor = new DiskUtility.Builder(context);

        editor.putString("store_id", this.id);
        editor.putString("store_iso_country_code", this.isoCountryCode);
        editor.putString("store_site_url", this.siteUrl);
        editor.putString("store_country_name", this.name);
        editor.putString("store_CurrencySymbol", this.currencySymbol);

        editor.apply();
    }

    /**
     * Only an empty, non-null code falls back to the default locale's country, which may itself
     * have been set by an earlier changeLang; a null code reaches changeLang and returns there
     * without changes.
     */
    public void setCurrentLang(Context context) {
        if (isoCountryCode != null && isoCountryCode.isEmpty()) {
            changeLang(context, Locale.getDefault().getCountry());
        } else {
            changeLang(context, this.isoCountryCode);
        }
    }

    /**
     * language is left null; callers pass the name third and the site URL fourth.
     */
    public Store(String id, String isoCountryCode, String name, String siteUrl, String currencySymbol) {
        this.id = id;
        this.isoCountryCode = isoCountryCode;
        this.name = name;
        this.siteUrl = siteUrl;
        this.currencySymbol = currencySymbol;

    }

    /**
     * Returns "" when nothing is stored; this is the key both changeLang and saveSharedPreference
     * write.
     */
    public static String getCountryCode(Context context) {
        return DiskUtility.getInstance().getValueDataStorage(context, "store_iso_country_code", "");
    }

    public String getId() {
        return this.id;
    }

    public String getIsoCountryCode() {
        return this.isoCountryCode;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Changes only this object; saveSharedPreference must run for getCountryCode and the other
     * static readers to see it.
     */
    public void setIsoCountryCode(String isoCode) {
        this.isoCountryCode = isoCode;
    }
}
