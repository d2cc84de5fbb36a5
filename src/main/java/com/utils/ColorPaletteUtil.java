package com.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

/**
 * Two background colours taken from an image with androidx.palette: the vibrant colour for the top
 * and the dark muted colour for the bottom, each falling back to the image's dominant colour.
 */
public class ColorPaletteUtil {

    public interface ColorsCallback {
        void onColors(int topColor, int bottomColor);
    }

    private ColorPaletteUtil() {
    }

    /**
     * The palette is generated off the main thread; the callback runs on the main thread.
     */
    public static void getColorAsync(@NonNull Bitmap bitmap, @NonNull ColorsCallback callback) {
        Palette.from(bitmap).generate(palette -> {
            int dominant = palette == null ? Color.BLACK : palette.getDominantColor(Color.BLACK);
            int top = palette == null ? dominant : palette.getVibrantColor(dominant);
            int bottom = palette == null ? dominant : palette.getDarkMutedColor(dominant);
            callback.onColors(top, bottom);
        });
    }

    /**
     * "#RRGGBB", the alpha left out; e.g. 0xFF102030 gives "#102030".
     */
    public static String getHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
