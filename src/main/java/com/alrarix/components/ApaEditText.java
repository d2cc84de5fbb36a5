/*
 * Edit text whose initial text and hint are metadata strings looked up by key through ApaManager,
 * with an HTML flag read from XML attributes. It keeps the inherited getText, so what the user
 * types is read as usual.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.lib.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApaEditText extends AppCompatEditText {

    private String apaKey;
    private String apaHint;
    private boolean isHTML;

    public ApaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ApaEditText);

        apaKey = typedArray.getString(2);
        isHTML = typedArray.getBoolean(1, false);
        apaHint = typedArray.getString(0);
        typedArray.recycle();

        // In the layout editor only the raw hint key is shown and no text is set, so ApaManager is
        // not called.
        if (isInEditMode()) {
            setHint(apaHint);
        } else {
            setApaText(apaKey);
            setApaHint(apaHint);
        }
    }

    private String getApaHint() {
        // No edit-mode guard here; a null key is looked up as the empty string.
        return ApaManager.getInstance().getMetadata().getString(apaHint == null ? "" : apaHint);
    }

    private String getApaText() {
        return ApaManager.getInstance().getMetadata().getString(apaKey == null ? "" : apaKey);
    }

    public boolean hasCDATA(String string) {
        final String regex = "(<!\\[CDATA\\[.+]]>)";
        Pattern cdata = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = cdata.matcher(string);
        return matcher.matches();
    }

    public void setApaHint(String apaHint) {
        this.apaHint = apaHint;
        String hint = getApaHint();
        setHint(hint);
    }

    public void setApaText(String apaString) {
        apaKey = apaString;
        String text = getApaText();
        // An HTML value that is wholly one CDATA block loses its markers, then Html.fromHtml turns
        // tags into spans. The legacy mode flag is used on Android N and up.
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
            setText(text);
        }
    }

}
