/*
 * Builds the app's alert dialogs. Each factory inflates a layout and fills its labels from keys in
 * the ApaManager metadata, then wraps the view in a DialogCustom. It wires btn_left and btn_right
 * (or the confirm and cancel buttons) so each closes the dialog and then, when the callback is
 * non-null, notifies the caller. The private treat helpers set a text or image, or hide the view
 * when the value is empty, so one layout serves dialogs with fewer parts. Some methods show the
 * dialog themselves; the others return it unshown, and the caller must call show().
 */
package com.draralor.imk.customviews.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.GroupInfoResponse;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.utils.FamilyPlanUtils;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.MySubscription;

/**
 * Dialog without a title bar whose content is a view built by the caller. It adds only an optional
 * bottom placement and the static factories below.
 */
public class DialogCustom extends Dialog {

    /**
     * requestWindowFeature must run before setContentView, because Android rejects feature
     * requests once content is added. The window moves to the bottom only when a close button is
     * requested on a non-tablet device. Every call in this class passes false, so those dialogs
     * keep the default gravity.
     */
    public DialogCustom(Activity activity, View view, boolean showCloseButton) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        boolean isTablet = MyApplication.isTablet();
        if (showCloseButton && !isTablet && getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Themed variant. The window fetched before setContentView is the same object that getWindow()
     * returns later. Fullscreen is set only in the bottom-gravity, non-tablet case, so a themed
     * dialog on a tablet keeps the theme's own flags.
     */
    public DialogCustom(Activity activity, int themeResId, View view, boolean showCloseButton) {
        super(activity, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        setContentView(view);
        boolean isTablet = MyApplication.isTablet();
        if (showCloseButton && !isTablet && getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Success callback that takes any number of values of any type. The family-plan dialogs call
     * it with no arguments, so implementations must accept an empty array.
     */
    public interface CallbackDialogSuccess {
        <T> void onSuccess(T... data);
    }

    public interface CallbackDialogCancel {
        void onCancel();
    }

    public interface CallbackDialog {
        void onAccept();
    }

    public interface CallbackConnection {
        void onRetrying();
    }

    /**
     * Returns true only when a non-empty message was set. A null or empty message hides the view
     * with GONE, so it takes no space in the layout. If the id is absent, findViewById yields null
     * and the call throws a NullPointerException; that is logged and false is returned. Example:
     * passing "" for the error-code line hides it and returns false.
     */
    private static boolean treatTextView(View view, int Rid, String msg) {
        boolean treated = false;
        try {
            TextView textview = view.findViewById(Rid);
            if (msg != null && !msg.isEmpty()) {
                textview.setText(msg);
                treated = true;
            } else {
                textview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return treated;
    }

    /**
     * A zero image id means no image, so the view is hidden and false is returned. Any other id is
     * set as the image resource. A missing view is logged instead of thrown, as in treatTextView.
     */
    private static boolean treatImgView(View view, int Rid, int img) {
        boolean treated = false;
        try {
            ImageView imgview = view.findViewById(Rid);
            if (img == 0) {
                imgview.setVisibility(View.GONE);
            } else {
                imgview.setImageResource(img);
                treated = true;
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return treated;
    }

    /**
     * Same rules as treatTextView, applied to a Button. Its boolean result lets alertStyle1Factory
     * know whether a second button is visible.
     */
    private static boolean treatButton(View view, int Rid, String msg) {
        boolean treated = false;
        try {
            Button textview = view.findViewById(Rid);
            if (msg != null && !msg.isEmpty()) {
                textview.setText(msg);
                treated = true;
            } else {
                textview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return treated;
    }

    /**
     * Uses the "imu_ok" metadata key for the button label.
     */
    public static void simpleDialog(final Activity context, final String message, final DialogInterface.OnDismissListener onDismissListener) {
        simpleDialog(context, message, onDismissListener, "imu_ok");
    }

    /**
     * Posts the work to the UI thread, so this may be called from a background thread. The dialog
     * is shown from inside that Runnable, not before the method returns. The metadata key given
     * here supplies the accept button's label.
     */
    public static void simpleDialog(final Activity context, final String message, final DialogInterface.OnDismissListener onDismissListener, final String acceptButtonApaKey) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = context.getLayoutInflater();
                View view = inflater.inflate(R.layout.alert_ok, null);
                ((TextView) view.findViewById(R.id.tv_message)).setText(message);
                // Dialog keeps the default cancelable state, so the back key also closes it. The
                // dismiss listener then runs just as it does for the button.
                final DialogCustom dialog = new DialogCustom(context, view, false);

                if (onDismissListener != null) {
                    dialog.setOnDismissListener(onDismissListener);
                }
                Button acceptButton = view.findViewById(R.id.btn_alert_confirm);
                acceptButton.setText(ApaManager.getInstance().getMetadata().getString(acceptButtonApaKey));
                // cancel() ends in a dismiss, so the supplied OnDismissListener runs when this
                // button is tapped.
                acceptButton.setOnClickListener(v -> {
                    dialog.cancel();
                    dialog.dismiss();
                });
                // Runs after the texts are set and before show(), so the whole inflated tree is
                // drawn in the font from its first frame.
                TextViewFunctions.setRobotoFontView(context, (ViewGroup) view);

                dialog.show();
            }
        });
    }

    /**
     * On OK, a ResponsiveUIActivity navigates back and a ProfileMenuActivity is told to show its
     * back control. Any other activity gets only the closed dialog.
     */
    public static void  showUnauthorizedContentAlert(final Activity hostActivity){
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            //Called when 'imu_ok' is pressed
            if(hostActivity instanceof ResponsiveUIActivity) {
                ((ResponsiveUIActivity) hostActivity).backNavagation();
            } else if (hostActivity instanceof ProfileMenuActivity) {
                ((ProfileMenuActivity) hostActivity).showBack(true);
            }
        };

        showUnauthorizedContentAlert(hostActivity, dialogClickListener);
    }

    /**
     * setCancelable(false) means back presses and outside taps do nothing, so the positive button
     * is the only way out, and its listener always runs.
     */
    private static void showUnauthorizedContentAlert(final Activity hostActivity, DialogInterface.OnClickListener dialogClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setMessage(ApaManager.getInstance().getMetadata().getString("unauthorized_profile_alert"))
                .setCancelable(false)
                .setPositiveButton(ApaManager.getInstance().getMetadata().getString("imu_ok"), dialogClickListener);
        builder.create().show();
    }

    /**
     * Returns an unshown dialog. The style-1 view has no image (0), no secondary text and no code
     * line, and has a single accept button on btn_left. The empty last argument hides btn_right
     * and the divider.
     */
    public static Dialog dialogNotFoundDeeplink(final Fragment fragment) {

        View dialog_error = alertStyle1Factory(fragment.getActivity().getLayoutInflater(),
            ApaManager.getInstance().getMetadata().getString("imu_ohoh"),
            0, ApaManager.getInstance().getMetadata().getString("imu_deeplink_error"), "", "",
            ApaManager.getInstance().getMetadata().getString("btn_accept"), "");

        final DialogCustom dialog = new DialogCustom(fragment.getActivity(), dialog_error, false);
        // Navigation happens on cancel rather than on the button. The dialog stays cancelable, so
        // the back key and outside taps lead to the same navigation as the accept button.
        dialog.setOnCancelListener(dialog1 -> {
            if (fragment.getActivity() instanceof ResponsiveUIActivity) {
                ((ResponsiveUIActivity) fragment.getActivity()).backNavagation();
                return;
            }

            if (fragment.getActivity() instanceof ProfileMenuActivity) {
                ((ProfileMenuActivity) fragment.getActivity()).showBack(true);
            }
        });

        // dismiss() runs first and cancel() second. cancel() still delivers the cancel event that
        // triggers the navigation above.
        dialog_error.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.dismiss();
            dialog.cancel();
        });

        return dialog;
    }

    /**
     * Returns null when ActivityUtils.isDying reports the activity, so callers must check the
     * result before calling show(). Otherwise the offline-titled dialog cannot be dismissed by
     * back or outside taps. btn_left closes it and calls onCancel; btn_right closes it and calls
     * onAccept.
     */
    public static Dialog dialogGenericError(final Activity activity,
        final CallbackDialogCancel dialogCancel,
        final CallbackDialog dialogAccept) {
        ApaManager apaManager = ApaManager.getInstance();
        if (ActivityUtils.isDying(activity)) {
            return null;
        }
        View dialogError =
            DialogCustom.alertStyle3Factory(activity.getLayoutInflater(),
                apaManager.getMetadata().getString("alert_title_offline_title"),
                apaManager.getMetadata().getString("alert_title_offline_content"),
                "",
                apaManager.getMetadata().getString("alert_title_offline_cancel"),
                apaManager.getMetadata().getString("alert_title_offline_retry"));

        final DialogCustom dialog = new DialogCustom(activity, dialogError, false);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogError.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (dialogCancel != null) {
                dialogCancel.onCancel();
            }
        });

        dialogError.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            dialog.cancel();
            if (dialogAccept != null) {
                dialogAccept.onAccept();
            }
        });

