package com.draralor.imk.helpers;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.DeeplinkConfig;
import com.draralor.imk.R;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.utils.Util;

public class DeeplinkHelper {

    public static final String DEEPLINK_KEY = "deeplink_key";
    public static final String DEEPLINK_CREATION_TIME = "deeplink_creation_time";
    public static final String DEEPLINK_AUTH = "deeplink/auth";
    public static final String DEEPLINK_RECOVERY = "recoveryLogin/token/";
    public static final String DEEPLINK_VALIDATE_TOKEN = "validateregister/token";


    public Uri uri;

    public DeeplinkHelper(Uri uri) {
        this.uri = uri;
    }

    /**
     * Substring match on the whole URI string, so text in the query or fragment can match too.
     */
    public boolean match(String deeplink) {
        return uri.toString().contains(deeplink);
    }

    public static String getDataAfter(String deeplink, String key){
        if (Util.isEmpty(deeplink) || Util.isEmpty(key))
            return "";

        // If the key is absent, an empty string is returned.
        int index = deeplink.indexOf(key);
        if (index < 0)
            return "";

        //ignore before token and token content
        String noKeyToEnd = deeplink.substring(index + key.length());

        return noKeyToEnd;
    }

    private static long getDeepLinkDuration(){
        DeeplinkConfig deeplinkConfig = ApaManager.getInstance().getMetadata().getDeeplinkConfig();
        if (deeplinkConfig == null)
            deeplinkConfig = new DeeplinkConfig();

        // The configured expiration is in seconds and is converted to milliseconds, e.g. 300
        // becomes 300000. A default config is used when none is present.
        return deeplinkConfig.getExpirationTime() * 1000;
    }

    private static long getDeeplinkCreationTime(Context context) {
        // -1 when no creation time is stored. Expiry then falls just before duration milliseconds
        // after the epoch, so the link counts as expired.
        return PersistentDataDiskUtility.getInstance().getLongValueDataStorage(context, DEEPLINK_CREATION_TIME, -1L);
    }

    /**
     * Recupera el deeplink guardado en shared preferences.
     * @return Uri del deeplink, o null si no hay ninguno guardado
     */
    public static Uri getDeeplinkFromSharedPreferences(Context context){
        AbstractsDisk userPreferences = PersistentDataDiskUtility.getInstance();
        String deeplink = userPreferences.getValueDataStorage(context, DEEPLINK_KEY, null);
        return Util.isNotEmpty(deeplink) ? Uri.parse(deeplink) : null;
    }

    /**
     * Verifica si existe y no ha expirado el deeplink
     * @return true si existe, false si ha expirado
     */
    public synchronized  static boolean hasDeeplink(Context context){
        Uri uri = getDeeplinkFromSharedPreferences(context);
        boolean hasDeeplink = uri != null;
        // Expiry is checked from the stored creation time even when no link is saved.
        boolean isExpired = isSavedDeepLinkExpired(context, System.currentTimeMillis());
        return hasDeeplink && !isExpired;
    }

    public static boolean isSavedDeepLinkExpired(Context context, long currentime){
        return currentime > getDeeplinkCreationTime(context) + getDeepLinkDuration();
    }

    public static boolean isValidDeeplink(Context context, @Nullable String deeplink){
        boolean hasUrl = deeplink != null && !deeplink.isEmpty();
        String deeplinkSchema = context.getString(R.string.imu_deeplink_schema);
        String urlProd = context.getString(R.string.imu_host_prod);
        String urlBeta = context.getString(R.string.imu_host_beta);
        // Valid if it starts with the app scheme, the prod URL or the beta URL.
        return hasUrl && (deeplink.startsWith(deeplinkSchema) || deeplink.startsWith(urlProd) || deeplink.startsWith(urlBeta));
    }
    /**
     * Remove from shared preferences deeplink info
     */
    public static void removeDeeplinkInSharedPreferences(Context context) {
        AbstractsDisk userPreferences = PersistentDataDiskUtility.getInstance();
        userPreferences.removeValueDataStorage(context, DEEPLINK_KEY);
        userPreferences.removeValueDataStorage(context, DEEPLINK_CREATION_TIME);
    }

    /**
     * Save in shared preferences deeplink info for later use
     */
    public static void saveDeeplinkInSharedPreferences(Context context, @Nullable String deeplink, long creationTime) {
        // A null deeplink is stored as an empty string.
        deeplink = Util.isEmpty(deeplink) ? "" : deeplink;
        AbstractsDisk userPreferences = PersistentDataDiskUtility.getInstance();
        userPreferences.setValueDataStorage(context, DEEPLINK_KEY, deeplink);
        userPreferences.setValueDataStorage(context, DEEPLINK_CREATION_TIME, creationTime);
    }


}
