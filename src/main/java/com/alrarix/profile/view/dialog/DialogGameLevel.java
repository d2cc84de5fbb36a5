/*
 * Full-screen dialog that cannot be cancelled and announces a game level, with its texts and image
 * read from the remote configuration for that level number. The constructor inflates the layout,
 * sets up the window and then reads the configuration. Only when every lookup succeeds does it
 * send a screen analytic and fill the views. A failed lookup clears canShow, and show() then does
 * nothing, so a caller can build the dialog and call show() without checking first.
 */
package com.alrarix.profile.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.draralor.imk.R;

import org.json.JSONObject;

public class DialogGameLevel extends Dialog {

    private View view;
    /**
     * Stays null when the given context is not an Activity. It is passed on to AnalyticsManager as
     * is.
     */
    private Activity context;

    private String messageText;
    private String levelNameText;
    private String headerText;
    private String levelNumberText;
    private String accept;
    private String imageUrl;
    /**
     * Cleared only by a failure in validateInfo. It gates the analytic, the filling of the views
     * and show().
     */
    private boolean canShow = true;
    private ApaManager apaManager = ApaManager.getInstance();
    private int level;
    public DialogGameLevel(@NonNull Context context, int level) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
        this.level = level;
        // Inflated before setConfigDialog because setContentView there needs this view.
        view = getLayoutInflater().inflate(R.layout.change_level_dialog, null);
        setConfigDialog();
        // Runs after the window is set up, and before the canShow check below, which depends on
        // its outcome.
        validateInfo();

        if (canShow) {
            sendAnalytic();
            setInfoInViews();
        }
    }

    private void sendAnalytic() {
        // For level 3 with title text "Gold" this gives "ANALYTICS_KEY_LEVEL-3-Gold". With no
        // title it gives "ANALYTICS_KEY_LEVEL-3-continuara".
        String analytic = "ANALYTICS_KEY_LEVEL-" + level + "-";
        if (levelNameText != null && !levelNameText.isEmpty()) {
            analytic += levelNameText;
        } else {
            analytic += "continuara";
        }
        AnalyticsManager.getInstance(context).sendScreen(analytic);
    }

    private void setConfigDialog() {
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setInfoInViews() {
        ImageView image = view.findViewById(R.id.level_image);
        ImageManager.getInstance().setImage(imageUrl, image);

        TextView header = view.findViewById(R.id.txt_header);
        header.setText(headerText);

        TextView levelNumber = view.findViewById(R.id.txt_level_number);
        if (levelNumberText == null || levelNumberText.isEmpty()) {
            levelNumber.setVisibility(View.GONE);
        } else {
            // The configured label is followed by the number: a label "Level" and level 5 show
            // "Level 5".
            levelNumber.setText(levelNumberText + " " + level);
        }

        TextView levelName = view.findViewById(R.id.txt_level_name);
        if (levelNameText == null || levelNameText.isEmpty()) {
            levelName.setVisibility(View.GONE);
        } else {
            // The level title is shown wrapped in double quotes.
            levelName.setText("\"" + levelNameText + "\"");
        }

        TextView message = view.findViewById(R.id.txt_message);
        message.setText(messageText);

        Button btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setText(accept);
        btnOk.setOnClickListener(v -> {
            dismiss();
            cancel();
        });

        View closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(v -> {
            dismiss();
            cancel();
        });
    }

    private void validateInfo() {
        try {
            // Each field of this per-level object holds a metadata key, and the metadata lookup
            // turns that key into the text to display.
            final JSONObject object = apaManager.getGameLevelConfig(String.valueOf(level));

            accept = apaManager.getMetadata().getString(object.getString("aceptar"));
            String img_key = apaManager.getMetadata().getString(object.getString("imagen"));
            // An empty metadata value for the image key means the object's "imagen" value is
            // passed to getAssetUrl. Otherwise the metadata value names another field of the
            // object, and that field's value is passed instead.
            if(img_key.equals("")){
                imageUrl = apaManager.getAssetUrl(object.getString("imagen"));
            } else {
                imageUrl = apaManager.getAssetUrl(object.getString(img_key));
            }
            levelNameText = apaManager.getMetadata().getString(object.getString("titulo"));

            headerText = apaManager.getMetadata().getString(object.getString("felicidades"));

            levelNumberText = apaManager.getMetadata().getString(object.getString("nivel"));

            // The message is two metadata texts joined by a single space.
            messageText = apaManager.getMetadata().getString(object.getString("proximo_nivel")) + " "
                    + apaManager.getMetadata().getString(object.getString("proximo_nivel_txt"));

        } catch (Exception e) {
            // Any failure, such as a field missing from the JSON object, disables the whole dialog
            // rather than showing it partly filled.
            canShow = false;
            GeneralLog.e(DialogGameLevel.class.getSimpleName(), e);
        }
    }

    public boolean canShow() {
        return canShow;
    }

    @Override
    public void show() {
        // Does nothing when the configuration could not be read.
        if (canShow) {
            super.show();
        }
    }
}
