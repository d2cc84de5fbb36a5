/*
 * Asks the user to confirm sending an invitation to one mail address and reports the answer
 * through a callback. newInstance stores the address in the fragment arguments and the callback in
 * a field; onCreate reads the address back, and onViewCreated fills the message and wires two
 * buttons. Cancel logs an analytics event and closes, while accept closes, logs, then hands the
 * address to the callback.
 */
package com.alrarix.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.interfaces.ConfirmInviteDialogCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;

/**
 * Dialog to confirm a friend to be send a
 * invitation.
 *
 */
public class ConfirmInviteDialog extends PersistingDialogFragment {
    /**
     * Metadata key whose text is a format template with a placeholder for the invited address.
     */
    private static final String CONFIRM_INVITE_APA_KEY = "family_plan_confirm_invite_confirm_msg";
    private static final String MAIL_TO_INVITE_KEY = "mailToInvite";

    private AnalyticsManager analyticsManager;
    private String mailToInvite;
    /**
     * Kept only in memory, not in the arguments bundle, so newInstance is the only place that
     * supplies it.
     */
    private ConfirmInviteDialogCallback fragmentEventCallback;

    /**
     * Creates the dialog fragment instance.
     *
     * @param mailToInvite to be send.
     * @return the dialog fragment instance.
     */
    public static DialogFragment newInstance(final ConfirmInviteDialogCallback fragmentEventCallback,
                                             final String mailToInvite) {
        ConfirmInviteDialog instance = new ConfirmInviteDialog();
        Bundle args = new Bundle();
        args.putString(MAIL_TO_INVITE_KEY, mailToInvite);
        instance.setArguments(args);
        instance.setFragmentEventCallback(fragmentEventCallback);
        return instance;
    }

    private void setFragmentEventCallback(ConfirmInviteDialogCallback fragmentEventCallback) {
        this.fragmentEventCallback = fragmentEventCallback;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here and reused by both click handlers below.
        analyticsManager = AnalyticsManager.getInstance(getContext());
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FamilyPlanConfirmInvite_Dialog);

        // mailToInvite stays null when the arguments are absent or lack the key, and the message
        // then formats with the text "null".
        if (getArguments() != null && getArguments().containsKey(MAIL_TO_INVITE_KEY)) {
            mailToInvite = getArguments().getString(MAIL_TO_INVITE_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm_invite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ApaManager apaManager = ApaManager.getInstance();

        final TextView tvConfirmMsg = view.findViewById(R.id.dialog_confirm_invite_tv_confirm_msg);
        // The address is inserted into the metadata template, so a template such as "Invite %s?"
        // shows the address in place of %s.
        tvConfirmMsg.setText(String.format(apaManager.getMetadata().getString(CONFIRM_INVITE_APA_KEY), mailToInvite));

        // Confirm [accept] [cancel]
        view.findViewById(R.id.dialog_confirm_invite_tv_cancel).setOnClickListener(v -> {
            analyticsManager.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_CANCEL");
            dismiss();
        });

        view.findViewById(R.id.dialog_confirm_invite_btn_accept).setOnClickListener(v -> {
            // Dismisses before logging and calling back, so the callback runs while the dialog is
            // already closing.
            dismiss();
            analyticsManager.sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN", "ANALYTICS_KEY_ACTION_PROFILE", "ANALYTICS_KEY_LABEL_ACCEPT");

            // Only the accept path reaches the callback; cancel closes without telling the caller
            // anything.
            fragmentEventCallback.inviteRequestConfirmed(mailToInvite);
        });
    }
}
