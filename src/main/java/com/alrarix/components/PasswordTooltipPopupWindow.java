/*
 * Popup listing password rules under a bold title, each row coloured by whether that rule passes.
 * The constructor inflates the layout, keeps its body container and builds the rows once through
 * setRules. Calling setRules again rebuilds the whole list. The no-rules constructor passes an
 * empty map, so only the title appears.
 */
package com.alrarix.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;

import java.util.Collections;
import java.util.Map;

public class PasswordTooltipPopupWindow extends PopupWindow {

    private final LinearLayout body;
    /**
     * Vertical gap in pixels above each row, and for the title below it too.
     */
    private final int textPaddingTop;

    public PasswordTooltipPopupWindow(Context context) {
        this(context, Collections.emptyMap());
    }

    public PasswordTooltipPopupWindow(Context context, Map<String, Boolean> rules) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.tooltip_password, null, false);
        body = root.findViewById(R.id.body);
        textPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.imu_normalSize_5dp);

        setContentView(root);
        setBackgroundDrawable(null);
        setFocusable(true);
        setRules(rules);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setRules(Map<String, Boolean> rules) {
        if (body != null) {
            // Clears every earlier row, so repeated calls replace the list rather than append to
            // it.
            body.removeAllViews();
            TextView title = new TextView(body.getContext());
            title.setText(ApaManager.getInstance().getMetadata().getString("error_password_title"));
            title.setTextColor(Color.BLACK);
            title.setTypeface(null, Typeface.BOLD);
            title.setPadding(0, textPaddingTop, 0, textPaddingTop);
            body.addView(title);

            // Rows follow the map's iteration order, and each key is shown as given rather than
            // looked up as a metadata key.
            for (Map.Entry<String, Boolean> rule : rules.entrySet()) {
                addRuleView(rule.getKey(), rule.getValue());
            }
        }
    }

    private void addRuleView(String text, Boolean check) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(body.getContext());
        textView.setLayoutParams(params);
        textView.setText(text);

        final int color;
        final Drawable iconCheck;
        // null means neutral, with black text and no icon. true gives dark green with a check
        // icon, and false gives red with a red icon.
        if (check == null) {
            color = R.color.black;
            iconCheck = null;
        } else {
            if (check) {
                color = R.color.dark_green;
                iconCheck = ContextCompat.getDrawable(body.getContext(), R.drawable.ic_green_check);
            } else {
                color = R.color.red;
                iconCheck = ContextCompat.getDrawable(body.getContext(), R.drawable.ic_red_check);
            }
        }

        // Without an icon the text is indented by the 15dp dimension; with an icon there is no
        // indent.
        final int textPadding = iconCheck == null ? body.getResources().getDimensionPixelSize(R.dimen.imu_normalSize_15dp) : 0;
        // A raw 5 pixels, not scaled by screen density.
        textView.setCompoundDrawablePadding(5);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconCheck, null, null, null);
        textView.setTextColor(ContextCompat.getColor(body.getContext(), color));
        textView.setPadding(textPadding, textPaddingTop, 0, 0);
        body.addView(textView);
    }
}
