/*
 * Last tutorial tooltip, placed above its target over an inverted guide background, where the base
 * tooltip sits below it. Its title and body come from metadata, and its single button advances the
 * tutorial, logs an analytics event and closes the popup and guide.
 */
package com.draralor.imk.customviews.tutorial;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.TutorialManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.utils.InvertedGuideViewUtils;
import com.draralor.imk.R;

public class DevicesTooltipPopup extends TutorialTooltipPopup {

    public DevicesTooltipPopup(){
        ApaMetadata metadata = ApaManager.getInstance().getMetadata();
        setTitle(metadata.getString("devices_tooltip_header"));
        setSubtitle(metadata.getString("devices_tooltip_body"));
        setIsLastTooltip(true);
    }

    @Override
    public void createBackground() {
        mGuideViewUtils = new InvertedGuideViewUtils(context, target);
    }


    @Override
    public void show() {
        // Repeats the base init steps because init is private; context and target must be set
        // first, as both builders read them.
        createBackground();
        createPopupWindow();

        mGuideViewUtils.show();

        View tooltip = popupWindow.getContentView();
        //Esto es para calcular el tamaño del popup.
        int popupWidth = popupWindow.getWidth();
        // Measuring at the fixed tooltip width gives the wrapped-text height used below; a width
        // of 0 or less falls back to an unspecified measure.
        tooltip.measure(popupWidth > 0
                        ? View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int[] location = new int[2];
        target.getLocationInWindow(location);

        int xPos = location[0];
        int yPos = location[1];

        int triangleSize = (int) (mGuideViewUtils.getTriangleIndicatorSize()*0.75);

        // Example: target top 800, target height 100, tooltip height 200 and triangle size 40 cast
        // down to 30 give an offset of 330 and a popup top at y 470.
        int OFFSET_Y = tooltip.getMeasuredHeightAndState()
                + triangleSize + target.getHeight();

        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, xPos, yPos - OFFSET_Y);

    }

    @Override
    public void createPopupWindow() {
        super.createPopupWindow();
        Button btnNext = popupWindow.getContentView().findViewById(R.id.btn_next);
        // Replaces the base listener; because this is the last tooltip the skip button is hidden,
        // so this button is the only one shown.
        btnNext.setOnClickListener(v -> {
            TutorialManager.getInstance().nextTip();
            AnalyticsManager.getInstance(v.getContext()).sendEvent("ANALYTICS_KEY_TUTORIAL_TOOLTIP", "ANALYTICS_ACTION_ALERT", "ANALYTICS_STREAMING_UNDERSTOOD");
            dismiss();
        });
    }


}
