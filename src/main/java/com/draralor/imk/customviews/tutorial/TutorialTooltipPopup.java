/*
 * Base tutorial tooltip configured through chained setters and drawn by show(): a guide background
 * is made for the target, then a separate inner PopupWindow holds the inflated tooltip and is
 * shown below the target. The class extends PopupWindow but shows only the inner popupWindow, and
 * its dismiss override closes that window and the guide together. Next and skip forward to
 * TutorialManager before dismissing.
 */
package com.draralor.imk.customviews.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.TutorialManager;
import com.alrarix.utils.GuideViewUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

public class TutorialTooltipPopup extends PopupWindow {

    public GuideViewUtils mGuideViewUtils;
    public PopupWindow popupWindow;
    public String txtTitle, txtSubtitle;
    public Context context;
    public View target;
    public boolean isLast = false;

    private void init(){
        // The background is built first; show() calls this every time, so the guide and the popup
        // are rebuilt from the current field values on each show.
        createBackground();
        createPopupWindow();
    }

    public void createBackground() {
        mGuideViewUtils = new GuideViewUtils(MyApplication.currentActivity(), target);
    }

    public void createPopupWindow() {

        popupWindow = new PopupWindow(context);
        // Fixed tooltip width in pixels, read from the current activity's resources rather than
        // from the context field.
        int marginWindow = MyApplication.currentActivity().getResources().getDimensionPixelSize(R.dimen.width_tooltip);

        View tooltip = LayoutInflater.from(context).inflate(getPopupLayout(),null,false);
        TextView title = tooltip.findViewById(R.id.title);
        TextView subtitle = tooltip.findViewById(R.id.subtitle);
        Button next = tooltip.findViewById(R.id.btn_next);
        Button skip = tooltip.findViewById(R.id.btn_skip);
        title.setText(txtTitle);
        subtitle.setText(txtSubtitle);

        // The last tooltip hides skip and relabels next with the metadata's understood text.
        if(isLast){
            skip.setVisibility(View.GONE);
            next.setText(ApaManager.getInstance().getMetadata().getString("understood_btn_tutorial"));
        }
        next.setOnClickListener(view -> {
            TutorialManager.getInstance().nextTip();
            dismiss();
        });
        skip.setOnClickListener(view -> {
            TutorialManager.getInstance().skipTip();
            dismiss();
        });
        popupWindow.setContentView(tooltip);
        popupWindow.setWidth(marginWindow);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the popup takes no key focus.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    @Override
    public void dismiss() {
        popupWindow.dismiss();
        mGuideViewUtils.dismiss();
    }

    public TutorialTooltipPopup setContext(Context context) {
        this.context = context;
        return this;
    }

    public TutorialTooltipPopup setIsLastTooltip(boolean isLast){
        this.isLast = isLast;
        return this;
    }

    public TutorialTooltipPopup setSubtitle(String subtitle) {
        this.txtSubtitle = subtitle;
        return this;
    }

    public TutorialTooltipPopup setTargetView(View target) {
        this.target = target;
        return this;
    }

    public TutorialTooltipPopup setTitle(String title) {
        this.txtTitle = title;
        return this;
    }

    public void show() {
        init();
        mGuideViewUtils.show();
        // Rounded triangle size minus one pixel, for example 24.6 gives 24, is used as the
        // vertical drop below the target.
        int triangleSize = Math.round(mGuideViewUtils.getTriangleIndicatorSize())-1;
        popupWindow.showAsDropDown(target,0,triangleSize);
    }

    /**
     * Subclasses may swap the layout, which must still hold title, subtitle, btn_next and btn_skip
     * views.
     */
    @LayoutRes
    public int getPopupLayout(){ return R.layout.tooltip_tutorial_layout; }

}
