package com.alrarix.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in profile forms.
 */
public class ValidationUtils {

    /**
     * Letters of any alphabet, with spaces, apostrophes, dots and hyphens between them.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\p{L}][\\p{L}\\p{M} .'-]*$");

    private ValidationUtils() {
    }

    public static boolean validateName(String name) {
        return !TextUtils.isEmpty(name) && NAME_PATTERN.matcher(name.trim()).matches();
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
