/*
 * Holds the app's user settings in the user_preferences file: a catalogue of key names, typed
 * getters and setters for a few of them, and a Builder that batches several writes. The first call
 * to getInstance creates the shared instance and, before returning it, runs a one-time migration
 * that pours the old app file and langPreferences into user_preferences. A flag stored in
 * user_preferences marks the migration as done, so later launches skip the copying. Builder.apply
 * writes floats and removals straight through an editor and hands every other value to the
 * inherited batch writer.
 */
package com.draralor.imk.disk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.helpers.ConfigNetwork;
import com.draralor.imk.helpers.ConfigNetworkHelper;
import com.draralor.imk.model.Store;

import java.util.HashMap;
import java.util.Map;

public class DiskUtility extends AbstractsDisk {

    public static final String KEY_BOOL_IS_FIRST_PLAY = "imu_key_is_first_play";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String VALUE_GENERAL_GENRE_ALIAS = "general";
    public static final String KEY_GENRE_ALIAS_FOR_LISTS = "genreAliasList";
    public static final String TOGGLE_CANCIONES = "toggleChecked";
    public static final String LAST_GAME_LEVEL = "gameLevel";
    public static final String KEY_AUDIO_QUALITY = "highQuality";
    public static final String KEY_AUDIO_CROSSFADE = "crossFade";
    public static final String KEY_AUDIO_AUTOPLAY = "autoplay";

    //////////////KEYS//////////////////
    public static final String KEY_NOT_SEE_AGAIN = "notSeeAgain";
    public static final String KEY_PROFILE_BORN_DATE = "profile_borndate";
    public static final String KEY_PROFILE_SEX = "profile_sex";
    public static final String KEY_PROFILE_PASSWORD = "profile_password";
    public static final String KEY_PROFILE_EMAIL = "profile_email";
    public static final String KEY_PROFILE_SEC_NAME = "profile_secName";
    public static final String KEY_PROFILE_NAME = "profile_name";
    public static final String KEY_LOGIN_METHOD = "loginMethodSelected";
    public static final String KEY_LOGIN_METHOD_STRING = "loginMethodSelectedString";


    public static final String UPSELL_FROM_DEEPLINK = "upsellFromDeeplink";
    public static final String KEY_PROFILE_ONBOARDING_SPLASH = "profile_onboarding_splash";
    public static final String KEY_PROFILE_ARTIST_TOP = "profile_artist_top";
    public static final String CORRUPTED_MP3_DOWNLOADS = "corruptedMp3Downloads";
    public static final String KEY_PROFILE_FACEBOOK_ID = "profile_facebook_id";
    public static final String KEY_PROFILE_NET_USER_TYPE = "netUserType";
    public static final String KEY_PROFILE_SOCIAL_ID = "profile_social_id";
    public static final String KEY_PROFILE_USER_ID = "profile_user_id";
    public static final String KEY_PROFILE_IS_PUBLIC = "profile_isPublicBoolean";
    public static final String PAGER_POSITION = "PagerPosition";

    public static final String KEY_OFFLINE = "offline";
    public static final String KEY_STORE_ISO_COUNTRY_CODE = "store_iso_country_code";
    public static final String KEY_STORE_ISO_COUNTRY_LANG = "store_iso_country_lang";
    public static final String LANDING = "landingDefaultURL";
    public static final String SALESFORCE_TOKEN_SENT = "salesforceTokenSent";
    public static final String FIREBASE_TOKEN = "firebaseToken";
    public static final String FIREBASE_TOKEN_SENT = "firebaseTokenSent";
    public static final String KEY_SHOW_BACKGROUND_RESTRICTED_DIALOG = "KEY_SHOW_BACKGROUND_RESTRICTED_DIALOG";
    public static final String TICKER_AT_LOGIN = "atLoginTicker";
    public static final String NET_USER_LOGGED = "isNetUserLogged";
    public static final String KEY_OFFLINE_USER = "offline_user";
    public static final String CM_END_POINT_KEY = "CM_END_POINT_KEY";
    public static final String KEY_STARTING_APP = "isStartingApp";
    public static final String KEY_OPEN_WELCOME = "openWelcome";

