/*
 * Button that shows a string looked up by key in ApaManager metadata instead of literal text. The
 * constructor reads the key and an HTML flag from XML attributes. setApaText then stores the key
 * and resolves it. getText is overridden, so reads also return the resolved string. In HTML mode,
 * a text that is wholly one CDATA block loses its markers before Html.fromHtml parses it. In the
 * layout editor the key is shown raw and the manager is not called.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApaButton extends AppCompatButton {

    private String apaKey = "";
    /**
     * Final, and read before setApaText in the constructor, because setApaText branches on it.
     */
    private final boolean isHTML;

    public ApaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ApaButton);
        String apaText = typedArray.getString(1);
        isHTML = typedArray.getBoolean(0, false);
        typedArray.recycle();

        if (isInEditMode()) {
            setText(apaText);
        } else {
            setApaText(apaText);
        }
        initDrawables(context, attrs);
    }

    private String getApaText() {
        if (isInEditMode()) {
            return apaKey;
        }
        // In edit mode the key itself is returned, so previews never reach ApaManager; a null key
        // is looked up as the empty string.
        return ApaManager.getInstance().getMetadata().getString(apaKey == null ? "" : apaKey);
    }

    private void initDrawables(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray arr = context.obtainStyledAttributes(attributeSet, R.styleable.ApaButton);

            // -1 marks an attribute left unset, and only ids other than -1 are loaded.
            int drawableLeft = arr.getResourceId(4, -1);
            int drawableRight = arr.getResourceId(3, -1);
            int drawableBottom = arr.getResourceId(2, -1);
            int drawableTop = arr.getResourceId(5, -1);

            Drawable leftDrawable = null;
            Drawable rightDrawable = null;
            Drawable bottomDrawable = null;
            Drawable topDrawable = null;
            if (drawableLeft != -1) {
                leftDrawable = AppCompatResources.getDrawable(context, drawableLeft);
            }
            if (drawableRight != -1) {
                rightDrawable = AppCompatResources.getDrawable(context, drawableRight);
            }
            if (drawableBottom != -1) {
                bottomDrawable = AppCompatResources.getDrawable(context, drawableBottom);
            }
            if (drawableTop != -1) {
                topDrawable = AppCompatResources.getDrawable(context, drawableTop);
            }

            // Relative setter: the left and right attributes go to start and end, so they swap
            // sides in right-to-left layouts.
            setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);

            arr.recycle();
        }
    }

    @Override
    public CharSequence getText() {
        if (isInEditMode()) {
            return super.getText();
        }
        return getApaText();
    }

    public boolean hasCDATA(String string) {
        // matches() needs the whole string to be one CDATA block with at least one character
        // inside, and DOTALL lets that span lines. For "<![CDATA[<b>Hi</b>]]>" it is true and the
        // markers are cut, leaving "<b>Hi</b>".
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
            // getText is overridden, so this resolves the key a second time and shows the plain
            // metadata string.
            setText(getText());
        }
    }

}
