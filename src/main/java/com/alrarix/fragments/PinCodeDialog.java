/*
 * Shows a pin code notice that cannot be cancelled. Its description depends on an integer read
 * from MemCacheHelper under this class's TAG. onCreateView only inflates the layout, and
 * onViewCreated binds the button, picks the text and applies fonts. Type lists the allowed values.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaTextView;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

public class PinCodeDialog extends HomeAbstractDialogFragment {

    private ApaTextView txtDetail;

    /**
     * Besides naming the fragment, this is also the key for the cache lookup in onViewCreated; it
     * is not final, so reassigning it changes that key.
     */
    public static String TAG = PinCodeDialog.class.getSimpleName();

    private void setFonts(View view) {
        TextView textView = (TextView) view.findViewById(R.id.txt_title);
        TextView acceptButton = (TextView) view.findViewById(R.id.accept);

        TextViewFunctions.setRobotoTypeface(getContext(), textView, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), txtDetail, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), acceptButton, "-Bold.ttf");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pincode_dialog, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button button = view.findViewById(R.id.accept);
        txtDetail = view.findViewById(R.id.txt_description);

        // Back presses and outside touches no longer close the dialog, so the accept button is the
        // way out.
        this.setCancelable(false);

        button.setOnClickListener(v -> {
            // Unlike the other dialogs, buttonListener is not null-checked here. The listener runs
            // before the dialog is dismissed.
            buttonListener.onClickButton();
            PinCodeDialog.this.dismiss();
        });

        // The default 0 matches no Type, so the switch falls to default and the layout's own text
        // stays. A stored 3 (MOBILE_PAYMENT) likewise keeps that text.
        int typePinCode = MemCacheHelper.getInstance().getMemCache(PinCodeDialog.TAG, 0);

        switch (typePinCode) {
            case Type.PROVISION:
                txtDetail.setApaText("dialog_pincode_provision");
                break;
            case Type.UNLIMITED:
                txtDetail.setApaText("dialog_pincode_unlimited");
                break;
            default:
                break;
        }

        // This must follow the assignment of txtDetail above, because setFonts styles that field
        // directly.
        setFonts(view);
    }

    @Override
    public String getDialogId() {
        return "default";
    }

    /**
     * IntDef lets lint flag ints outside these four values where the annotation is used.
     */
    @IntDef({Type.PROVISION, Type.UNLIMITED, Type.MOBILE_PAYMENT, Type.OTHER_PAYMENT})
    public @interface Type {
        int PROVISION = 1;
        int UNLIMITED = 2;
        int MOBILE_PAYMENT = 3;
        int OTHER_PAYMENT = 4;
    }

}
