/*
 * Enforces free-tier playback limits using rows kept by DataHelper. Plays and skips are stored
 * with a "yyyy/MM/dd HH:mm:ss" timestamp, and later checks prune rows older than a time window
 * using isAfterRule, then compare row counts, album repeats or effective play time against fixed
 * limits. The index of the current ad rule is kept in DiskUtility storage under CURRENT_SPOT_RULE:
 * ubicaPuntero computes it, isMagicRule saves it and resetTiempoEfectivo clears it. Shared mutable
 * state is the DataHelper tables, the DiskUtility keys and the static album counter. The show
 * methods display messages on an activity that they cast to PlayerActivity and
 * ResponsiveUIActivity.
 */
package com.alrarix.utils.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrarix.activities.PlayerActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.AdRule;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.utils.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DMCAUtils {

    /**
     * Free-skip rows expire after this window, 10,800,000 ms.
     */
    private static final int TRES_HORAS_MS = 3 * 60 * 60 * 1000; // 60 minutos = 1 hora, 60 segundos = 1 minuto, 1000 miliseconds = 1 segundo
    private static final int UNA_HORA_MS = 1 * 60 * 60 * 1000; // 60 minutos = 1 hora, 60 segundos = 1 minuto, 1000 miliseconds = 1 segundo
    /**
     * One hour in seconds (3600), the unit that getTiempoEfectivo is compared in.
     */
    private static final int UNA_HORA_S = 1 * 60 * 60;
    /**
     * Upper bound checked inclusively by isValidSkip, so a table already holding 5 rows still
     * passes.
     */
    private static final int NUMBER_SKIPS = 5;
    /**
     * Value in the playlist_id column that marks free-skip rows; only these rows are aged by
     * canFreeSkip.
     */
    private static final String SKIP_FREE = "Free";
    public static final String SKIP_RANDOM = "PlayList";

    /**
     * Only ubicaPuntero uses this field; the other methods call DataHelper.getInstance() each
     * time.
     */
    private static DataHelper dt = DataHelper.getInstance();
    /**
     * Counts consecutive checks of the same album in isValidAlbumId. It is static, so it lasts for
     * the process and is reset only when a different album is checked.
     */
    private static int nextPlayerAlbumCount = 0;

    /**
     * Storage key for the index of the last applied ad rule; -1 means no rule yet.
     */
    public static final String CURRENT_SPOT_RULE = "CURRENT_SPOT_RULE";

    /**
     * Storage key for the flag that limits the shuffle snackbar to a single showing.
     */
    public static final String SHUFFLE_DIALOG_SHOWED = "shuffleDialogShowed";

    /**
     * Timestamps use the same pattern that isAfterRule parses, so rows written here can be aged by
     * it.
     */
    public static void addFonogramaIdToDataBase(String fonogramaID, String albumName, int duration) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        DataHelper.getInstance().addFreePlaylistTime(fonogramaID, dateFormat.format(date), duration, albumName);
    }

    /**
     * Adds a row holding skipType and the current time; canFreeSkip calls this with SKIP_FREE.
     */
    @Deprecated
    public static void addOneSkip(String skipType) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        DataHelper.getInstance().addFreePlaylist(skipType, dateFormat.format(date));
    }

    /**
     * Walks the rows in list order, deleting free-skip rows older than three hours and stopping at
     * the first younger one, which leaves isAfterRule false. Example: rows from 4h and 1h ago
     * delete the first, stop on the second, record nothing and return false. A skip is recorded
     * only if nothing recent blocked and the count is within NUMBER_SKIPS.
     */
    public static boolean canFreeSkip() {
        DataHelper dataHelper = DataHelper.getInstance();
        List<Map<String, String>> allFreePlaylist = dataHelper.getAllFreePlaylist();
        boolean isAfterRule = true;
        if (allFreePlaylist.size() > 0) {
            for (int i = 0; i < allFreePlaylist.size(); i++) {
                Map<String, String> skipsMap = allFreePlaylist.get(i);
                // Every row needs a non-null playlist_id, or this equals call throws.
                if (skipsMap.get("playlist_id").equals(SKIP_FREE)) {
                    isAfterRule = isAfterRule(skipsMap.get("timestamp"), TRES_HORAS_MS);
                    if (isAfterRule) {
                        dataHelper.deleteFreePlaylist(Integer.parseInt(skipsMap.get("id")));
                    } else {
                        break;
                    }
                }
            }
        }
        // The count is taken after pruning, so expired rows no longer use up the allowance.
        if (isValidSkip() && isAfterRule) {
            addOneSkip(SKIP_FREE);
        }
        // New free-experience users always get false, even when a skip was just recorded.
        return !(Util.isNewFreeExperienceUser(MyApplication.getAppContext())) && isAfterRule;
    }

    /**
     * Elimina los saltos registrados hace más de una hora y verifica si aún se puede saltar.
     *
     * @deprecated
     */
    @Deprecated
    public static boolean canSkipTrack() {
        // Unlike canFreeSkip, rows of every type are aged against one hour. The loop stops at the
        // first row still inside that hour, so it relies on rows coming oldest first.
        DataHelper dataHelper = DataHelper.getInstance();
        List<Map<String, String>> allFreePlayListTime = dataHelper.getAllFreePlaylist();
        for (int i = 0; i < allFreePlayListTime.size(); i++) {
            Map<String, String> stringMapEntry = allFreePlayListTime.get(i);
            if (isAfterRule(stringMapEntry.get("timestamp"), UNA_HORA_MS)) {
                dataHelper.deleteFreePlaylist(Integer.parseInt(stringMapEntry.get("id")));
            } else {
                break;
            }
        }
        return isValidSkip();
    }

    /**
     * Regresa la duración del anuncio de la regla de publicidad correspondiente al tiempo de reproducción,
     * sin cambiar el puntero.
     *
     * @deprecated
     */
    @Deprecated
    public static int determineAdDuration(List<AdRule> adRules) {
        // An empty list returns 0 without touching storage. A -1 from ubicaPuntero (no rule
        // reached and none stored) falls back to the first rule.
        if (adRules.isEmpty()) {
            return 0;
        }
        int pointer = ubicaPuntero(adRules);

        if (pointer == -1) {
            pointer = 0;
        }

        return adRules.get(pointer).getAdDuration();
    }

    /**
     * The activity must be a PlayerActivity and a ResponsiveUIActivity. An expanded player anchors
     * on its background, otherwise on the snackbar container.
     */
    public static View getBaseView(Activity parentActivity) {
        PlayerActivity activity = (PlayerActivity) parentActivity;
        return (activity.isPlayerExpanded()) ? (activity.getBackground()) : ((ResponsiveUIActivity) parentActivity).getSnackBarContainer();
    }

    /**
     * Counts every row, whatever its playlist_id.
     */
    private static int getCurrentSkips() {
        DataHelper dataHelper = DataHelper.getInstance();
        List<Map<String, String>> allFreePlaylist = dataHelper.getAllFreePlaylist();
        return allFreePlaylist.size();
    }

    /**
     * Bottom margin for snackbars: 0 when expanded or not a PlayerActivity. Otherwise the
     * collapsed height (0 if hidden) plus the bottom bar's above it (0 if not shown) plus the
     * ticker height, e.g. 120 + 56 + 40 = 216.
     */
    public static int getValueMarginContainer(Activity activity) {
        if (activity instanceof PlayerActivity) {
            PlayerActivity playerActivity = (PlayerActivity) activity;
            if (playerActivity.isPlayerExpanded()) {
                return 0;
            } else {
                int value;
                if (playerActivity.isPlayerHidden()) {
                    value = 0;
                } else {
                    value = playerActivity.getCollapsedContent().getHeight();
                }

                View bar = playerActivity.bottomNavigation;
                value += bar != null && bar.isShown() ? bar.getHeight() : 0;
                return value + ControllerUpsellMapping.getInstance().getTickerViewHeight();
            }
        }

        return 0;
    }

    /**
     * True when timeStamp is at or before now minus regla ms. Example: with one hour at 15:00 the
     * cutoff is 14:00, so 13:30 gives true and 14:30 gives false. An unparseable stamp is logged
     * and gives false, so callers treat it as still recent.
     */
    private static boolean isAfterRule(String timeStamp, int regla) {
        Date date = new Date();
        DateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        date.setTime(date.getTime() - regla);

        boolean webDateAfter = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String s = f.format(date);

        try {
            Date webDate = format.parse(timeStamp);
            // Using !before means a stamp exactly on the cutoff counts as expired.
            if (!date.before(webDate)) {
                webDateAfter = true;
            }
        } catch (ParseException e) {
            GeneralLog.e(e);
        }

        return webDateAfter;
    }

    /**
     * Matches when any stored row has this id, or when at least one row exists and effective time
     * has reached 3600. On a match it returns the inverse of resetTiempoEfectivo. At exactly 3600
     * nothing resets and the result is true; above 3600 times are cleared and the result is false.
     * An empty table always gives false.
     */
    @Deprecated
    public static boolean isInvalidFonogramaId(String fonogramaID) {
        DataHelper dataHelper = DataHelper.getInstance();
        List<HashMap<String, String>> allFonogramasDMCAFaseTres = dataHelper.getAllFonogramasDMCAFaseTres();
        for (int i = 0; i < allFonogramasDMCAFaseTres.size(); i++) {
            HashMap tempMapFonogramasDMCA = allFonogramasDMCAFaseTres.get(i);
            String audioId = (String) tempMapFonogramasDMCA.get("playlist_id");
            if (audioId.equals(fonogramaID) || dataHelper.getTiempoEfectivo() >= (60 * 60)) {
                return !resetTiempoEfectivo();
            }
        }

        return false;
    }

    /**
     * Indica si cambió la regla de anuncios que va acorde al tiempo
     * de reproducción y, en ese caso, guarda la nueva.
     *
     * @deprecated
     */
    @Deprecated
    public static boolean isMagicRule() {
        // Metadata and spot config must be non-null here; nothing is checked.
        List<AdRule> adRules = ApaManager.getInstance().getMetadata().getSpotConfig().getAdRules();

        int currentPointer = ubicaPuntero(adRules);

        int dataStoragePointer = DiskUtility.getInstance().getValueDataStorage(MyApplication
                .getAppContext(), CURRENT_SPOT_RULE, -1);
        GeneralLog.d("DMCA", "Regla de publicidad que aplica = " + currentPointer);
        GeneralLog.d("DMCA", "Ultima regla aplicada = " + dataStoragePointer);

        // Saving the new index means the next call compares against it, so each change reports
        // true once.
        if (dataStoragePointer != currentPointer) {
            DiskUtility.getInstance().setValueDataStorage(MyApplication.getAppContext(),
                    CURRENT_SPOT_RULE, currentPointer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * An album counted 6 or more times passes only after more than an hour of effective time. A
     * repeat of the last album pre-increments the counter: the second and third consecutive checks
     * pass (1, 2), and the fourth (3) needs more than an hour. Any other album resets the counter
     * and passes. lastAlbum must be non-null.
     */
    public static boolean isValidAlbumId(String albumId) {
        DataHelper dataHelper = DataHelper.getInstance();
        int tiempoEfectivo;
        String lastAlbum = dataHelper.getLastAlbum();
        tiempoEfectivo = dataHelper.getTiempoEfectivo();
        int countAlbums = dataHelper.getCountAlbums(albumId);
        if (countAlbums >= 6) {
            return tiempoEfectivo > (UNA_HORA_S);
        } else if (lastAlbum.equals(albumId)) {
            return ++nextPlayerAlbumCount < 3 || (tiempoEfectivo > (UNA_HORA_S));
        } else {
            nextPlayerAlbumCount = 0;
            return true;
        }
    }

    /**
     * Counts 0 through 5 pass and 6 fails.
     */
    private static boolean isValidSkip() {
        return getCurrentSkips() <= NUMBER_SKIPS;
    }


    /**
     * Revisa si el tiempo efectivo en los canciones sonadas sobrepasa una hora.
     * Si es asi, reinicia los fonogramas guardados y el puntero de publicidad.
     *
     * @deprecated
     */
    @Deprecated
    private static boolean resetTiempoEfectivo() {
        DataHelper dataHelper = DataHelper.getInstance();
        // Strictly greater than 3600, while isInvalidFonogramaId matches at 3600 or more.
        if (dataHelper.getTiempoEfectivo() > (60 * 60)) {
            dataHelper.deleteFreePlaylistTime();
            // Setting -1 lets ubicaPuntero start again from the first rule.
            DiskUtility.getInstance().setValueDataStorage(MyApplication.
                    getAppContext(), CURRENT_SPOT_RULE, -1);
            GeneralLog.d("DMCA", "Reseting play time and spot pointer");
            return true;
        }
        return false;
    }

    /**
     * Shows the same message and snackbar type as the new-experience branch of
     * showNotAvailableContentDialog, but without checking the user type.
     */
    public static void showCannotPlaySameTrackInHourDialog(final Activity parentActivity) {
        if (parentActivity == null) {
            return;
        }
        ApaManager managerInstance = ApaManager.getInstance();
        String message = managerInstance.getMetadata().getString("dmca_play_hour_new");

        int marginBottom = DMCAUtils.getValueMarginContainer(parentActivity);
        View snackBarContainer = ((ResponsiveUIActivity) parentActivity).getSnackBarContainer();
        ((PlayerActivity) parentActivity).showCustomSnackBar(snackBarContainer, message, marginBottom, 4);
    }

    public static void showLimitSkipsReachedDialog(final Activity parentActivity) {
        if (parentActivity == null) {
            return;
        }

        // New free-experience users get a snackbar on the view from getBaseView. Everyone else
        // gets a modal dialog built from alert_ok, with its texts taken from metadata.
        if (Util.isNewFreeExperienceUser(parentActivity)) {
            ApaManager managerInstance = ApaManager.getInstance();
            String message = managerInstance.getMetadata().getString("playlist_skip_reached_new");

            View baseView = DMCAUtils.getBaseView(parentActivity);
            int marginBottom = DMCAUtils.getValueMarginContainer(parentActivity);
            ((PlayerActivity) parentActivity).showCustomSnackBar(baseView, message, marginBottom, 2);
        } else {
            LayoutInflater inflater = parentActivity.getLayoutInflater();

            View customView = inflater.inflate(R.layout.alert_ok, null);

            TextView tvMessage = (TextView) customView.findViewById(R.id.tv_message);
            Button btnOK = (Button) customView.findViewById(R.id.btn_alert_confirm);

            ApaManager managerInstance = ApaManager.getInstance();
            String message = managerInstance.getMetadata().getString("playlist_skip_reached");
            String okText = managerInstance.getMetadata().getString("imu_ok");

            tvMessage.setText(message);
            btnOK.setText(okText);

            final DialogCustom alertDialog = new DialogCustom(parentActivity, customView, false);

            // The button only closes the dialog.
            btnOK.setOnClickListener(v1 -> alertDialog.dismiss());

            alertDialog.show();
        }
    }

    public static void showNotAvailableContentDialog(final Activity parentActivity) {
        if (parentActivity == null) {
            return;
        }

        // Other users get a plain AlertDialog whose accept button has no listener, so it only
        // closes the dialog.
        if (Util.isNewFreeExperienceUser(parentActivity)) {

            ApaManager managerInstance = ApaManager.getInstance();
            String message = managerInstance.getMetadata().getString("dmca_play_hour_new");

            int marginBottom = DMCAUtils.getValueMarginContainer(parentActivity);
            View snackBarContainer = ((ResponsiveUIActivity) parentActivity).getSnackBarContainer();
            ((PlayerActivity) parentActivity).showCustomSnackBar(snackBarContainer, message, marginBottom, 4);

        } else {
            ApaManager managerInstance = ApaManager.getInstance();
            String message = managerInstance.getMetadata().getString("not_available_content_message");

            new AlertDialog.Builder(parentActivity)
                    .setTitle(managerInstance.getMetadata().getString("dmca_not_available_content_title"))
                    .setMessage(message)
                    .setPositiveButton(managerInstance.getMetadata().getString("accept"), null).create().show();
        }
    }

    public static void showOnlyShufflePlayingNEDialog(final Activity parentActivity) {

        if (parentActivity == null) {
            return;
        }

        // The flag is written before the snackbar is shown. Once this branch runs, later calls
        // skip it even if showing fails.
        if (parentActivity instanceof ResponsiveUIActivity &&
                Util.isNewFreeExperienceUser(parentActivity) &&
                !wasShuffleDialogShowed(parentActivity)) {
            ApaManager managerInstance = ApaManager.getInstance();
            String message = managerInstance.getMetadata().getString("dmca_shuffle_play_new");

            DiskUtility.getInstance().setValueDataStorage(parentActivity, DMCAUtils.SHUFFLE_DIALOG_SHOWED, true);
            int marginBottom = DMCAUtils.getValueMarginContainer(parentActivity);
            View snackBarContainer = ((ResponsiveUIActivity) parentActivity).getSnackBarContainer();
            ((PlayerActivity) parentActivity).showCustomSnackBar(snackBarContainer, message, marginBottom, 3);
        }
    }

    /**
     * isFirstTime picks snackbar type 0 for the first warning and 1 after that.
     */
    public static void showSkipsWarningSnackBar(final Activity parentActivity, boolean isFirstTime) {
        if (parentActivity == null) {
            return;
        }
        ApaManager managerInstance = ApaManager.getInstance();
        String message = managerInstance.getMetadata().getString("playlist_skip_warning");

        View baseView = DMCAUtils.getBaseView(parentActivity);
        int marginBottom = DMCAUtils.getValueMarginContainer(parentActivity);
        ((PlayerActivity) parentActivity).showCustomSnackBar(baseView, message, marginBottom, isFirstTime ? 0 : 1);
    }

    /**
     * Ubica el puntero que corresponde al tiempo de reproducción
     *
     * @param adRules
     */
    private static int ubicaPuntero(List<AdRule> adRules) {
        // Returns the lowest index above the stored one whose adTime has been reached by effective
        // play time, so the pointer only moves forward. Example: stored 0, time 700 and adTimes 0,
        // 300, 600 give 1, not 2. If no rule qualifies, the stored value comes back unchanged.
        // Nothing is written here.
        int pointer = DiskUtility.getInstance().getValueDataStorage(MyApplication.
                getAppContext(), CURRENT_SPOT_RULE, -1);

        int tiempoReproducido = dt.getTiempoEfectivo();

        for (int i = 0; i < adRules.size(); i++) {
            if (tiempoReproducido >= adRules.get(i).getAdTime() && i > pointer) {
                pointer = i;
                break;
            }
        }

        GeneralLog.d("DMCA", "Current rule = " + pointer);
        return pointer;
    }

    /**
     * Reads the flag set by showOnlyShufflePlayingNEDialog; DiskUtility decides the value when the
     * key is missing.
     */
    public static boolean wasShuffleDialogShowed(Activity activity) {
        return DiskUtility.getInstance().getBooleanValueDataStorage(
                activity, SHUFFLE_DIALOG_SHOWED);
    }



}
