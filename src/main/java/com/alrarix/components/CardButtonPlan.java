package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plan card with a button, a price and a periodicity label. The background colour is chosen by the
 * CardButtonColor attribute.
 */
public class CardButtonPlan extends LinearLayout {

    private Context context;
    private Button btnPlan;
    private TextView lblPrice;
    private TextView lblPeriodicity;

    @CardButtonColor
    private int color;

    public CardButtonPlan(Context context) {
        super(context);
        this.context = context;
        this.color = CardButtonColor.RED;
        init();
        setFonts();
        setButtonColor();
    }

    public CardButtonPlan(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(attrs, com.draralor.imk.lib.R.styleable.CardButtonPlan);
        try {
            // The default 0 equals CardButtonColor.RED.
            this.color = a.getInt(0, 0);
        } finally {
            a.recycle();
        }
        // The layout must be inflated first, because the font and colour steps both use the child
        // views.
        init();
        setFonts();
        setButtonColor();
    }

    private void init() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(infService);
        View view = layoutInflater.inflate(R.layout.card_button_plan, this, true);
        initComponents(view);
    }

    private void initComponents(View root) {
        btnPlan = root.findViewById(R.id.card_plan_button);
        lblPrice = root.findViewById(R.id.card_plan_price);
        lblPeriodicity = root.findViewById(R.id.card_plan_periodicity);
    }

    private void setButtonColor() {
        // Only RED gets the red background. GRAY and any other value fall back to gray.
        btnPlan.setBackgroundResource(color == CardButtonColor.RED ? R.drawable.button_upsell_red : R.drawable.button_upsell_gray);
    }

    private void setFonts() {
        TextViewFunctions.setRobotoTypeface(getContext(), btnPlan, "-Bold.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), lblPrice, "-Regular.ttf");
        TextViewFunctions.setRobotoTypeface(getContext(), lblPeriodicity, "-Medium.ttf");
    }

    public void setButtonText(String text) {
        btnPlan.setText(text);
    }

    /**
     * The listener goes on the inner button, not the card. The button takes the card's id, so the
     * clicked view still reports that id. The id is copied only at this call, so a later setId on
     * the card does not reach the button. The button keeps no state of its own, so it does not
     * save or restore the card's under that shared id.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        btnPlan.setId(getId());
        btnPlan.setSaveEnabled(false);
        btnPlan.setOnClickListener(l);
    }

    public void setPeriodicity(String periodicity) {
        lblPeriodicity.setText(periodicity);
    }

    public void setPrice(String price) {
        lblPrice.setText(price);
    }

    /**
     * Source retention: used only for static checks, with no runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardButtonColor {
        int RED = 0;
        int GRAY = 1;
    }

}
