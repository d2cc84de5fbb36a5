/*
 * Dialog that shows one of three messages (email error, merge success or merge fail) and logs
 * analytics for the two merge outcomes. The type comes from the constructor or setType, and both
 * call getTextsByType to fill APA_KEY and ANALYTICS_LABEL. The type is saved in the bundle and
 * restored through setType in onCreate. On view creation, success logs its label plus a plan label
 * read from disk storage, failure logs a carrier error event, and email error logs nothing. Accept
 * dismisses the dialog, logs an extra event on success, and then notifies the optional listener.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.components.ApaTextView;
import com.alrarix.managers.AnalyticsManager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HeaderEnrichmentGenericDialogFragment extends HomeAbstractDialogFragment {
    public static final String TAG = HeaderEnrichmentGenericDialogFragment.class.getName();
    /**
     * Fallback used when no plan id is stored; it parses to 0 and so gives the free-plan label.
     */
    private static final String DEFAULT_PLAN_ID = "0";
    private static final String PREF_PLAN_ID = "plan_id";
    private static final String KEY_DIALOG_TYPE = "dialog_type";

    private int dialogType;
    /**
     * Set only by getTextsByType, and left empty for EMAIL_ERROR.
     */
    private String ANALYTICS_LABEL = "";
    private String APA_KEY = "";

    private ApaTextView txtTitle;
    private Button apaButton;

    public HeaderEnrichmentGenericDialogFragment() {
    }

    /**
     * Fills the text keys at once, so a dialog built this way is ready without a call to setType.
     */
    public HeaderEnrichmentGenericDialogFragment(int dialogType) {
        this.dialogType = dialogType;
        getTextsByType(dialogType);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The containsKey check keeps the constructor's type on a fresh start; setType is used
        // instead of a plain assignment so that the texts are refilled as well.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DIALOG_TYPE)) {
            setType(savedInstanceState.getInt(KEY_DIALOG_TYPE));
        }
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DIALOG_TYPE, dialogType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.header_enrichment_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtTitle = view.findViewById(R.id.msg_dialog);
        apaButton = view.findViewById(R.id.accept);

        view.findViewById(R.id.accept).setOnClickListener(v -> {
            dismiss();
            // Only a merge success logs on accept, and it does so after dismiss and before the
            // listener.
            if (dialogType == DialogType.MERGE_SUCCESS) sendAnalytics(ANALYTICS_LABEL, "ANALYTICS_KEY_UNDERSTOOD");
            if (buttonListener != null) buttonListener.onClickButton();
        });

        // Example: MERGE_SUCCESS with a stored plan id of "38" sends ANALYTICS_HE_MERGE_SUCCESSFUL
        // and ANALYTICS_KEY_LABEL_WEEKLY_PLAN.
        if (dialogType == DialogType.MERGE_SUCCESS) {
            sendAnalytics(ANALYTICS_LABEL, getANALYTICS_PLAN());
        } else if (dialogType == DialogType.MERGE_FAIL) {
            // A merge failure sends three labels, with the failure label last.
            sendAnalytics("ANALYTICS_HE_MERGE_CARRIER",
                    "ANALYTICS_HE_ERROR", ANALYTICS_LABEL);
        }

        setFonts();
        txtTitle.setApaText(APA_KEY);
    }

    /**
     * Every label given is passed through to a single event under the same two keys.
     */
    private void sendAnalytics(String... labels) {
        AnalyticsManager.getInstance(getContext())
                .sendEvent("ANALYTICS_KEY_HOME_FREE", "ANALYTICS_KEY_REGISTRO", labels);
    }

    /**
     * Reads the plan id as a string under "plan_id". Text that cannot be parsed becomes 0 and its
     * message is logged, so it yields the free-plan label. If DiskUtility returns no instance, the
     * result is "Invalid".
     */
    private String getANALYTICS_PLAN() {
        AbstractsDisk diskUtility = DiskUtility.getInstance();
        String planAnalytics;

        if (diskUtility != null) {
            int plandId;
            try {
                plandId = Integer.valueOf(
                        diskUtility.getValueDataStorage(getContext(), PREF_PLAN_ID, DEFAULT_PLAN_ID));
            } catch (NumberFormatException e) {
                plandId = 0;
                GeneralLog.i(TAG, e.getMessage());
            }

            // Three ids map to their plan labels; any other int, including 0, maps to the
            // free-plan label.
            switch (plandId) {
                case 39:
                    planAnalytics = "ANALYTICS_KEY_LABEL_MONTHLY_PLAN";
                    break;
                case 38:
                    planAnalytics = "ANALYTICS_KEY_LABEL_WEEKLY_PLAN";
                    break;
                case 64:
                    planAnalytics = "ANALYTICS_KEY_LABEL_FAMILY_PLAN";
                    break;
                default:
                    planAnalytics = "ANALYTICS_KEY_FREE_PLAN";
                    break;
            }
        } else planAnalytics = "Invalid";

        return planAnalytics;
    }

    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle,
                "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), apaButton,
                "-Bold.ttf");
    }

    /**
     * Changes the type and its texts together; it must be called before onViewCreated for the text
     * to show.
     */
    public void setType(int dialogType) {
        this.dialogType = dialogType;
        getTextsByType(dialogType);
    }

    /**
     * There is no default branch, so an unlisted type keeps the previous keys.
     */
    private void getTextsByType(int dialogType) {
        switch (dialogType) {
            case DialogType.EMAIL_ERROR:
                APA_KEY = "msg_email_not_available";
                ANALYTICS_LABEL = "";
                break;
            case DialogType.MERGE_SUCCESS:
                APA_KEY = "msg_merge_success";
                ANALYTICS_LABEL = "ANALYTICS_HE_MERGE_SUCCESSFUL";
                break;
            case DialogType.MERGE_FAIL:
                APA_KEY = "msg_merge_fail";
                ANALYTICS_LABEL = "ANALYTICS_HE_MERGE_FAIL";
                break;
        }
    }

    @Override public String getDialogId() {
        return "header_enrichment";
    }

    /**
     * With source retention the annotation only drives lint checks; at run time the types are
     * plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            DialogType.EMAIL_ERROR,
            DialogType.MERGE_SUCCESS, DialogType.MERGE_FAIL
    })
    public @interface DialogType {
        int EMAIL_ERROR = 0;
        int MERGE_SUCCESS = 1;
        int MERGE_FAIL = 2;
    }
}
