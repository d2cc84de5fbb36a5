/*
 * Base for home-screen dialogs that sit at the bottom of the screen and can close themselves after
 * a delay set in the remote metadata. On every resume, the subclass's getDialogId is looked up
 * among the metadata's dialog configs. If the matching config has a positive timer, a dismiss is
 * posted after that many milliseconds. Pausing removes the pending dismiss, so the countdown
 * starts again from the full delay on the next resume. Subclasses share the public buttonListener
 * for their action buttons.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.DialogConfig;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

import java.util.List;

public abstract class HomeAbstractDialogFragment extends AbstractDialogFragment {
    public ButtonListener buttonListener;
    private Handler dismissHandler;

    @Override
    public void onResume() {
        super.onResume();
        dismissAutomatically();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            // Tablets get a fixed width from the dimension resource and phones span the full
            // width, while the height always wraps the content.
            getDialog().getWindow().setLayout(MyApplication.isTablet() ?
                    (int) getResources().getDimension(R.dimen.imu_normalSize_400dp) :
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissHandler != null) {
            dismissHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Falls back to a new DialogConfig when metadata is missing or has no configs, so
     * setDismissTimer always receives a non-null value.
     */
    private void dismissAutomatically() {
        List<DialogConfig> dialogConfigs = getDialogConfigFromAPA();
        if (dialogConfigs != null && !dialogConfigs.isEmpty()) {
            setDismissTimer(getDialogConfigById(dialogConfigs));
        } else {
            setDismissTimer(new DialogConfig());
        }
    }

    private DialogConfig getDialogConfigById(List<DialogConfig> configs) {
        int limit = configs.size();
        for (int i = 0; i < limit; i++) {
            // The first case-insensitive id match wins, and without one a new DialogConfig is
            // returned.
            if (configs.get(i).getId().equalsIgnoreCase(getDialogId())) {
                return configs.get(i);
            }
        }
        return new DialogConfig();
    }

    private List<DialogConfig> getDialogConfigFromAPA() {
        return (ApaManager.getInstance() != null && ApaManager.getInstance().getMetadata() != null)
                ? ApaManager.getInstance().getMetadata().getDialogConfigs() : null;
    }

    private void setDismissTimer(@NonNull DialogConfig dialogConfig) {
        if (dialogConfig.getTimer() > 0) {
            if (dismissHandler == null) {
                dismissHandler = new Handler();
            }
            // Clearing earlier posts means repeated resumes never queue more than one dismiss.
            dismissHandler.removeCallbacksAndMessages(null);
            // The timer value is used directly as the postDelayed delay in milliseconds.
            dismissHandler.postDelayed(this::dismiss, dialogConfig.getTimer());
        }
    }

    public abstract String getDialogId();

    public interface ButtonListener {
        void onClickButton();
    }
}
