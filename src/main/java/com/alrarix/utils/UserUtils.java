/*
 * Judges and reports how complete the signed-in user's profile is, and adds small account and
 * notification checks. userHasCompleteData compares profile values saved through DiskUtility with
 * the mandatory-field flags from ApaManager metadata. userHasCompleteDataWithDialog builds on it:
 * it sends anonymous users to NewLandingActivity and shows other users
 * NewIncompleteDataDialogFragment with a message chosen by an action code.
 * getIncompleteDemographicData instead inspects a User object directly.
 */
package com.alrarix.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.alrarix.activities.NewLandingActivity;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ProfileConfig;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.dialogs.NewIncompleteDataDialogFragment;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {
    /**
     * Returns field codes in a fixed order: 0 for birth date, 1 for sex, 2 for name. A user
     * missing sex and name yields [1, 2], and a complete user yields an empty list.
     */
    @NonNull
    public static List<Integer> getIncompleteDemographicData(@NonNull User user) {
        List<Integer> incompleteFieldsList = new ArrayList<>();
        if(Util.isEmpty(user.getBorndate())){
            incompleteFieldsList.add(0);
        }
        if(Util.isEmpty(user.getSex())){
            incompleteFieldsList.add(1);
        }
        if(Util.isEmpty(user.getName())){
            incompleteFieldsList.add(2);
        }
        return incompleteFieldsList;
    }

    /**
     * Anonymous status is checked only for preview subscriptions. A non-preview user is Ilimitado
     * even when anonymous; preview gives Gratis, and preview plus anonymous gives Anonimo.
     */
    public static String getUser() {
        String user = "Ilimitado";
        if (MySubscription.isPreview(MyApplication.getAppContext())) {
            user = "Gratis";
            if (LoginRegisterReq.isAnonymous(MyApplication.getAppContext())) {
                user = "Anonimo";
            }
        }
        return user;
    }

    public static boolean isNotificationGranted() {
        // Below Android 13, notifications need no runtime permission, so this returns true without
        // asking NotificationManagerCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(MyApplication.getAppContext()).areNotificationsEnabled();
        } else {
            return true;
        }
    }

    public static void showIncompleteDataDialog(Fragment fragment, String message) {
        NewIncompleteDataDialogFragment dialog = new NewIncompleteDataDialogFragment();
        dialog.setCustomMessage(message);
        // The target fragment gets request code 1. When getFragmentManager returns null the dialog
        // is never shown, and nothing reports that.
        dialog.setTargetFragment(fragment, 1);
        if (fragment.getFragmentManager() != null) {
            dialog.show(fragment.getFragmentManager().beginTransaction(), "IncompleteDataDialog");
        }
    }

    public static boolean userHasCompleteData(Context context) {
        String userEmail = DiskUtility.getInstance().getValueDataStorage(context, "profile_email");
        String userFirstName = DiskUtility.getInstance().getValueDataStorage(context, "profile_name");
        String userLastName = DiskUtility.getInstance().getValueDataStorage(context, "profile_secName");
        String userSocialId = DiskUtility.getInstance().getValueDataStorage(context, "profile_social_id");

        ProfileConfig.Mandatory mandatoryFields = ApaManager.getInstance().getMetadata().getProfileMandatoryFields();

        // Each flag is true only when a value is empty and the metadata marks it mandatory.
        // Example: an empty email with email optional still counts as complete, while an empty
        // last name with last name mandatory makes the result false.
        boolean email = Util.isEmpty(userEmail) && mandatoryFields.isEmailMandatory();
        boolean firstName = Util.isEmpty(userFirstName) && mandatoryFields.isFirstNameMandatory();
        boolean lastName = Util.isEmpty(userLastName) && mandatoryFields.isLastNameMandatory();
        boolean socialId = Util.isEmpty(userSocialId) && mandatoryFields.isSocialIdMandatory();

        return !(email || firstName || lastName || socialId);
    }

    /**
     * Returns the completeness check unchanged; the redirect or the dialog happens only as a side
     * effect when data is missing.
     */
    public static boolean userHasCompleteDataWithDialog(final Fragment fragment, int typeOfDialog) {
        boolean userHasCompleteData = UserUtils.userHasCompleteData(fragment.getContext());
        if (!userHasCompleteData) {
            // Anonymous users get no dialog: the landing activity is started and the current one
            // finished. Nothing happens when the fragment has no activity.
            if (LoginRegisterReq.isAnonymous(fragment.getContext())) {
                if (fragment.getActivity() != null) {
                    Intent intent = new Intent(fragment.getActivity(), NewLandingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    fragment.getActivity().startActivity(intent);
                    fragment.getActivity().finish();
                }
            } else {
                String messageToDisplay = "";
                // typeOfDialog picks a metadata string key, and codes 100, 101 and 102 share one
                // message. Any unlisted code leaves the message empty, and the dialog is still
                // shown.
                switch (typeOfDialog) {
                    case 3: {
                        // Only this message goes through Html.fromHtml, so its markup becomes
                        // styled text and is then flattened to a plain string.
                        messageToDisplay = String.valueOf(Html.fromHtml(ApaManager.getInstance().getMetadata().getString("dialog_incomplete_data_follow_users")));
                        break;
                    }
                    case 4: {
                        messageToDisplay = ApaManager.getInstance().getMetadata().getString("dialog_incomplete_data_follow_lists");
                        break;
                    }
                    case 35: {
                        messageToDisplay = ApaManager.getInstance().getMetadata().getString("dialog_incomplete_data_edit_lists");
                        break;
                    }
                    case 7: {
                        messageToDisplay = ApaManager.getInstance().getMetadata().getString("dialog_incomplete_single_song_download");
                        break;
                    }
                    case 1004: {
                        messageToDisplay = ApaManager.getInstance().getMetadata().getString("dialog_incomplete_add_playlist");
                        break;
                    }
                    case 93: {
                        messageToDisplay = ApaManager.getInstance().getMetadata().getString("dialog_incomplete_data_create_lists");
                        break;
                    }
                    case 100:
                    case 101:
                    case 102: {
                        messageToDisplay = ApaManager.getInstance().getMetadata().getString("dialog_incomplete_data_share");
                        break;
                    }
                }
                showIncompleteDataDialog(fragment, messageToDisplay);
            }
        }

        return userHasCompleteData;
    }

    /**
     * True only when email is mandatory and the stored email is empty; other mandatory fields are
     * ignored.
     */
    public static boolean userHasNoEmail(Context context) {
        String userEmail = DiskUtility.getInstance().getValueDataStorage(context, "profile_email");
        boolean isEmailMandatory = ApaManager.getInstance().getMetadata().getProfileMandatoryFields().isEmailMandatory();
        return isEmailMandatory && Util.isEmpty(userEmail);
    }
}
