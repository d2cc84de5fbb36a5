/*
 * Shows a confirmation dialog for cancelling a plan, with the layout and message chosen by the
 * plan type and a date shown underneath. The type and date come from the two-argument constructor
 * or from setType and setDate. onCreateView picks the layout from the type. onViewCreated then
 * binds the views and wires the accept and cancel buttons, each of which dismisses before calling
 * its own listener. It also resolves the message key and fills in the texts. A copy built through
 * the empty constructor starts with type 0 (weekly) and a null date.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.draralor.imk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CancelPlanDialogFragment extends HomeAbstractDialogFragment {

    public static final String  TAG = CancelPlanDialogFragment.class.getName();
    /**
     * Key handed to setApaText. It stays empty until getTextsByType matches one of the three
     * types.
     */
    private String              APA_KEY = "";

    /**
     * Because the annotation is kept only in source, the allowed values are checked by lint alone.
     * setType takes a plain int and bypasses even that check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DialogType.CANCEL_UNLIMITED_WEEKLY, DialogType.CANCEL_UNLIMITED_MONTHLY, DialogType.CANCEL_FAMILY_PLAN})
    public @interface DialogType {
        int CANCEL_UNLIMITED_WEEKLY = 0;
        int CANCEL_UNLIMITED_MONTHLY = 1;
        int CANCEL_FAMILY_PLAN = 2;
    }

    /**
     * Holds 0, which is CANCEL_UNLIMITED_WEEKLY, when the fragment is built through the empty
     * constructor.
     */
    private @DialogType int      dialogType;
    private String              date;
    private ApaTextView         txtMessage;
    private TextView            txtDate;
    private ApaButton acceptButton;
    private ApaButton cancelButton;
    private ButtonListener      cancelBtnListener;

    public CancelPlanDialogFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public String getDialogId() {
        return "cancel_plan";
    }

    /**
     * The family plan has its own layout, while weekly, monthly and any unknown value share the
     * unlimited layout. For example, type 1 gives cancel_unlimited_plan_dialog.
     */
    private @LayoutRes int getLayout() {
        switch (dialogType) {
            case DialogType.CANCEL_FAMILY_PLAN:
                return R.layout.cancel_family_plan;
            case DialogType.CANCEL_UNLIMITED_WEEKLY:
            case DialogType.CANCEL_UNLIMITED_MONTHLY:
            default:
                return R.layout.cancel_unlimited_plan_dialog;
        }
    }

    /**
     * An unknown type matches no case, so the key keeps its previous value, which is empty on a
     * fresh instance.
     */
    private void getTextsByType() {
        switch (dialogType) {
            case DialogType.CANCEL_FAMILY_PLAN:
                APA_KEY = "msg_confirm_cancellation_family";
                break;
            case DialogType.CANCEL_UNLIMITED_MONTHLY:
                APA_KEY = "msg_confirm_cancellation_monthly";
                break;
            case DialogType.CANCEL_UNLIMITED_WEEKLY:
                APA_KEY = "msg_confirm_cancellation_weekly";
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtMessage = view.findViewById(R.id.msg_dialog);
        txtDate = view.findViewById(R.id.date_dialog);
        acceptButton = view.findViewById(R.id.accept);
        cancelButton = view.findViewById(R.id.cancel);

        // The accept button notifies buttonListener, inherited from the base class, and the cancel
        // button notifies cancelBtnListener. Each dismisses first, so the listener runs with the
        // dialog already closing.
        acceptButton.setOnClickListener(view1 -> {
            dismiss();
            if (buttonListener != null) buttonListener.onClickButton();
        });
        cancelButton.setOnClickListener(view1 -> {
            dismiss();
            if (cancelBtnListener != null) cancelBtnListener.onClickButton();
        });

        // The key is resolved again here because setType may have changed dialogType after the
        // constructor ran.
        getTextsByType();
        txtMessage.setApaText(APA_KEY);
        txtDate.setText(date);
    }

    public CancelPlanDialogFragment(@DialogType int dialogType, String date) {
        this.dialogType = dialogType;
        this.date = date;
        getTextsByType();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps type, date and listeners across configuration changes,
        // because none of them is written to a Bundle.
        setRetainInstance(true);
    }

    public void setCancelBtnListener(HomeAbstractDialogFragment.ButtonListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * A change takes effect only if it is made before onCreateView, since both the layout and the
     * message are read from the type when the view is built.
     */
    public void setType(int type) {
        this.dialogType = type;
    }
}
