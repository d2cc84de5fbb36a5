/*
 * Keeps values in persistent_preferences that track first run, the security level and its
 * migration, the last update alert version, permission answers and request times, and which user
 * ids have seen certain dialogs. One synchronized, lazily created instance serves all callers, and
 * each method is a thin read or write through the inherited storage helpers with a fixed default.
 * Per-user records are comma-joined id strings: a save appends the id, and the matching check
 * returns true until that id appears as a whole entry.
 */
package com.draralor.imk.disk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.R;

public class PersistentDataDiskUtility extends AbstractsDisk {

    public static String KEY_SHOW_ROOTED_DEVICE_DIALOG = "KEY_SHOW_ROOTED_DEVICE_DIALOG";
    private static final String KEY_FIRST_RUN = "firstRun";
    private static final String KEY_SUCCESS_REGISTER = "sucessRegister";
    private static final String KEY_USERS_ID = "usersID";
    private static final String KEY_USERS_ID_TUTORIAL = "usersIDTutorial";
    private static final String KEY_USERS_ID_STREAMING_TOOLTIPL = "usersIDStreamingTooltip";
    private static final String KEY_SECURITY_LEVEL = "KEY_SECURITY_LEVEL";
    private static final String KEY_NEED_MIGRATE_LV3 = "KEY_MIGRATE_LICENSES_LV3";
    private static final String KEY_FORCE_LV3 = "KEY_FORCE_LV3";
    private static final String KEY_UPDATE_ALERT = "KEY_UPDATE_ALERT";

    private static final String KEY_UPDATE_RADIOS_FILTER = "UPDATE_RADIOS_FILTER";

    private static final String USER_ACCEPT_DATA = "USER_DATA_PERMISSION";

    private static final String USER_ACCEPT_LOCATION_PERMISSION = "USER_LOCATION_PERMISSION";
    private static final String LOCATION_PERMISSION_TIMESTAMP = "LOCATION_PERMISSION_TIMESTAMP";
    private static final String USER_DENY_LOCATION_PERMISSION = "USER_DENY_LOCATION_PERMISSION";

    private static final String USER_ACCEPT_BLUETOOTH_PERMISSION = "USER_BLUETOOTH_PERMISSION";
    private static final String BLUETOOTH_PERMISSION_TIMESTAMP = "BLUETOOTH_PERMISSION_TIMESTAMP";
    private static final String USER_DENY_BLUETOOTH_PERMISSION = "USER_DENY_BLUETOOTH_PERMISSION";
    private static final String USER_ACCEPT_TELMEX_PERMISSION = "USER_TELMEX_PERMISSION";

    private static final String USER_ACCEPT_ADDRESS_PERMISSION = "USER_ADDRESS_PERMISSION";

    private static PersistentDataDiskUtility instance;

    private PersistentDataDiskUtility() {
    }

    /**
     * Synchronized, so concurrent first calls still create one instance; the private constructor
     * leaves this as the only way to get one.
     */
    public static synchronized PersistentDataDiskUtility getInstance() {
        if (instance == null) {
            instance = new PersistentDataDiskUtility();
        }
        return instance;
    }

    @Override
    public String getPreferencesName(@NonNull Context context) {
        return context.getString(R.string.persistent_preferences);
    }

    public String getSecurityLevel(Context context) {
        // A forced LV3 flag wins and yields L3; otherwise the stored level is returned, or unknown
        // when none was set.
        return useLV3(context) ? "L3" : getValueDataStorage(context, KEY_SECURITY_LEVEL, "unknown");
    }

    public void setSecurityLevel(Context context, String secLevel) {
        setValueDataStorage(context, KEY_SECURITY_LEVEL, secLevel);
    }

    public void setMigrationLV3(Context context, boolean needMigrate) {
        setValueDataStorage(context, KEY_NEED_MIGRATE_LV3, needMigrate);
    }

    public boolean needMigrateLV3(Context context) {
        // Defaults to true, so migration counts as needed until setMigrationLV3 stores false.
        return getValueDataStorage(context, KEY_NEED_MIGRATE_LV3, true);
    }

    public void setForceLV3(Context context, boolean isForceLV3) {
        setValueDataStorage(context, KEY_FORCE_LV3, isForceLV3);
    }

