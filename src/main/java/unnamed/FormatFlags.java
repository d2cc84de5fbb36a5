/*
 * Bit helpers on int flag sets: three of them keep only fixed bits of their input, and two merge
 * flag sets by bitwise OR.
 */
package unnamed;

import android.annotation.SuppressLint;

public final class FormatFlags {
    @SuppressLint("WrongConstant")
    public static int maskDecoderFlags(int i) {
        // The mask 24 keeps only the bits worth 8 and 16, so 31 gives 24 and 7 gives 0.
        return i & 24;
    }

    @SuppressLint("WrongConstant")
    public static int maskSelectionFlags(int i) {
        return i & 32;
    }

    @SuppressLint("WrongConstant")
    public static int maskFormatSupport(int i) {
        return i & 7;
    }

    public static int normalizeFlags(int i) {
        // OR with two zeros leaves the input unchanged, so 13 returns 13.
        return combineFlags(i, 0, 0);
    }

    @SuppressLint("WrongConstant")
    public static int combineFlags(int i, int i2, int i3) {
        return i | i2 | i3;
    }
}
