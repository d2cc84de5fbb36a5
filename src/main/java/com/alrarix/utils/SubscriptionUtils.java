/*
 * Reformats date strings for subscription screens and picks the payment type name to show. Each
 * date helper parses with one pattern, switches the same SimpleDateFormat to the output pattern
 * and prints. When parsing fails, the input string is returned unchanged.
 */
package com.alrarix.utils;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscriptionUtils {

    public static String dateFormat(String date, boolean longFormat, Context mContext) {
        String initDateFormat = "yyyy-MM-dd";
        // The long form spells the month out and the short form abbreviates it; parsing and
        // printing both use the locale from Store.getLocaleCodeConfig.
        String endDateFormat = longFormat == true ? "dd MMMM yyyy" : "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(initDateFormat,
                Store.getLocaleCodeConfig(mContext));
        Date d = null;

        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            GeneralLog.e(e);
            return date;
        }

        // applyPattern reuses the formatter, so output keeps the same locale and time zone the
        // input was parsed with.
        sdf.applyPattern(endDateFormat);

        return sdf.format(d);
    }

    public static String formatPinCodeDate(String date){
        String initDateFormat = "yyyy-MM-dd HH:mm:ss";
        String endDateFormat = "yyyy-MM-dd";
        // No locale is passed, so the device default applies; the time part is dropped, turning
        // yyyy-MM-dd HH:mm:ss text into yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat(initDateFormat);
        Date d = null;

        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            GeneralLog.e(e);
            return date;
        }

        sdf.applyPattern(endDateFormat);

        return sdf.format(d);
    }

    public static String getDateExpiration(MySubscription mySubscription) {
        // The expiration string goes through the same conversion as formatPinCodeDate.
        String dateExpiration = mySubscription.getDtExpiration();

        String initDateFormat = "yyyy-MM-dd HH:mm:ss";
        String endDateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(initDateFormat);
        Date d = null;

        try {
            d = sdf.parse(dateExpiration);
        } catch (ParseException e) {
            GeneralLog.e(e);
            return dateExpiration;
        }

        sdf.applyPattern(endDateFormat);

        return sdf.format(d);
    }

    public static String getDefaultPaymentTypeName(Context context) {
        String paymentType = MySubscription.getInstance(context).getPaymentType();

        // A payment type stored on the subscription wins; only a null or empty one falls back to
        // the plan.
        if (paymentType != null && !paymentType.isEmpty()) return paymentType;

        Plan plan = Plan.getInstance(context);
        if (plan == null) return null;
        // The plan's payment type serves as the key for loading a PaymentType, and no plan or no
        // stored PaymentType gives null.
        PaymentType paymentTypeObject = PaymentType.loadSharedPrefence(context, plan.getPaymentType());

        return paymentTypeObject == null ? null : paymentTypeObject.getPaymentName();
    }

}