    public static final String PLAY_FROM_PHONOGRAM_ID = "playFromPosition";
    public static final String MONTHLY_PLAN_PRICE = "MONTHLY_PLAN_PRICE";
    public static final String FILTER_FREE_USER = "filterFreeUser";
    public static final String FILTER_PAID_USER = "filterPaidUser";

    private static final String KEY_STORE_LANGUAGE = "language_from_store";
    private static final String INCOMPLETE_DATA = "AT_INCOMPLETE_DATA";
    private static final String IS_PROMO = "isPromo";

    /**
     * Boolean kept in user_preferences itself; it becomes true once migrateValues has run.
     */
    private static final String HAS_PREVIOUS_MIGRATED = "has_migrated_values";

    private static DiskUtility instance;

    public static DiskUtility getInstance() {
        if (instance == null) {
            instance = new DiskUtility();
            // Migration runs here, once per process, right after the instance is created and
            // always against the application context, so the first caller already sees the copied
            // values.
            migrateValues(MyApplication.getAppContext());

        }
        return instance;
    }

    /**
     * Copies the old app file, then langPreferences, into user_preferences, and clears each source
     * after its copy. The listen and download settings are written back to the old app file, where
     * ConfigNetworkDiskUtility reads them. The flag is written on every call, so once it is set,
     * later calls skip the copying.
     */
    private static void migrateValues(Context context) {
        if (!hasPreviousMigrated()) {
            // One migrator is reused for both sources; its target stays user_preferences, so the
            // second pass only swaps the source.
            MigrateSPUtility migrate = new MigrateSPUtility();
            migrate.setOldSP(getOriginalSharedPreferences(context));
            migrate.setNewSP(context.getString(R.string.user_preferences));
            // Copies every entry of the old app file into user_preferences before anything is
            // cleared.
            migrate.execute();
            // The source is cleared right after its copy; only the network settings, still read
            // from it, are put back.
            ConfigNetwork network = ConfigNetworkHelper.get(context);
            migrate.delete();
            ConfigNetworkHelper.set(context, network);
            //Migrate LanguageSP:
            migrate.setOldSP(MyApplication.getAppContext().getSharedPreferences("langPreferences", Context.MODE_PRIVATE));
            migrate.execute();
            migrate.delete();
        }
        // Written after both copies and on every call; apply queues the disk write, while later
        // reads in this process already see true.
        setValueStatic(getEncryptSharedPreferencesSecure(MyApplication.getAppContext()), HAS_PREVIOUS_MIGRATED, true);
    }

