/*
 * Settings header whose inflated label shows a metadata string chosen by key. The key comes from
 * an XML attribute when one is given and is read before init, which pushes it into the label. A
 * later setApaText swaps the key and keeps the stored copy in step.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draralor.imk.R;

public class ConfigTitle extends RelativeLayout {

    private Context context;
    private ApaTextView txt_title;
    /**
     * Empty by default for the context-only constructor. With attributes, an absent attribute
     * makes it null, which the label looks up as the empty-string key.
     */
    private String default_apa_key = "";

    public ConfigTitle(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ConfigTitle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setAttributes(attributeSet);
        init();
    }

    public ConfigTitle(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        setAttributes(attributeSet);
        init();
    }

    private void init() {
        String service = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(service);
        View view = layoutInflater.inflate(R.layout.config_title, this, true);
        txt_title = view.findViewById(R.id.txt_title);
        // Edit mode shows the key as written.
        if (isInEditMode())
            txt_title.setText(default_apa_key);
        else
            setApaText(default_apa_key);
    }

    private void setAttributes(AttributeSet attributeSet) {
        final TypedArray arr = context.obtainStyledAttributes(attributeSet, com.draralor.imk.lib.R.styleable.ConfigTitle);
        try {
            default_apa_key = arr.getString(0);
        } finally {
            arr.recycle();
        }
    }

    public void setApaText(String key) {
        default_apa_key = key;
        txt_title.setApaText(key);
    }
}
