/*
 * Immutable benefit entry pairing a title text, a description text and a drawable resource id for
 * its icon; all three are fixed in the constructor.
 */
package com.alrarix.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class Benefit {

    /**
     * Marked non-null for lint checks only; the constructor does not check at runtime.
     */
    @NonNull
    private final String apaTextTitle;

    @NonNull
    private final String apaTextDescription;

    @DrawableRes
    private final int icon;

    public Benefit(@NonNull final String apaTextTitle,
                   @NonNull final String apaTextDescription,
                   @DrawableRes final int icon) {
        this.apaTextTitle = apaTextTitle;
        this.apaTextDescription = apaTextDescription;
        this.icon = icon;
    }

    public String getApaTextDescription() {
        return apaTextDescription;
    }

    public String getApaTextTitle() {
        return apaTextTitle;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }
}
