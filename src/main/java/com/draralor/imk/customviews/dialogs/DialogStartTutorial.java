package com.draralor.imk.customviews.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.TutorialManager;
import com.draralor.imk.R;

/**
 * The tutorial's welcome step (TutorialManager.ShowWellcomeListner): a title and a text, next
 * (on the last step "understood") and skip, which hand on to TutorialManager. Its tag is also
 * the one the add-on tutorial and subscription dialogs are shown under, so only one of them is
 * on screen at a time.
 */
public class DialogStartTutorial extends DialogFragment {

    public static final String TAG = DialogStartTutorial.class.getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only next or skip close the step, as with the tutorial's tooltips.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tooltip_tutorial_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(ApaManager.getInstance().getMetadata().getString("tutorial_wellcome_title"));
        ((TextView) view.findViewById(R.id.subtitle)).setText(ApaManager.getInstance().getMetadata().getString("tutorial_wellcome_subtitle"));
        Button next = view.findViewById(R.id.btn_next);
        Button skip = view.findViewById(R.id.btn_skip);
        boolean isLast = TutorialManager.getInstance().tips.size() <= 1;
        next.setText(ApaManager.getInstance().getMetadata().getString(isLast ? "understood_btn_tutorial" : "next"));
        skip.setVisibility(isLast ? View.GONE : View.VISIBLE);
        next.setOnClickListener(v -> {
            dismiss();
            TutorialManager.getInstance().nextTip();
        });
        skip.setOnClickListener(v -> {
            dismiss();
            TutorialManager.getInstance().skipTip();
        });
    }
}
