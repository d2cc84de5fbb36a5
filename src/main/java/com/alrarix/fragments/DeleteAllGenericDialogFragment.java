/*
 * Confirmation dialog for deleting all tracks, all albums or all playlists. The chosen type picks
 * a text key, and that key is applied to the title when the view is created. The type must be set
 * through the int constructor or setType before the view exists, because onViewCreated reads the
 * key only once. Accept and cancel each dismiss the dialog first and then call their own optional
 * listener. The instance is retained across configuration changes, so these fields survive.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ApaButton;
import com.alrarix.components.ApaTextView;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DeleteAllGenericDialogFragment extends HomeAbstractDialogFragment {

    public static final String TAG = DeleteAllGenericDialogFragment.class.getName();

    private ApaTextView txtTitle;

    private ApaButton acceptButton,
            cancelButton;

    private int dialogType;
    private ButtonListener cancelBtnListener;
    /**
     * Text key shown in the title; a type outside the three DialogType values leaves it unchanged.
     */
    private String APA_KEY = "";

    public DeleteAllGenericDialogFragment() {
    }

    /**
     * Maps a DialogType code to its text key; for example DELETE_ALL_ALBUMS, which is 1, selects
     * the albums key.
     */
    private void getTextsByType(int type) {
        switch (type) {
            case DialogType.DELETE_ALL_TRACKS:
                APA_KEY = "imu_delete_all";
                break;
            case DialogType.DELETE_ALL_ALBUMS:
                APA_KEY = "imu_delete_all_albums";
                break;
            case DialogType.DELETE_ALL_PLAYLIST:
                APA_KEY = "imu_delete_all_lists";
                break;
        }
    }

    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), acceptButton, "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), cancelButton, "-Bold.ttf");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so the key and the listeners
        // set before showing are not lost when the view is recreated.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delete_all_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtTitle = view.findViewById(R.id.msg_dialog);
        acceptButton = view.findViewById(R.id.accept);
        cancelButton = view.findViewById(R.id.cancel);

        // Dismisses before notifying, so the callback runs with the dialog already closing; with
        // no listener set, the tap only closes it.
        acceptButton.setOnClickListener(v -> {
            this.dismiss();
            if (buttonListener != null) {
                buttonListener.onClickButton();
            }
        });

        cancelButton.setOnClickListener(v -> {

            this.dismiss();
            if (cancelBtnListener != null) {
                cancelBtnListener.onClickButton();
            }

        });

        setFonts();
        // Uses the key chosen by setType or the constructor; calling setType after this point does
        // not update the title.
        txtTitle.setApaText(APA_KEY);
    }

    public void setCancelBtnListener(ButtonListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
    }

    public void setType(int dialogType) {
        this.dialogType = dialogType;
        getTextsByType(dialogType);
    }

    @Override
    public String getDialogId() {
        // Returns the same identifier for every deletion type.
        return "delete_all";
    }

    /**
     * Source-only holder for the int codes passed to setType and to the constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
        int DELETE_ALL_PLAYLIST = 0;
        int DELETE_ALL_ALBUMS = 1;
        int DELETE_ALL_TRACKS = 2;
    }

    public DeleteAllGenericDialogFragment(int dialogType) {
        this.dialogType = dialogType;
        getTextsByType(dialogType);
    }
}