    public boolean useLV3(Context context) {
        return getValueDataStorage(context, KEY_FORCE_LV3, false);
    }

    public void saveUpgrade(Context context, int lastVersionApp) {
        setValueDataStorage(context, KEY_UPDATE_ALERT, lastVersionApp);
    }

    public int lastUpgradeVersion(Context context) {
        // Returns 1432 when no version has been saved.
        return getValueDataStorage(context, KEY_UPDATE_ALERT, 1432);
    }

    public void saveLastUpdateRadiosFilter(Context context, String date) {
        setValueDataStorage(context, KEY_UPDATE_RADIOS_FILTER, date);
    }

    public String getLastUpdateRadiosFilter(Context context) {
        // Reads the key twice and gives an empty string rather than null when no date was saved.
        return getValueDataStorage(context, KEY_UPDATE_RADIOS_FILTER) != null ? getValueDataStorage(context, KEY_UPDATE_RADIOS_FILTER): "";
    }

    public boolean isFirstRun(Context context) {
        // True until setNotFirstRun stores false.
        return getValueDataStorage(context, KEY_FIRST_RUN, true);
    }

    public void setNotFirstRun(Context context) {
        setValueDataStorage(context, KEY_FIRST_RUN, false);
    }

    public void saveShowRegisterDialog(Context context) {
        setValueDataStorage(context, KEY_SUCCESS_REGISTER, true);
    }

    public void removeShowRegisterDialog(Context context) {
        // Removing the key rather than storing false lets hasShowRegisterDialog fall back to its
        // false default.
        removeValueDataStorage(context, KEY_SUCCESS_REGISTER);
    }

    public boolean hasShowRegisterDialog(Context context) {
        return getValueDataStorage(context, KEY_SUCCESS_REGISTER, false);
    }

    public void saveUserAcceptDataPermission(Context context) {
        setValueDataStorage(context, USER_ACCEPT_DATA, true);
    }

    public boolean getUserAcceptDataPermission(Context context) {
        return getValueDataStorage(context, USER_ACCEPT_DATA, false);
    }

    public void saveUserAcceptLocationPermission(Context context) {
        setValueDataStorage(context, USER_ACCEPT_LOCATION_PERMISSION, true);
    }

    public boolean getUserAcceptLocationPermission(Context context) {
        return getValueDataStorage(context,USER_ACCEPT_LOCATION_PERMISSION,false);
    }

    public void saveLastLocationPermissionRequest(Context context) {
        // Stamps the request with the current wall-clock time in milliseconds.
        saveLastLocationPermissionRequest(context, System.currentTimeMillis());
    }

    private void saveLastLocationPermissionRequest(Context context, long timestamp) {
        setValueDataStorage(context, LOCATION_PERMISSION_TIMESTAMP, timestamp);
    }

    public long getLastTimestampLocationPermissionRequested(Context context) {
        // -1 means no request time has been saved.
        return getValueDataStorage(context, LOCATION_PERMISSION_TIMESTAMP, -1L);
    }

    public void saveUserDenyLocationPermission(Context context) {
        setValueDataStorage(context, USER_DENY_LOCATION_PERMISSION, true);
    }

    public boolean getUserDenyLocationPermission(Context context) {
        return getValueDataStorage(context, USER_DENY_LOCATION_PERMISSION, false);
    }


    public void saveUserAcceptBluetoothPermission(Context context) {
        setValueDataStorage(context, USER_ACCEPT_BLUETOOTH_PERMISSION, true);
    }

    public boolean getUserAcceptBluetoothPermission(Context context) {
        return getValueDataStorage(context,USER_ACCEPT_BLUETOOTH_PERMISSION,false);
    }

    public void saveLastBluetoothPermissionRequest(Context context) {
        saveLastBluetoothPermissionRequest(context, System.currentTimeMillis());
    }

    private void saveLastBluetoothPermissionRequest(Context context, long timestamp) {
        setValueDataStorage(context, BLUETOOTH_PERMISSION_TIMESTAMP, timestamp);
    }

    public long getLastTimestampBluetoothPermissionRequested(Context context) {
        // Same -1 default as the location timestamp.
        return getValueDataStorage(context, BLUETOOTH_PERMISSION_TIMESTAMP, -1L);
    }

