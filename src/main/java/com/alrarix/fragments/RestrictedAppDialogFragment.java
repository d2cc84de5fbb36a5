package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.draralor.imk.R;

/**
 * Tells the user the app cannot be used in the chosen country; its only button runs the button listener (closing the app). It cannot be dismissed otherwise.
 */
public class RestrictedAppDialogFragment extends HomeAbstractDialogFragment {

    public static final String TAG = RestrictedAppDialogFragment.class.getName();

    public RestrictedAppDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accept_cancel_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        // Both buttons close the dialog first and then report the choice.
        AcceptCancelDialogFragment.bindUntitledView(view, metadata.getString("msg_restricted_app"),
                metadata.getString("title_btn_aceptar"), v -> {
                    dismiss();
                    if (buttonListener != null) {
                        buttonListener.onClickButton();
                    }
                }, null, v -> dismiss());
        view.findViewById(R.id.accept_cancel_cancel).setVisibility(View.GONE);
        setCancelable(false);
    }

    @Override
    public String getDialogId() {
        return "restricted_app";
    }
}
