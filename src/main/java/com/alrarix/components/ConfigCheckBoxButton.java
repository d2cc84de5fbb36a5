/*
 * Settings row that pairs a key-driven description label with a checkbox. Attributes are read
 * before init because init uses the stored key and checked flag to fill the inflated views. The
 * context-only constructor skips that step, leaving a null key and an unchecked box. The listener
 * is attached only on request, so the initial check in init reaches no outside listener.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.draralor.imk.R;

public class ConfigCheckBoxButton extends RelativeLayout {

    private Context context;
    private ApaTextView txt_description;
    private AppCompatCheckBox checked_settings;
    private String default_apa_description;
    private boolean default_checked;

    public ConfigCheckBoxButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ConfigCheckBoxButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setAttributes(attributeSet);
        init();
    }

    public ConfigCheckBoxButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        setAttributes(attributeSet);
        init();
    }

    private void init() {
        String service = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(service);
        View view = layoutInflater.inflate(R.layout.config_check_button, this, true);
        txt_description = view.findViewById(R.id.txt_description);
        checked_settings = view.findViewById(R.id.check_setting);
        // In the layout editor the key is shown as written instead of being resolved.
        if (isInEditMode())
            txt_description.setText(default_apa_description);
        else
            setApaText(default_apa_description);
        setCheckBoxChecked(default_checked);
    }

    private void setApaText(String key) {
        default_apa_description = key;
        txt_description.setApaText(key);
    }

    private void setAttributes(AttributeSet attributeSet) {
        final TypedArray arr = context.obtainStyledAttributes(attributeSet, com.draralor.imk.lib.R.styleable.ConfigCheckBoxButton);
        try {
            // getString yields null when the attribute is absent; the label then looks up the
            // empty-string key.
            default_apa_description = arr.getString(0);
            default_checked = arr.getBoolean(1, false);
        } finally {
            arr.recycle();
        }
    }

    public void setCheckBoxChecked(boolean checked) {
        default_checked = checked;
        // If a listener is already set, it fires here only when the state actually changes, as
        // with any CompoundButton.
        checked_settings.setChecked(checked);
    }

    /**
     * Replaces any earlier listener, since the checkbox holds only one.
     */
    public void setCheckedBoxListener(@NonNull CompoundButton.OnCheckedChangeListener listener) {
        checked_settings.setOnCheckedChangeListener(listener);
    }


}