    /**
     * Writes one boolean with apply, which updates memory at once and commits to disk in the
     * background.
     */
    private static void setValueStatic(SharedPreferences shared, String key, boolean value) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The legacy source file, under the same name that ConfigNetworkDiskUtility uses.
     */
    private static SharedPreferences getOriginalSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_diskfile_name),Activity.MODE_PRIVATE);
    }

    /**
     * Opens user_preferences, the migration target and the file Builder writes floats and removals
     * to.
     */
    private static SharedPreferences getEncryptSharedPreferencesSecure(Context context) {
        return context.getSharedPreferences(context.getString(R.string.user_preferences), Activity.MODE_PRIVATE);
    }

    private static boolean hasPreviousMigrated() {
        // Defaults to false, so a fresh install runs the migration once over empty sources.
        return getEncryptSharedPreferencesSecure(MyApplication.getAppContext()).getBoolean(HAS_PREVIOUS_MIGRATED, false);
    }


    @Override
    public String getPreferencesName(@NonNull Context context) {
        // Same name that getEncryptSharedPreferencesSecure opens.
        return context.getString(R.string.user_preferences);
    }

    public void saveLastGameLevel(final Context context, final int level) {
        setValueDataStorage(context, LAST_GAME_LEVEL, level);
    }

    public int getLastGameLevel(final Context context) {
        // Returns -1 when no level has been saved.
        return getValueDataStorage(context, LAST_GAME_LEVEL, -1);
    }

    public boolean isClosedTicketAtLogin(Context context) {
        // False until saveClosedTicketAtLogin stores true; nothing in this class resets it.
        return getValueDataStorage(context, TICKER_AT_LOGIN, false);

    }

    public void saveClosedTicketAtLogin(Context context) {
        setValueDataStorage(context, TICKER_AT_LOGIN, true);
    }

    public void setIncompleteDataAT(Context context, boolean isIncomplete) {
        setValueDataStorage(context, INCOMPLETE_DATA, isIncomplete);
    }

    public void setPromo(Context context, boolean bool) {
        setValueDataStorage(context, IS_PROMO, bool);
    }

    /**
     * The fallback argument is computed on every call, even when a language is stored, because
     * Java evaluates arguments before the lookup runs.
     */
    public String getLanguage() {
        // Falls back to the language of the store country when no language has been saved.
        return getValueDataStorage(MyApplication.getAppContext(), KEY_STORE_LANGUAGE, Store.getLangByCountry(Store.getCountryCode(MyApplication.getAppContext())));
    }

    public void setLanguage(final String lang) {
        // Null or empty input is ignored, so the stored language, or the store-country fallback,
        // stays in effect.
        if (lang == null || lang.isEmpty())
            return;
        setValueDataStorage(MyApplication.getAppContext(), KEY_STORE_LANGUAGE, lang);
    }

    /**
     * Collects key-value pairs in memory and writes nothing until apply; putting the same key
     * twice keeps the last value.
     */
    public static class Builder {

        private final Context appContext;
        private final HashMap<String, Object> map;

        public Builder(@NonNull final Context context) {
            // Null is rejected at construction with a RuntimeException even though the parameter
            // is marked @NonNull.
            if (context == null) {
                throw new RuntimeException("A context is nedded to do some shit that this class have to do");
            }
            map = new HashMap<>();
            // Only the application context is kept; apply later uses it to open user_preferences.
            appContext = context.getApplicationContext();
        }

        private Builder putValue(@NonNull final String key, final Object value) {
            // A null key is logged and dropped, and the builder is still returned so chained calls
            // continue.
            if (key == null) {
                GeneralLog.e("Null key value");
                return this;
            }
            map.put(key, value);
            return this;
        }

        /**
         * Does nothing when no values were put. Otherwise null values become removals and Float
         * values are written through one editor on user_preferences, applied first; every other
         * value is gathered and handed in one batch to the inherited setValueDataStorage. Example:
         * putFloat("a", 1.5f).remove("b").putInt("c", 3) writes a and removes b through the
         * editor, then passes {c=3} on.
         */
        public void apply() {
            if (map != null && !map.isEmpty()) {
                // Getting the instance here can run the one-time migration first, if nothing else
                // has created the instance yet.
                DiskUtility disk = getInstance();
                SharedPreferences.Editor editor = getEncryptSharedPreferencesSecure(appContext).edit();
                HashMap<String, Object> rest = new HashMap<>();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // A null from remove or from any boxed put, such as putString(key, null),
                    // deletes the key.
                    if (entry.getValue() == null) {
                        editor.remove(entry.getKey());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else {
                        rest.put(entry.getKey(), entry.getValue());
                    }
                }
                editor.apply();
                if (!rest.isEmpty()) {
                    disk.setValueDataStorage(appContext, rest);
                }
            }
        }

        public Builder putBoolean(@NonNull final String key, Boolean value) {
            return putValue(key, value);
        }

        public Builder putFloat(@NonNull final String key, Float value) {
            return putValue(key, value);
        }

        public Builder putInt(@NonNull final String key, int value) {
            // The int is boxed to an Integer, so this put can never turn into a removal.
            return putValue(key, value);
        }

        public Builder putLong(@NonNull final String key, Long value) {
            return putValue(key, value);
        }

        public Builder putString(@NonNull final String key, String value) {
            return putValue(key, value);
        }

        public Builder remove(@NonNull final String key) {
            // Stored as null, which apply turns into an editor removal.
            return putValue(key, null);
        }
    }
}
