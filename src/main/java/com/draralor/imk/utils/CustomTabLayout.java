/*
 * TabLayout whose custom-text tabs turn bold when selected and revert when unselected. Every
 * constructor registers an internal listener that does the bolding and then forwards each event to
 * one optional custom listener. Tabs added through addCustomTab get an AppCompatTextView styled
 * with TabsText. The typeface of the first such view is kept and restored on unselect.
 */
package com.draralor.imk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

public class CustomTabLayout extends TabLayout {

    private CustomOnTabSelectedListener customOnTabSelectedListener;
    /**
     * Only the one-argument constructor replaces this. Views built via the XML constructors are
     * inflated with the application context.
     */
    private Context context = MyApplication.getAppContext();
    /**
     * Captured once, from the first tab view created, before NORMAL is applied. Every unselected
     * tab is reset to it.
     */
    private Typeface unSelected;

    public CustomTabLayout(Context context) {
        super(context);
        this.context = context;
        onTabSelectedListener();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        onTabSelectedListener();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onTabSelectedListener();
    }

    private AppCompatTextView createCustomFontTextViewForTab(String text) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        TextViewCompat.setTextAppearance(textView, R.style.TabsText);
        textView.setText(text);
        if (unSelected == null) {
            unSelected = textView.getTypeface();
        }
        // Passing the current typeface with NORMAL keeps the family from TabsText while clearing
        // any style.
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

        return textView;
    }

    private void onTabSelectedListener() {
        // super is called directly, so this listener can't be confused with the single custom
        // listener stored below. Reselect needs no bolding because the tab is already bold.
        super.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTextBold(tab, true);
                if (customOnTabSelectedListener != null) {
                    customOnTabSelectedListener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextBold(tab, false);
                if (customOnTabSelectedListener != null) {
                    customOnTabSelectedListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (customOnTabSelectedListener != null) {
                    customOnTabSelectedListener.onTabReselected(tab);
                }
            }
        });
    }

    /**
     * Only tabs whose custom view is an AppCompatTextView are touched. A plain newTab() without a
     * custom view is left unchanged.
     */
    private void setTabTextBold(TabLayout.Tab tab, boolean makeBold) {
        if (tab.getCustomView() instanceof AppCompatTextView) {
            AppCompatTextView tabText = (AppCompatTextView) tab.getCustomView();
            if (makeBold) {
                tabText.setTypeface(tabText.getTypeface(), Typeface.BOLD);
            } else {
                tabText.setTypeface(unSelected);
            }
        }
    }

    /**
     * Despite the "add" name, this replaces any earlier listener. Passing null stops forwarding.
     */
    public void addCustomOnTabSelectedListener(CustomOnTabSelectedListener customOnTabSelectedListener) {
        this.customOnTabSelectedListener = customOnTabSelectedListener;
    }

    public void addCustomTab(String pTabTitle) {
        Tab lTab = super.newTab().setCustomView(createCustomFontTextViewForTab(pTabTitle));
        super.addTab(lTab);
    }

    /**
     * An out-of-range position makes getTabAt return null, so nothing happens. The explicit
     * bolding covers reselecting an already selected tab, since reselect does not bold.
     */
    public void select(final int pPosition) {
        Tab lTab = null;
        if ((lTab = getTabAt(pPosition)) != null) {
            lTab.select();
            setTabTextBold(lTab, true);
        }
    }

    public interface CustomOnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
