/*
 * Looks up a localized phone-number hint for a two-letter country code and wraps it in a
 * SpannableString. Long hints are shrunk so they can fit. Matching ignores case. A null or
 * unrecognized code yields an empty hint rather than null.
 */
package com.draralor.imk.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.draralor.imk.R;

public class TelephoneNumberHintProvider {

    public static SpannableString getHint(Context context, String country) {
        // Starts empty, so a null country or any code outside the sixteen handled below falls
        // through to an empty, unstyled SpannableString.
        String returnValue = "";
        if (country != null) {
            // equalsIgnoreCase lets "AR", "ar" and "Ar" all select the same string resource.
            if (country.equalsIgnoreCase("ar")) {
                returnValue = context.getString(R.string.hint_phone_ar);
            } else if (country.equalsIgnoreCase("uy")) {
                returnValue = context.getString(R.string.hint_phone_uy);
            } else if (country.equalsIgnoreCase("py")) {
                returnValue = context.getString(R.string.hint_phone_py);
            } else if (country.equalsIgnoreCase("ni")) {
                returnValue = context.getString(R.string.hint_phone_ni);
            } else if (country.equalsIgnoreCase("cr")) {
                returnValue = context.getString(R.string.hint_phone_cr);
            } else if (country.equalsIgnoreCase("hn")) {
                returnValue = context.getString(R.string.hint_phone_hn);
            } else if (country.equalsIgnoreCase("sv")) {
                returnValue = context.getString(R.string.hint_phone_sv);
            } else if (country.equalsIgnoreCase("gt")) {
                returnValue = context.getString(R.string.hint_phone_gt);
            } else if (country.equalsIgnoreCase("do")) {
                returnValue = context.getString(R.string.hint_phone_do);
            } else if (country.equalsIgnoreCase("co")) {
                returnValue = context.getString(R.string.hint_phone_co);
            } else if (country.equalsIgnoreCase("ec")) {
                returnValue = context.getString(R.string.hint_phone_ec);
            } else if (country.equalsIgnoreCase("pa")) {
                returnValue = context.getString(R.string.hint_phone_pa);
            } else if (country.equalsIgnoreCase("cl")) {
                returnValue = context.getString(R.string.hint_phone_cl);
            } else if (country.equalsIgnoreCase("mx")) {
                returnValue = context.getString(R.string.hint_phone_mx);
            } else if (country.equalsIgnoreCase("pe")) {
                returnValue = context.getString(R.string.hint_phone_pe);
            } else if (country.equalsIgnoreCase("br")) {
                returnValue = context.getString(R.string.hint_phone_br);
            }
        }
        SpannableString contentHint = new SpannableString(returnValue);
        // Only hints longer than 32 characters are drawn at 80% of the normal size, across the
        // whole text. A 40-character hint gets the span over 0..40, while a 32-character hint
        // stays full size. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
        // span.
        if (returnValue.length() > 32)
            contentHint.setSpan(new RelativeSizeSpan(0.8f), 0, returnValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return contentHint;
    }
}
