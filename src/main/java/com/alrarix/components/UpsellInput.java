/*
 * A compound input row made of a numbered badge, a value area and a check area, which reports
 * clicks to an UpsellInputListener. The value area is either a clickable picker text or an
 * editable field, chosen by the type. The XML constructor reads styled attributes first, and init
 * then inflates the layout and applies type, badge, selection, input type and hint in that order.
 * The selection flag drives the check-area look and the badge image. In edit mode, typing selects
 * the row only while the text equals the value last given to setValue.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.alrarix.interfaces.UpsellInputListener;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UpsellInput extends RelativeLayout implements TextWatcher {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UpsellType.PICKER, UpsellType.EDIT})
    public @interface UpsellType {
         int PICKER = 0;
         int EDIT = 1;
    }

    private String hint;
    /**
     * Read only during init through setEditTextType, so changing it afterwards does not change the
     * keyboard.
     */
    public boolean isOnlyNumbers;
    /**
     * Picks the badge images: 2 and 3 have their own, and any other value shows the "one" images.
     */
    private int number;
    private int type;
    private boolean isSelected;
    private Context mContext;
    private UpsellInputListener listener;

    /**
     * In picker mode this is the value itself. In edit mode it is the text that typed input must
     * match to count as selected, and getValue returns the editor text, not this field.
     */
    private String valueInput;
    private ImageView imgNumber;
    private ApaEditText apaEditText;
    private LinearLayout rootCheckbox;
    private ImageView imgCheckbox;
    private ApaTextView apaTextView;

    public UpsellInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        TypedArray a = null;
        try {
            // Positional indices into the UpsellInput styleable. The defaults are number 1, type 0
            // (picker), not selected and not digits only.
            a = context.obtainStyledAttributes(attrs, com.draralor.imk.lib.R.styleable.UpsellInput);
            hint = a.getString(0);
            isOnlyNumbers = a.getBoolean(2, false);
            number = a.getInteger(1, 1);
            isSelected = a.getBoolean(3, false);
            type = a.getInteger(4, 0);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            if (a != null) a.recycle();
        }

        // Runs after the attributes are read, because init uses hint, type, number and isSelected.
        init();
    }

    /**
     * No attributes are read here, so the fields keep their Java defaults: type 0 (picker), number
     * 0 (which shows the "one" badge), not selected, and a null hint.
     */
    public UpsellInput(Context context, int id) {
        super(context);
        this.mContext = context;

        init();
        // Set after init; clickItemClick and the check-area listener read getId at click time, so
        // they report this id.
        setId(id);
    }

    private void clickItemClick() {
        if (listener != null) listener.onUpsellInputSelected(this, getId());
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly under this layout.
        View view = layoutInflater.inflate(R.layout.upsellinput, this, true);
        initComponents(view);

        // setType has to run before setApaHint, because the hint goes into a different view
        // depending on the type.
        setType(type);
        setNumber(number, isSelected);
        setSelected(isSelected);
        setEditTextType();

        // Skipped in the layout editor preview, where setApaHint is not run.
        if (!isInEditMode()) setApaHint(hint);
    }

    private void initComponents(View rootView) {
        imgNumber = rootView.findViewById(R.id.id_upsell_number);
        apaEditText = rootView.findViewById(R.id.id_upsell_edittext);
        rootCheckbox = rootView.findViewById(R.id.id_root_check);
        imgCheckbox = rootView.findViewById(R.id.id_upsell_check);
        apaTextView = rootView.findViewById(R.id.id_upsell_text);
    }

    private void setEditTextType() {
        apaEditText.setHintTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

        if (isOnlyNumbers) {
            // The phone input class brings up a numeric keypad, and the digits key listener then
            // accepts only 0 to 9.
            apaEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            apaEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
    }

    /**
     * A type other than 0 or 1 leaves both views as inflated. Because only init calls this, the
     * text watcher in edit mode is added just once.
     */
    private void setType(int type) {
        switch (type) {
            case UpsellType.PICKER: {
                apaEditText.setEnabled(false);
                apaEditText.setVisibility(GONE);
                apaTextView.setVisibility(VISIBLE);
                apaTextView.setOnClickListener(view -> { clickItemClick(); });
                break;
            }

            case UpsellType.EDIT: {
                apaEditText.setEnabled(true);
                apaEditText.setVisibility(VISIBLE);
                apaEditText.addTextChangedListener(this);
                apaTextView.setVisibility(GONE);
                apaTextView.setOnClickListener(null);
                break;
            }
        }
    }

    public void clear() {
        switch (type) {
            case UpsellType.PICKER: {
                valueInput = null;
                setSelected(false);
                break;
            }

            case UpsellType.EDIT: {
                // Empty text fires onTextChanged, which deselects unless valueInput equals the
                // empty string; the setSelected(false) below deselects either way.
                apaEditText.setText(null);
                setSelected(false);
                break;
            }
        }
    }

    public String getValue() {
        switch (type) {
            case UpsellType.PICKER: {
                return valueInput;
            }

            case UpsellType.EDIT: {
                // Returns the live editor text, so typed input counts even when it differs from
                // valueInput.
                return apaEditText.getText().toString();
            }

            default: {
                return "";
            }
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public boolean isValid() {
        // In edit mode valueInput is set only by setValue, so typing alone cannot make the row
        // valid. For example, after setValue("12"), typing "12" selects the row and isValid
        // returns true.
        return isSelected && !Util.isEmpty(valueInput);
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        // For example, with valueInput "5", typing "5" selects the row and typing on to "55"
        // deselects it.
        setSelected(valueInput != null && valueInput.equals(sequence.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setApaHint(String keyHint) {
        if (type == UpsellType.PICKER) {
            // In picker mode there is no hint slot, so the hint key becomes the text shown in the
            // text view.
            apaTextView.setApaText(keyHint);
        } else {
            apaEditText.setApaHint(keyHint);
        }
    }

    public void setHint(String hint) {
        apaEditText.setHint(hint);
    }

    public void setMaxLength(int length) {
        // Replaces every filter already on the field with this single length limit.
        apaEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
    }

    public void setNumber(int number, boolean isSelected) {
        switch (number) {
            case 2: {
                imgNumber.setImageDrawable(ContextCompat.getDrawable(getContext(), (isSelected) ? R.drawable.two_on : R.drawable.two_off));
            } break;

            case 3: {
                imgNumber.setImageDrawable(ContextCompat.getDrawable(getContext(), (isSelected) ? R.drawable.three_on : R.drawable.three_off));
            } break;

            default: {
                imgNumber.setImageDrawable(ContextCompat.getDrawable(getContext(), (isSelected) ? R.drawable.one_on : R.drawable.one_off));
            }
        }
    }

    public void setOnListener(UpsellInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        int checkDrawable;
        int resourceDrawable;

        if (selected) {
            checkDrawable = R.drawable.rounded_corners_upsell_checkbox;
            resourceDrawable = R.drawable.checkedmark;
        } else {
            checkDrawable = R.drawable.rounded_corners_upsell_edittext;
            resourceDrawable = R.drawable.chevron;
        }

        rootCheckbox.setBackground(ContextCompat.getDrawable(getContext(), checkDrawable));
        // Set again on every call. The listener field is read at click time, so a listener added
        // later through setOnListener still gets the click.
        rootCheckbox.setOnClickListener(v -> {
            if (listener != null) listener.onUpsellArrowSelected(this, getId());
        });
        imgCheckbox.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceDrawable));

        // Keeps the badge in its on or off image to match the selection.
        setNumber(number, selected);
    }

    public void setValue(String value) {
        // Stored before the text is set: in edit mode setText fires onTextChanged, which compares
        // against valueInput. For example, setValue("abc") therefore marks the row selected.
        this.valueInput = value;

        switch (type) {
            case UpsellType.PICKER: {
                // In picker mode only the shown text changes, and the selection flag stays as it
                // was.
                apaTextView.setText(value);
                break;
            }

            case UpsellType.EDIT: {
                apaEditText.setText(value);
                break;
            }
        }
    }
}
