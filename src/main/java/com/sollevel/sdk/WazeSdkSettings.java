/*
 * Holds two optional settings, a PendingIntent and a theme color, set through a Builder subclass
 * and converted to and from a Bundle under two private keys; a null field means unset.
 */
package com.sollevel.sdk;

import android.app.PendingIntent;
import android.os.Bundle;

public class WazeSdkSettings {
    private static final String KEY_OPEN_ME_INTENT = "openMeIntent";
    private static final String KEY_THEME_COLOR = "themeColor";

    public final PendingIntent openMeIntent;
    public final Integer themeColor;

    public WazeSdkSettings(Builder builder) {
        openMeIntent = builder.openMeIntent;
        themeColor = builder.themeColor;
    }

    public WazeSdkSettings(Bundle bundle) {
        openMeIntent = bundle.getParcelable(KEY_OPEN_ME_INTENT);
        // containsKey keeps an absent color distinct from a stored 0. A round trip keeps a null
        // color null, because toBundle skips it, while a color of 0 is written and read back as 0.
        if (bundle.containsKey(KEY_THEME_COLOR))
            themeColor = bundle.getInt(KEY_THEME_COLOR);
        else
            themeColor = null;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        if (openMeIntent != null)
            b.putParcelable(KEY_OPEN_ME_INTENT, openMeIntent);
        if (themeColor != null)
            b.putInt(KEY_THEME_COLOR, themeColor);
        return b;
    }

    /**
     * T is the concrete subclass, so each setter's unchecked cast returns that type and chained
     * calls keep the subclass's own setters available.
     */
    public abstract static class Builder<T extends Builder> {
        public PendingIntent openMeIntent;
        public Integer themeColor;

        public T setOpenMeIntent(PendingIntent intent) {
            openMeIntent = intent;
            return (T) this;
        }
        public T setThemeColor(int color) {
            themeColor = color;
            return (T) this;
        }
    }

}