        return dialog;
    }

    /**
     * Same offline view and lock-down as dialogGenericError, including null for a dying activity.
     * The retry label is still passed, but btn_right is then hidden, so the only path is cancel
     * followed by onCancel.
     */
    public static Dialog dialogGenericAcceptError(final Activity activity,
        final CallbackDialogCancel dialogCancel) {
        ApaManager apaManager = ApaManager.getInstance();
        if (ActivityUtils.isDying(activity)) {
            return null;
        }
        View dialogError =
            DialogCustom.alertStyle3Factory(activity.getLayoutInflater(),
                apaManager.getMetadata().getString("alert_title_offline_title"),
                apaManager.getMetadata().getString("alert_title_offline_content"),
                "",
                apaManager.getMetadata().getString("alert_title_offline_cancel"),
                apaManager.getMetadata().getString("alert_title_offline_retry"));

        final DialogCustom dialog = new DialogCustom(activity, dialogError, false);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogError.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (dialogCancel != null) {
                dialogCancel.onCancel();
            }
        });
        dialogError.findViewById(R.id.btn_right).setVisibility(View.GONE);

        return dialog;
    }


    /**
     * Unshown, non-cancelable connection dialog. Both buttons call dismiss(), not cancel(), before
     * the matching callback. No cancel listener is attached, so nothing else reacts to that
     * difference.
     */
    public static Dialog getErrorConnectionDialog(final Activity activity, final CallbackConnection retryCallback, final CallbackDialogCancel cancelCallback) {
        View dialogError = alertStyle3Factory(activity.getLayoutInflater(),
            ApaManager.getInstance().getMetadata().getString("title_ops"),
            ApaManager.getInstance().getMetadata().getString("alert_verify_connection"),
            "", ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"), ApaManager.getInstance().getMetadata().getString("title_btn_tentar_novamente"));

        final DialogCustom dialog = new DialogCustom(activity, dialogError, false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogError.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.dismiss();
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }

        });

        dialogError.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            dialog.dismiss();
            if (retryCallback != null) {
                retryCallback.onRetrying();
            }
        });
        return dialog;
    }

    /**
     * Single-button variant. The "retrying" label sits on btn_left and the empty last label hides
     * btn_right. Tapping it cancels the dialog and then calls onRetrying; back presses are
     * ignored.
     */
    public static Dialog dialogConnectionError(final Activity activity, final CallbackConnection callbackConection) {

        View dialogError =
            alertStyle3Factory(activity.getLayoutInflater(),
                ApaManager.getInstance().getMetadata().getString("title_ops"),
                ApaManager.getInstance().getMetadata().getString("alert_verify_connection"),
                "",
                ApaManager.getInstance().getMetadata().getString("retrying"),
                "");

        final DialogCustom dialog = new DialogCustom(activity, dialogError, false);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogError.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackConection != null) {
                callbackConection.onRetrying();
            }
        });
        return dialog;

    }

    /**
     * The header is the "dialog_delete_dependent_title" template formatted with the member's name
     * or mail. The body template is formatted with the subscription's formatted expiration date.
     * String.format ignores surplus arguments, so a template without a placeholder still works. A
     * placeholder the argument cannot fill makes format throw.
     */
    public static Dialog DialogDeleteDependent(
            final Activity activity,
            final GroupInfoResponse.Member selectedMember,
            final CallbackDialogSuccess callbackDialogSuccess,
            final CallbackDialogCancel callbackDialogCancel) {
        View dialogContent;

        ApaManager apaManager = ApaManager.getInstance();
        ApaMetadata apaMetadata = apaManager.getMetadata();

        String userName = FamilyPlanUtils.getUserNameOrMail(selectedMember);
        String expirationDate = MySubscription.getInstance(activity).getExpirationDateFormatted();

        String header = String.format(apaMetadata.getString("dialog_delete_dependent_title"), userName);
        String alertMessage = String.format(apaMetadata.getString("dialog_delete_dependent_message"), expirationDate);

        dialogContent =
                alertStyleOnboardingFactory(
                        activity.getLayoutInflater(),
                        header,
                        alertMessage,
                        "",
                        apaMetadata.getString("title_alert_cancelar"),
                        apaMetadata.getString("accept")
                );

        // Non-cancelable. btn_left cancels and calls onCancel; btn_right cancels and calls
        // onSuccess with no data.
        final DialogCustom dialog = new DialogCustom(activity, dialogContent, false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogContent.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogCancel != null) {
                callbackDialogCancel.onCancel();
            }
        });

        dialogContent.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogSuccess != null) {
                callbackDialogSuccess.onSuccess();
            }
        });

        return dialog;
    }


    /**
     * The header argument is empty, so txtViewHeader is hidden and the formatted invite message
     * stands alone. The buttons behave as in DialogDeleteDependent.
     */
    public static Dialog DialogCancelInvite(
            final Activity activity,
            final GroupInfoResponse.Member selectedMember,
            final CallbackDialogSuccess callbackDialogSuccess,
            final CallbackDialogCancel callbackDialogCancel) {
        View dialogContent;

        ApaManager apaManager = ApaManager.getInstance();
        ApaMetadata apaMetadata = apaManager.getMetadata();

        String userName = FamilyPlanUtils.getUserNameOrMail(selectedMember);

        String alertMessage = String.format(apaMetadata.getString("dialog_cancel_invite_msg"), userName);

        dialogContent =
                alertStyleOnboardingFactory(
                        activity.getLayoutInflater(),
                        "",
                        alertMessage,
                        "",
                        apaMetadata.getString("title_alert_cancelar"),
                        apaMetadata.getString("accept")
                );

        final DialogCustom dialog = new DialogCustom(activity, dialogContent, false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogContent.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogCancel != null) {
                callbackDialogCancel.onCancel();
            }
        });

        dialogContent.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogSuccess != null) {
                callbackDialogSuccess.onSuccess();
            }
        });

        return dialog;
    }

    /**
     * Same labels as getErrorConnectionDialog, but the buttons call cancel() and the right one
     * reports through CallbackDialog.onAccept instead of CallbackConnection.
     */
    public static Dialog dialogErrorConnectionRetryOrCancel(final Activity activity, final CallbackDialog callbackDialogSucess,
                                                            final CallbackDialogCancel callbackCancel) {
        View dialogContent;

        dialogContent =
                alertStyle3Factory(activity.getLayoutInflater(),
                        ApaManager.getInstance().getMetadata().getString("title_ops"),
                        ApaManager.getInstance().getMetadata().getString("alert_verify_connection"),
                        "",
                        ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"),
                        ApaManager.getInstance().getMetadata().getString("title_btn_tentar_novamente"));

        final DialogCustom dialog = new DialogCustom(activity, dialogContent, false);


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogContent.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackCancel != null) {
                callbackCancel.onCancel();
            }
        });

        dialogContent.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogSucess != null) {
                callbackDialogSucess.onAccept();
            }
        });
        return dialog;
    }

    /**
     * Connection dialog built from the "dialog_disconected_*" keys. btn_left cancels and calls
     * onCancel; btn_right cancels and calls onRetrying. It is returned unshown and cannot be
     * dismissed by back or outside taps.
     */
    public static Dialog dialogConectionErrorLanding(final Activity activity, final CallbackConnection callbackConection
            , final CallbackDialogCancel dialogCancel) {
        View dialogContent;
        final DialogCustom dialog;
        ApaMetadata mt = ApaManager.getInstance().getMetadata();
        dialogContent = alertStyle3Factory(activity.getLayoutInflater(),
            mt.getString("dialog_disconected_title"),
            mt.getString("dialog_disconected_message"),
            "", mt.getString("dialog_disconected_close"),
            mt.getString("dialog_disconected_retry"));

        dialog = new DialogCustom(activity, dialogContent, false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogContent.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            if (dialog != null) {
                dialog.cancel();
            }

            if (dialogCancel != null) {
                dialogCancel.onCancel();
            }
        });

        dialogContent.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            if (dialog != null) {
                dialog.cancel();
            }

            if (callbackConection != null) {
                callbackConection.onRetrying();
            }
        });
        return dialog;
    }

    /**
     * Inflates alert_style1 and passes each value through the treat helpers, so every empty string
     * or zero image hides its view. The argument named btnRight labels btn_left, and the one named
     * btnLeft labels btn_right.
     */
    private static View alertStyle1Factory(LayoutInflater inflateOfActivity, String header,
                                           int imgRedLogoInvalidContent, String msgGeneric,
                                           String msgSeasonalSubcritionDate,
                                           String
                                               msgNxCodeSeparateFromMsgGeneric,
                                           String btnRight, String btnLeft) {
        View view = inflateOfActivity.inflate(R.layout.alert_style1, null);
        treatTextView(view, R.id.txtViewHeader, header);
        treatImgView(view, R.id.imgViewHeader, imgRedLogoInvalidContent);
        treatTextView(view, R.id.txtViewContent1, msgGeneric);

        treatTextView(view, R.id.txtViewContent2, msgSeasonalSubcritionDate);
        treatTextView(view, R.id.txtViewErrorCodeMsg, msgNxCodeSeparateFromMsgGeneric);

        treatButton(view, R.id.btn_left, btnRight);

        // When btn_right is hidden or missing, the divider between the two buttons is hidden as
        // well. Example: dialogNotFoundDeeplink passes "" here, so treatButton returns false and
        // the divider goes. Unlike the treat helpers, this findViewById call is not wrapped, so
        // the layout must contain R.id.divider.
        if (!treatButton(view, R.id.btn_right, btnLeft)) {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Inflates alert_style3 and fills header, message, error-code line and both buttons. Any empty
     * value hides its view, and no divider is adjusted. The returned view is detached (null
     * parent), and the caller wires the buttons.
     */
    public static View alertStyle3Factory(LayoutInflater inflateOfActivity, String title,
                                           String msg, String codeErro, String btnUp,
                                           String btnDown) {
        View view = inflateOfActivity.inflate(R.layout.alert_style3, null);
        treatTextView(view, R.id.txtViewHeader, title);

        treatTextView(view, R.id.txtViewContent1, msg);
        treatTextView(view, R.id.txtViewErrorCodeMsg, codeErro);

        treatButton(view, R.id.btn_left, btnUp);

        treatButton(view, R.id.btn_right, btnDown);

        return view;
    }

    /**
     * Alert style onboarding factory view.
     * @param inflateOfActivity the inflate
     * @param title the title
     * @param msg the message
     * @param codeErro the error code
     * @param btnUp left button
     * @param btnDown right button
     * @return view
     */
    public static View alertStyleOnboardingFactory(LayoutInflater inflateOfActivity, String title,
                                           String msg, String codeErro, String btnUp,
                                           String btnDown) {

        // Same filling as alertStyle3Factory, applied to the alert_onboarding layout.
        View view = inflateOfActivity.inflate(R.layout.alert_onboarding, null);

        treatTextView(view, R.id.txtViewHeader, title);

        treatTextView(view, R.id.txtViewContent1, msg);

        treatTextView(view, R.id.txtViewErrorCodeMsg, codeErro);

        treatButton(view, R.id.btn_left, btnUp);

        treatButton(view, R.id.btn_right, btnDown);

        return view;
    }

    /**
     * Header and image are hidden and a single "imu_ok" button sits on btn_left. The dialog keeps
     * the default cancelable state, so closing it with back or an outside tap skips onAccept. Only
     * the button reports to the caller.
     */
    public static Dialog getOnCreateGroupErrorAlert(final Activity activity, final CallbackDialog acceptCallBack) {
        View view = alertStyle1Factory(activity.getLayoutInflater(),
            "",
            0,
            ApaManager.getInstance().getMetadata().getString("family_plan_home_on_create_group_error_msg"),
            "", "",
            ApaManager.getInstance().getMetadata().getString("imu_ok"), "");

        final DialogCustom dialog = new DialogCustom(activity, view, false);
        view.findViewById(R.id.btn_left).setOnClickListener((v) -> {
            dialog.dismiss();
            if (acceptCallBack != null) {
                acceptCallBack.onAccept();
            }
        });

        return dialog;
    }

    /**
     * The caller supplies the title and message, while the button labels come from metadata. It is
     * non-cancelable: btn_left leads to onCancel, and btn_right to onSuccess with no arguments.
     */
    public static Dialog getExitFamilyPlanConfirmDialog(Activity activity, final CallbackDialogSuccess callbackDialogSuccess,
                                                        final CallbackDialogCancel callbackDialogCancel, String title, String message) {
        View dialogContent;

        ApaManager apaManager = ApaManager.getInstance();
        ApaMetadata apaMetadata = apaManager.getMetadata();

        dialogContent =
                alertStyleOnboardingFactory(activity.getLayoutInflater(),
                        title,
                        message,
                        "",
                        apaMetadata.getString("title_alert_cancelar"),
                        apaMetadata.getString("family_plan_home_exit_family_plan_confirm_btn"));

        final DialogCustom dialog = new DialogCustom(activity, dialogContent, false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialogContent.findViewById(R.id.btn_left).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogCancel != null) {
                callbackDialogCancel.onCancel();
            }
        });

        dialogContent.findViewById(R.id.btn_right).setOnClickListener((view) -> {
            dialog.cancel();
            if (callbackDialogSuccess != null) {
                callbackDialogSuccess.onSuccess();
            }
        });

        return dialog;
    }

    /**
     * Fills the addons_alert_dialog_signature layout under the same rules as alertStyle3Factory.
     * Only the view is returned, so dialog creation and button wiring are up to the caller.
     */
    public static View alertStyleDialogSignatureFactory(LayoutInflater inflateOfActivity, String title,
                                       String msg, String codeErro, String btnUp,
                                       String btnDown) {
        View view = inflateOfActivity.inflate(R.layout.addons_alert_dialog_signature, null);
        treatTextView(view, R.id.txtViewHeader, title);
        treatTextView(view, R.id.txtViewContent1, msg);
        treatTextView(view, R.id.txtViewErrorCodeMsg, codeErro);

        treatButton(view, R.id.btn_left, btnUp);

        treatButton(view, R.id.btn_right, btnDown);

        return view;
    }

    /**
     * Uses a plain Dialog rather than DialogCustom. It cannot be cancelled by the user and closes
     * itself after 3000 ms. The delayed dismiss is posted on the content view. It is skipped when
     * ActivityUtils.isDying reports the activity, so no dismissal is attempted on an activity that
     * is being torn down.
     */
    public static void showAddedToYourPlaylistAlert(Activity activity) {
        View customDialogView = activity.getLayoutInflater().inflate(R.layout.dialog_added_to_playlist, null);
        Dialog customDialog = new Dialog(activity);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (customDialog.getWindow() != null) {
            customDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        customDialog.setContentView(customDialogView);
        customDialog.setCancelable(false);
        customDialog.show();
        customDialogView.postDelayed(() -> {
            if (!ActivityUtils.isDying(activity)) {
                customDialog.dismiss();
            }
        }, 3000);
    }


    /**
     * The body text comes from a nested object of the commercial parameters in the metadata. The
     * font is applied before the dialog is built. The accept callback receives the checkbox's
     * checked state, and each callback runs before cancel(). The dialog stays cancelable, so a
     * back press closes it without calling either callback.
     */
    public static void showPossiblePaymentAlert(@NonNull Activity activity, @Nullable GenericCallback<Boolean> acceptCallback, @Nullable CallbackDialogCancel cancelCallback) {
        View customDialogView = activity.getLayoutInflater().inflate(R.layout.alert_possible_payment, null);
        TextView titleTextView = customDialogView.findViewById(R.id.pincode_description1);
        CheckBox saveCheckBox = customDialogView.findViewById(R.id.chkNotSeeAgain);
        Button cancelButton = customDialogView.findViewById(R.id.btn_alert_cancel);
        Button okButton = customDialogView.findViewById(R.id.btn_alert_confirm);

        titleTextView.setText(ApaManager.getInstance().getMetadata().getString("title_possible_additional_payments"));
        saveCheckBox.setText(ApaManager.getInstance().getMetadata().getString("check_not_see_again"));


        cancelButton.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        okButton.setText(ApaManager.getInstance().getMetadata().getString("title_btn_aceptar"));

        TextView messagePossiblePayment = customDialogView.findViewById(R.id.messagePossiblePayment);
        messagePossiblePayment.setText(ApaManager.getInstance().getMetadata().getParamComerciales().getRadiosCobroDatos().getMensajePosibleCobro());


        TextViewFunctions.setFontView(activity, (ViewGroup) customDialogView);

        final DialogCustom dialog = new DialogCustom(activity, customDialogView, false);
        okButton.setOnClickListener(v -> {
            if (acceptCallback != null) {
                acceptCallback.onSuccess(saveCheckBox.isChecked());
            }
            dialog.cancel();
        });

        cancelButton.setOnClickListener(v -> {
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
            dialog.cancel();
        });

        dialog.show();
    }

    /**
     * The buttons are looked up through dialog.findViewById, which works because the constructor
     * has already set the content view. If the layout lacks an id, that button is simply left
     * unwired. Each callback runs before dismiss(), and back presses close the dialog with neither
     * callback.
     */
    public static void showDeleteTrackAlert(@NonNull Activity activity, @Nullable CallbackDialog acceptCallback, @Nullable CallbackDialogCancel cancelCallback) {
        View customDialogView = activity.getLayoutInflater().inflate(R.layout.alert_delete_music, null);
        TextView titleTextView = customDialogView.findViewById(R.id.pincode_description1);
        Button cancelButton = customDialogView.findViewById(R.id.btn_alert_cancel);
        Button okButton = customDialogView.findViewById(R.id.btn_alert_confirm);

        titleTextView.setText(ApaManager.getInstance().getMetadata().getString("imu_delete_music"));

        cancelButton.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        okButton.setText(ApaManager.getInstance().getMetadata().getString("title_btn_cofirmar"));


        final DialogCustom dialog = new DialogCustom(activity, customDialogView, false);
        View confirmNewPinBtn;
        confirmNewPinBtn = dialog.findViewById(R.id.btn_alert_confirm);
        if (confirmNewPinBtn != null) {
            confirmNewPinBtn.setOnClickListener(v -> {
                if (acceptCallback != null) {
                    acceptCallback.onAccept();
                }
                dialog.dismiss();
            });
        }

        View cancelPinBtn;
        cancelPinBtn = dialog.findViewById(R.id.btn_alert_cancel);
        if (cancelPinBtn != null) {
            cancelPinBtn.setOnClickListener(v -> {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Same flow as showDeleteTrackAlert on the alert_delete_album layout, titled by
     * "imu_delete_album".
     */
    public static void showDeleteAlbumAlert(@NonNull Activity activity, @Nullable CallbackDialog acceptCallback, @Nullable CallbackDialogCancel cancelCallback) {
        View customDialogView = activity.getLayoutInflater().inflate(R.layout.alert_delete_album, null);
        TextView titleTextView = customDialogView.findViewById(R.id.pincode_description1);
        Button cancelButton = customDialogView.findViewById(R.id.btn_alert_cancel);
        Button okButton = customDialogView.findViewById(R.id.btn_alert_confirm);

        titleTextView.setText(ApaManager.getInstance().getMetadata().getString("imu_delete_album"));

        cancelButton.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        okButton.setText(ApaManager.getInstance().getMetadata().getString("title_btn_cofirmar"));


        final DialogCustom dialog = new DialogCustom(activity, customDialogView, false);
        View confirmNewPinBtn;
        confirmNewPinBtn = dialog.findViewById(R.id.btn_alert_confirm);
        if (confirmNewPinBtn != null) {
            confirmNewPinBtn.setOnClickListener(v -> {
                if (acceptCallback != null) {
                    acceptCallback.onAccept();
                }
                dialog.dismiss();
            });
        }

        View cancelPinBtn;
        cancelPinBtn = dialog.findViewById(R.id.btn_alert_cancel);
        if (cancelPinBtn != null) {
            cancelPinBtn.setOnClickListener(v -> {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }


    /**
     * Same flow as showDeleteTrackAlert on the alert_delete_playlist layout. The title is read
     * before inflation.
     */
    public static void showDeletePlaylistAlert(@NonNull Activity activity, @Nullable CallbackDialog acceptCallback, @Nullable CallbackDialogCancel cancelCallback) {
        String title = ApaManager.getInstance().getMetadata().getString("imu_delete_playlist");

        View customDialogView = activity.getLayoutInflater().inflate(R.layout.alert_delete_playlist, null);
        TextView titleTextView = customDialogView.findViewById(R.id.pincode_description1);
        Button cancelButton = customDialogView.findViewById(R.id.btn_alert_cancel);
        Button okButton = customDialogView.findViewById(R.id.btn_alert_confirm);

        titleTextView.setText(title);

        cancelButton.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        okButton.setText(ApaManager.getInstance().getMetadata().getString("title_btn_cofirmar"));


        final DialogCustom dialog = new DialogCustom(activity, customDialogView, false);
        View confirmNewPinBtn;
        confirmNewPinBtn = dialog.findViewById(R.id.btn_alert_confirm);
        if (confirmNewPinBtn != null) {
            confirmNewPinBtn.setOnClickListener(v -> {
                if (acceptCallback != null) {
                    acceptCallback.onAccept();
                }
                dialog.dismiss();
            });
        }

        View cancelPinBtn;
        cancelPinBtn = dialog.findViewById(R.id.btn_alert_cancel);
        if (cancelPinBtn != null) {
            cancelPinBtn.setOnClickListener(v -> {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Reuses the alert_delete_album layout, but the title comes from "imu_delete_episode". Button
     * wiring matches the other delete alerts.
     */
    public static void showDeletePodcastAlert(@Nullable Activity activity, @Nullable CallbackDialog acceptCallback, @Nullable CallbackDialogCancel cancelCallback) {
        View customDialogView = activity.getLayoutInflater().inflate(R.layout.alert_delete_album, null);
        TextView titleTextView = customDialogView.findViewById(R.id.pincode_description1);
        Button cancelButton = customDialogView.findViewById(R.id.btn_alert_cancel);
        Button okButton = customDialogView.findViewById(R.id.btn_alert_confirm);

        titleTextView.setText(ApaManager.getInstance().getMetadata().getString("imu_delete_episode"));

        cancelButton.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        okButton.setText(ApaManager.getInstance().getMetadata().getString("title_btn_cofirmar"));


        final DialogCustom dialog = new DialogCustom(activity, customDialogView, false);
        View confirmNewPinBtn;
        confirmNewPinBtn = dialog.findViewById(R.id.btn_alert_confirm);
        if (confirmNewPinBtn != null) {
            confirmNewPinBtn.setOnClickListener(v -> {
                if (acceptCallback != null) {
                    acceptCallback.onAccept();
                }
                dialog.dismiss();
            });
        }

        View cancelPinBtn;
        cancelPinBtn = dialog.findViewById(R.id.btn_alert_cancel);
        if (cancelPinBtn != null) {
            cancelPinBtn.setOnClickListener(v -> {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * The message is parsed with Html.fromHtml, so markup in the metadata string is rendered
     * rather than shown as text. The dialog is cancelable by back and outside taps, and neither
     * callback runs then. The listeners are attached right after show() within the same call, so
     * no tap can arrive between the two when this runs on the main thread.
     */
    public static void showDeleteAllMySongsAlert(@NonNull Activity activity, @NonNull CallbackDialog acceptCallback, @Nullable CallbackDialogCancel cancelCallback) {
        ApaManager apaManager = ApaManager.getInstance();
        View customDialogView = activity.getLayoutInflater().inflate(R.layout.alert_delete_canciones, null);
        TextView titleTextView = customDialogView.findViewById(R.id.pincode_description1);
        Button cancelButton = customDialogView.findViewById(R.id.btn_alert_cancel);
        Button okButton = customDialogView.findViewById(R.id.btn_alert_confirm);

        titleTextView.setText(Html.fromHtml(apaManager.getMetadata().getString("mi_musica_alert")));

        cancelButton.setText(apaManager.getMetadata().getString("title_alert_cancelar"));
        okButton.setText(apaManager.getMetadata().getString("imu_ok"));


        final DialogCustom dialog = new DialogCustom(activity, customDialogView, false);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
        });

        // Unlike the other delete alerts, this one dismisses first and then calls the callback.
        // acceptCallback is declared @NonNull and is invoked without a check.
        okButton.setOnClickListener(v -> {
            dialog.dismiss();
            acceptCallback.onAccept();
        });

    }

}
