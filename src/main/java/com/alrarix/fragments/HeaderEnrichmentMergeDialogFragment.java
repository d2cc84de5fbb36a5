/*
 * Shows a non-cancellable bottom dialog with the user's stored phone number, cut to the configured
 * number of trailing digits, and one accept button. When the view is built, the number is read
 * from disk storage and trimmed, the views are looked up and given Roboto fonts, and the button is
 * wired. Pressing accept logs an analytics event, dismisses the dialog and then notifies any
 * listener set through the base class. Placement and the auto-dismiss timer come from
 * HomeAbstractDialogFragment.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.disk.DiskUtility;

public class HeaderEnrichmentMergeDialogFragment
        extends HomeAbstractDialogFragment {

    public static final String TAG = HeaderEnrichmentGenericDialogFragment.class.getName();

    private TextView txtTitle;
    private TextView txtMsg;
    private TextView txtPhone;
    private Button apaButton;

    /**
     * Keeps the last phone_max_digit characters of the stored number, e.g. "0012345678" with 8
     * digits gives "12345678". If the limit exceeds the length, or the stored value is null, the
     * exception is logged and the untrimmed value, possibly null, is returned.
     */
    private String getUserFormattedNumber() {
        String num = DiskUtility.getInstance().getValueDataStorage(getContext(), "phoneNumber");
        int digits = ApaManager.getInstance().getMetadata().getStoreConfig()
                .getPhone_max_digit();
        try {
            num = num.substring(num.length() - digits);
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return num;
    }

    private void sendAnalytics() {
        AnalyticsManager.getInstance(getContext())
                .sendEvent("ANALYTICS_KEY_HOME_FREE",
                        "ANALYTICS_KEY_REGISTRO",
                        "ANALYTICS_KEY_CARRIER",
                        "ANALYTICS_HE_DIALOG_MERGE_ACCOUNTS",
                        "ANALYTICS_KEY_ACTION_LOGIN");
    }

    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), txtMsg, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), apaButton, "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), txtPhone, "-Bold.ttf");
    }

    @Override
    public String getDialogId() {
        // The base class matches this id case-insensitively against the metadata's DialogConfig
        // ids to find this dialog's auto-dismiss timer.
        return "header_enrichment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must press accept, because back presses do not close it, and the instance is
        // kept across configuration changes.
        this.setCancelable(false);
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.header_enrichment_merge_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtTitle = view.findViewById(R.id.title_dialog);
        txtMsg = view.findViewById(R.id.msg_dialog);
        txtPhone = view.findViewById(R.id.phone_number);
        txtPhone.setText(getUserFormattedNumber());
        apaButton = view.findViewById(R.id.accept);
        // Dismiss is called before the listener, so the callback runs after the dialog has been
        // asked to close.
        view.findViewById(R.id.accept).setOnClickListener(v -> {
            sendAnalytics();
            dismiss();
            if (buttonListener != null) {
                buttonListener.onClickButton();
            }
        });
        setFonts();
    }
}
