/*
 * Text view that shows a metadata string looked up by key through ApaManager, with optional HTML
 * parsing, a font weight and compound drawables, all set from XML attributes. The constructor
 * resolves the text first, then applies the weight if one is given, then loads the drawables.
 * Outside the layout editor getText is overridden to return the resolved string, so setApaText's
 * plain path and any caller read the metadata value. In edit mode the key is shown raw and the
 * manager is not used.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.lib.R;
import com.utils.DrawableUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApaTextView extends AppCompatTextView {

    private String apaKey;
    private boolean isHTML;

    public ApaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ApaTextView);

        apaKey = typedArray.getString(1);
        // -1 when unset; only values above 0 change the typeface.
        int fontWeight = typedArray.getInt(6, -1);
        isHTML = typedArray.getBoolean(0, false);
        typedArray.recycle();

        if (isInEditMode()) {
            setText(apaKey);
        } else {
            setApaText(apaKey);
        }
        if (fontWeight > 0) {
            setFontType(fontWeight);
        }
        initDrawables(context, attrs);
    }

    private String getApaText() {
        if (isInEditMode()) {
            return apaKey;
        }
        return ApaManager.getInstance().getMetadata().getString(apaKey == null ? "" : apaKey);
    }

    private void initDrawables(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray arr = context.obtainStyledAttributes(attributeSet, R.styleable.ApaTextView);

            int drawableLeft = arr.getResourceId(4, -1);
            int drawableRight = arr.getResourceId(3, -1);
            int drawableBottom = arr.getResourceId(2, -1);
            int drawableTop = arr.getResourceId(5, -1);

            // Ids are passed as read, so the helper receives -1 for each side left unset.
            Drawable leftDrawable = DrawableUtils.getAppCompatDrawable(context, drawableLeft);
            Drawable rightDrawable = DrawableUtils.getAppCompatDrawable(context, drawableRight);
            Drawable bottomDrawable = DrawableUtils.getAppCompatDrawable(context, drawableBottom);
            Drawable topDrawable = DrawableUtils.getAppCompatDrawable(context, drawableTop);

            // Absolute sides here, so left stays left even in right-to-left layouts.
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);

            arr.recycle();
        }
    }

    private void setFontType(int fontType) {
        String font;
        // 2 gives Light, 3 Bold and 4 Medium. Any other positive value, such as 1 or 5, falls back
        // to Regular. The chosen suffix goes to the typeface helper.
        switch (fontType) {
            case 2:
                font = "-Light.ttf";
                break;
            case 3:
                font = "-Bold.ttf";
                break;
            case 4:
                font = "-Medium.ttf";
                break;
            default:
                font = "-Regular.ttf";
                break;
        }

        TextViewFunctions.setRobotoTypeface(getContext(), this, font);
    }

    @Override
    public CharSequence getText() {
        if(isInEditMode()){
            return super.getText();
        }
        return getApaText();
    }

    public boolean hasCDATA(String string) {
        // True only if the whole string is a single non-empty CDATA block; any text around the
        // block makes it false and the markers stay.
        final String regex = "(<!\\[CDATA\\[.+]]>)";
        Pattern cdata = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = cdata.matcher(string);
        return matcher.matches();
    }

    public void setApaText(String apaString) {
        apaKey = apaString;
        String text = getApaText();
        if (isHTML) {
            if (hasCDATA(text)) {
                text = text.replace("<![CDATA[", "").replace("]]>", "");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                setText(Html.fromHtml(text));
            }
        } else {
            // Goes through the overridden getText, which resolves the key a second time.
            setText(getText());
        }
    }

}
