package com.utils;

import java.util.regex.Pattern;

/**
 * Password rules, each matched against the whole text: a lower-case letter, an upper-case letter,
 * a digit, and all of them together with at least 8 characters.
 */
public class TextUtils {

    public static final Pattern lowerCasePattern = Pattern.compile(".*\\p{Ll}.*", Pattern.DOTALL);
    public static final Pattern upperCasePattern = Pattern.compile(".*\\p{Lu}.*", Pattern.DOTALL);
    public static final Pattern numberPattern = Pattern.compile(".*\\d.*", Pattern.DOTALL);
    public static final Pattern passwordPattern =
            Pattern.compile("(?=.*\\p{Ll})(?=.*\\p{Lu})(?=.*\\d).{8,}", Pattern.DOTALL);

    private TextUtils() {
    }
}
