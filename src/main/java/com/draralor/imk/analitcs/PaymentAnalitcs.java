/*
 * Reports a completed purchase to the analytics SDK. completePayment reads the stored country code
 * and user id and turns the price text into a number. It then sends two screen hits and one
 * ecommerce transaction carrying a single item. The private helpers convert the country code into
 * a currency code and the price text into a double. When a conversion fails, they log the error
 * and fall back to an empty string or 0.0.
 */
package com.draralor.imk.analitcs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;

import java.util.Currency;
import java.util.Locale;
import java.util.Random;

public class PaymentAnalitcs {

    public static final String TAG = "PaymentAnalitcs";

    public static final String CATEGORY = "Subscripciones";
    public static final String ONE_ITEM = "1";

    public static final String PLATAFORM = "ClaroMusica Android";

    public static final String PRODUCT = "product";

    public static final String DIM_NAME = "Thank You.//*";

    public static final String SCREEN_COMPLETE = "Checkout.//*Gracias";

    /**
     * The transaction id is "Id_", the user id, a dash and a random number from 0 to 999 padded to
     * three digits. For example, user id 42 and a draw of 7 give Id_42-007.
     */
    public static void completePayment(@NonNull Context context, @NonNull String paymentType, @NonNull String productName, @NonNull String productPrice, @NonNull String productId) {
        AnalyticsManager sdkAnalytics = AnalyticsManager.getInstance(context);
        // Necesario para obtener la moneda
        String countryCode = Store.getCountryCode(context);
        // Necesario para la generar la transaccionId
        String userId = User.loadSharedPreference(context).getUserId();
        // Necesario para la transaccion
        double translatedPrice = translatePrice(productPrice);
        // Construyendo el transactionId
        String transactionId = String.format("Id_%s-%03d", userId, new Random(System.currentTimeMillis()).nextInt(1000));

        // Both screen hits go out before the ecommerce hit. The second one joins DIM_NAME directly
        // with the payment type passed in.
        sdkAnalytics.sendScreen(SCREEN_COMPLETE);

        sdkAnalytics.sendScreen(DIM_NAME + translatePaymentType(paymentType));

        // The transaction and its one item share the same id, price and currency. With quantity 1
        // and zero tax and shipping, the revenue equals the item price.
        sdkAnalytics.sendEcommerce(new HitBuilders.TransactionBuilder()
                        .setTransactionId(transactionId)
                        .setAffiliation(PLATAFORM)
                        .setRevenue(translatedPrice)
                        .setTax(0)
                        .setShipping(0)
                        .setCurrencyCode(getCurrencyCode(countryCode)).build(),

                new HitBuilders.ItemBuilder()
                        .setTransactionId(transactionId)
                        .setName(translateProductName(productName))
                        .setSku(productId)
                        .setCategory(CATEGORY)
                        .setPrice(translatedPrice).setQuantity(Long.parseLong(ONE_ITEM))
                        .setCurrencyCode(getCurrencyCode(countryCode)).build());


    }

    @NonNull
    private static String getCurrencyCode(@NonNull String countryCode) {
        String currencyCode = "";
        // Builds a locale from only the country code, with an empty language, so Currency resolves
        // the country's ISO 4217 code; for example, "MX" gives "MXN".
        Locale l = new Locale("", countryCode);
        try {
            currencyCode = Currency.getInstance(l).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            GeneralLog.e(e);
        }
        return currencyCode;
    }

    private static double translatePrice(String productPrice) {
        double price = 0.0;
        // Empty text skips parsing and gives 0.0.
        if (!productPrice.isEmpty()) {
            // A decimal comma becomes a point, so "9,99" parses to 9.99. Text with both
            // separators, such as "1.234,56", becomes "1.234.56", fails to parse and gives 0.0.
            productPrice = productPrice.replace(",", ".");
            try {
                price = Double.parseDouble(productPrice);
            } catch (NumberFormatException e) {
                GeneralLog.e(e);
            }
        }
        return price;
    }

    /**
     * Returns the argument unchanged, so the payment type reaches the screen name exactly as the
     * caller passed it.
     */
    private static String translatePaymentType(@NonNull String paymentType) {
        // LLEGA... YA VIENE TRANSLATEADO
        return paymentType;
    }

    private static String translateProductName(String productName) {
        // LLEGA... YA VIENE TRANSLATEADO
        return productName;
    }
}