    public void saveUserDenyBluetoothPermission(Context context) {
        setValueDataStorage(context, USER_DENY_BLUETOOTH_PERMISSION, true);
    }

    public boolean getUserDenyBluetoothPermission(Context context) {
        return getValueDataStorage(context, USER_DENY_BLUETOOTH_PERMISSION, false);
    }

    public void saveUserAcceptTelmexPermission(Context context){
        setValueDataStorage(context, USER_ACCEPT_TELMEX_PERMISSION, true);
    }

    public boolean getUserAcceptTelmexPermission(Context context) {
        return getValueDataStorage(context, USER_ACCEPT_TELMEX_PERMISSION, false);
    }

    public void saveUserAcceptAddressPermission(Context context){
        setValueDataStorage(context, USER_ACCEPT_ADDRESS_PERMISSION, true);
    }

    public boolean getUserAcceptAddressPermission(Context context) {
        return getValueDataStorage(context, USER_ACCEPT_ADDRESS_PERMISSION, false);
    }

    public boolean hasShowTypeAccountDialog( final Context context, final String userID) {
        // A missing list means no id is recorded yet, so the check returns true.
        String users = getValueDataStorage(context, KEY_USERS_ID, null);
        if (users == null)
            return true;
        GeneralLog.d("TEST", "userID:" + users);
        // Both the list and the id are wrapped in commas so only whole entries match. Example:
        // with "12,345" stored, id "34" gives ",12,345," which does not contain ",34,", so true;
        // id "345" matches, so false. A null id becomes the text null.
        return !("," + users + ",").contains("," + String.valueOf(userID) + ",");
    }

    /**
     * Appends the id after a comma without checking for it first, so saving the same id twice
     * stores it twice; the check still matches either copy.
     */
    public void saveUserIDTypeAccountDialog(final Context context, final String id) {
        String users = getValueDataStorage(context, KEY_USERS_ID);
        if (users == null) {
            GeneralLog.d("TEST", "userID:" + id);
            setValueDataStorage(context, KEY_USERS_ID, id);
        } else {
            GeneralLog.d("TEST", "userID concat:" + users + "," + id);
            setValueDataStorage(context, KEY_USERS_ID, users + "," + id);
        }
    }

    /**
     * Same whole-entry match as hasShowTypeAccountDialog, over the tutorial list.
     */
    public boolean hasShowTutorialDialog( final Context context, final String userID) {
        String users = getValueDataStorage(context, KEY_USERS_ID_TUTORIAL, null);
        if (users == null)
            return true;
        GeneralLog.d("TEST", "userID:" + users);
        return !("," + users + ",").contains("," + String.valueOf(userID) + ",");
    }

    /**
     * Same match again over the streaming tooltip list, without logging.
     */
    public boolean hasShowStreamingTooltip( final Context context, final String userID) {
        String users = getValueDataStorage(context, KEY_USERS_ID_STREAMING_TOOLTIPL, null);
        if (users == null)
            return true;
        return !("," + users + ",").contains("," + String.valueOf(userID) + ",");
    }

    /**
     * Appends like saveUserIDTypeAccountDialog, into the list that hasShowTutorialDialog reads.
     */
    public void saveUserIDTutorialDialog(final Context context, final String id) {
        String users = getValueDataStorage(context, KEY_USERS_ID_TUTORIAL);
        if (users == null) {
            GeneralLog.d("TEST", "userID:" + id);
            setValueDataStorage(context, KEY_USERS_ID_TUTORIAL, id);
        } else {
            GeneralLog.d("TEST", "userID concat:" + users + "," + id);
            setValueDataStorage(context, KEY_USERS_ID_TUTORIAL, users + "," + id);
        }
    }

    /**
     * Appends the same way, into the list that hasShowStreamingTooltip reads.
     */
    public void saveUserIDStreamingTooltip(final Context context, final String id) {
        String users = getValueDataStorage(context, KEY_USERS_ID_STREAMING_TOOLTIPL);
        if (users == null) {
            setValueDataStorage(context, KEY_USERS_ID_STREAMING_TOOLTIPL, id);
        } else {
            setValueDataStorage(context, KEY_USERS_ID_STREAMING_TOOLTIPL, users + "," + id);
        }
    }

}
