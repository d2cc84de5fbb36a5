/*
 * Two-button rating prompt that sends the user's answer to an optional Boolean callback, true for
 * positive and false for negative, and then closes itself.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.R;

public class RateUsDialogFragment extends AbstractDialogFragment {

    /**
     * It is set only through setCallback and is not kept in the arguments. After the fragment is
     * re-created it is null, and the buttons then only dismiss.
     */
    private GenericCallback<Boolean> callback;

    public static RateUsDialogFragment newInstance() {
        return new RateUsDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AbstractDialogFragment.STYLE_NO_TITLE, R.style.LogOutDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_us_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback runs before dismiss, so it still sees the dialog attached; the negative
        // button below follows the same order.
        view.findViewById(R.id.rate_us_positive).setOnClickListener(v -> {
            if (callback != null)
                callback.onSuccess(true);

            dismiss();
        });

        view.findViewById(R.id.rate_us_negative).setOnClickListener(v -> {
            if (callback != null)
                callback.onSuccess(false);

            dismiss();
        });
    }

    /**
     * The caller must set this after newInstance; nothing else sets it.
     */
    public void setCallback(GenericCallback<Boolean> callback) {
        this.callback = callback;
    }
}
