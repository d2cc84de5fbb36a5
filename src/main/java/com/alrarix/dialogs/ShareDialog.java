/*
 * Shows the item's title and three share targets, and reports the tapped target through
 * OldCallback. Use the two-argument constructor: the item and callback live only in fields, not in
 * the arguments, so an instance the system re-creates has neither and closes itself in onCreate.
 * Each button closes the dialog before calling the callback.
 */
package com.alrarix.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.interfaces.ShareInfo;
import com.draralor.imk.R;

/**
 * Asks where to share an item: Facebook stories, Instagram stories, or the system share sheet
 * ("more"). The choice closes the dialog and goes to the callback.
 */
public class ShareDialog extends DialogFragment {

    @Nullable
    private ShareInfo shareInfo;
    /**
     * Held only by this instance, so it is lost when the fragment is re-created.
     */
    @Nullable
    private OldCallback callback;

    /**
     * Used only when the system re-creates the dialog; without its item it closes itself.
     */
    public ShareDialog() {
    }

    public ShareDialog(@NonNull ShareInfo shareInfo, @NonNull OldCallback callback) {
        this.shareInfo = shareInfo;
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Either field missing means the instance was re-created. Closing it here avoids showing a
        // dialog whose buttons would do nothing. The state-loss variant is used because this runs
        // during restore.
        if (shareInfo == null || callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.share_title);
        title.setText(ApaManager.getInstance().getMetadata().getString("title_alert_share_on"));
        TextView subtitle = view.findViewById(R.id.share_item);
        // A missing item leaves the subtitle blank. This only happens in a re-created instance
        // that is already closing.
        subtitle.setText(shareInfo != null ? shareInfo.getShareTitle() : null);
        view.findViewById(R.id.share_facebook).setOnClickListener(v -> {
            // Closing happens first, so the callback runs while the dialog is already going away,
            // and a null callback makes the tap just close it.
            dismiss();
            if (callback != null) {
                callback.onFacebookClick();
            }
        });
        view.findViewById(R.id.share_instagram).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onInstagramClick();
            }
        });
        view.findViewById(R.id.share_more).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onMoreClick();
            }
        });
    }

    /**
     * Where the user chose to share.
     */
    public interface OldCallback {
        /**
         * Called on the main thread from the button's click listener, after the dialog has been
         * dismissed.
         */
        void onFacebookClick();

        void onInstagramClick();

        void onMoreClick();
    }
}
