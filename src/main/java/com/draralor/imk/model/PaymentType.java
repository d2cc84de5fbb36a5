package com.draralor.imk.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Payment method model, sent between components as a Parcelable and stored in preferences under
 * keys built from its type number.
 */
public class PaymentType implements Parcelable {
    // Supported types of payments.
    public static final int PAYMENT_SERVICE = 10;
    public static final int PAYMENT_MOBILE = 1;
    public static final int PAYMENT_PHONE = 2;
    public static final int PAYMENT_CREDIT_CARD = 3;
    public static final int PAYMENT_PREPAID_CARD = 4;
    public static final int PAYMENT_BUNDLE = 5;
    public static final int PAYMENT_PROVISION = 6;
    public static final int PAYMENT_CREDIT_CARD_PLAZA_VIP = 7;
    public static final int PAYMENT_CREDIT_CARD_T1 = 16;
    /**
     * Same value as PAYMENT_SERVICE, so any check or switch case for one also matches the other.
     */
    public static final int PAYMENT_ITUNES = 10;
    public static final int PAYMENT_AMCO = -5;
    public static final int PAYMENT_CREDIT_CARD_NEW = 20;
    // End of payment types.
    // Arguments of payments.
    public static final String PREF_ARG_NUMBER = "number";
    public static final String PREF_ARG_CREDIT_CARD_BRAND = "cardFlag";
    public static final String PREF_ARG_PREPAID_CREDIT = "cardCredits";
    public static final String PREF_ARG_PREPAID_DATE = "registerDate";
    // End of arguments of payments.
    public static final String PREF_PAYMENT_NAME = "payment%_name";
    public static final String PREF_PAYMENT_ARG = "payment%_arg";
    // Stores the type of payment.
    @SerializedName(
            value = "IdPaymentType",
            alternate = {"idPaymentType"}
    )
    private int paymentType;
    // Stores the name of payment.
    @SerializedName(
            value = "TypeAlias",
            alternate = {"typeAlias"}
    )
    private String paymentName;
    // Stores the argument of payment.
    private String paymentArg;
    // Stores information of card flag payment.
    private String cardFlag;
    // Defines values of payment.
    public static final int PAYMENT_UNKNOWN = 0;

    /**
     * Required by Parcelable; it rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<PaymentType> CREATOR = new Parcelable.Creator<PaymentType>() {
        @Override
        public PaymentType createFromParcel(Parcel parcel) {
            return new PaymentType(parcel);
        }

        @Override
        public PaymentType[] newArray(int size) {
            return new PaymentType[size];
        }
    };

    public PaymentType(int paymentType, String paymentName, String paymentArg) {
        this.paymentType = paymentType;
        this.paymentName = paymentName;
        this.paymentArg = paymentArg;
    }

    /**
     * Maps a case-insensitive payment name to its type id. Null, empty or unmatched names give
     * PAYMENT_UNKNOWN. PAYMENT_BUNDLE, PAYMENT_AMCO and PAYMENT_CREDIT_CARD_NEW are never
     * returned.
     */
    public static int getPaymentId(@NonNull String paymentName) {
        int id;

        if (paymentName == null || paymentName.isEmpty()) {
            return PAYMENT_UNKNOWN;
        }

        if (paymentName.equalsIgnoreCase("Mobile") || paymentName.equalsIgnoreCase("Telcel") || paymentName.equalsIgnoreCase("Tag-AT")) {
            id = PAYMENT_MOBILE;
        } else if (paymentName.equalsIgnoreCase("Phone") || paymentName.equalsIgnoreCase("Telmex")) {
            id = PAYMENT_PHONE;
        } else if (paymentName.equalsIgnoreCase("Creditcard") || paymentName.equalsIgnoreCase("Tarjeta de Crédito")) {
            id = PAYMENT_CREDIT_CARD;
        } else if (paymentName.equalsIgnoreCase("Prepaidcard") || paymentName.equalsIgnoreCase("Tarjeta Claromúsica")) {
            id = PAYMENT_PREPAID_CARD;
        } else if (paymentName.equalsIgnoreCase("Provision")) {
            id = PAYMENT_PROVISION;
        } else if (paymentName.equalsIgnoreCase("Creditcardplazavip") || paymentName.equalsIgnoreCase("Tarjeta Card PlazaVIP")) {
            id = PAYMENT_CREDIT_CARD_PLAZA_VIP;
        } else if (paymentName.equalsIgnoreCase("iTunes")) {
            id = PAYMENT_ITUNES;
        } else if (paymentName.equalsIgnoreCase("claropagosgate")) {
            id = PAYMENT_CREDIT_CARD_T1;
        } else {
            id = PAYMENT_UNKNOWN;
        }

        return id;
    }

    /**
     * method to load a payment type from shared preference storage
     *
     * @param context     the contex to be used
     * @param paymentType the type of payment to be loaded
     * @return the payment reference
     * @deprecated
     */
    @Deprecated
    @Nullable
    public static PaymentType loadSharedPrefence(Context context, int paymentType) {
        return loadSharedPreference(context, paymentType);
    }

    /**
     * Load the stored {@link PaymentType}
     *
     * @param context     the context to be used
     * @param paymentType the type of payment to be loaded
     * @return the stored payment, or null for an unknown payment type
     */
    @Nullable
    public static PaymentType loadSharedPreference(Context context, int paymentType) {
        String name;
        String arg;

        AbstractsDisk disk = DiskUtility.getInstance();

        // Checked before any storage read, so unknown types never read preferences.
        if (paymentType == PAYMENT_UNKNOWN) {
            return null;
        }

        // iTunes is built without reading storage and always has an empty argument.
        if (paymentType == PAYMENT_ITUNES) {
            return new PaymentType(paymentType, "iTunes", "");
        }

        // Missing keys come back as empty strings, so a type that was never saved still gives a
        // non-null payment with empty name and argument.
        name = disk.getValueDataStorage(context, PREF_PAYMENT_NAME.replace("%", "" + paymentType), "");
        arg = disk.getValueDataStorage(context, PREF_PAYMENT_ARG.replace("%", "" + paymentType), "");

        return new PaymentType(paymentType, name, arg);
    }

    /**
     * method to get the card flag for the credit card payment
     *
     * @return a String with the card flag;
     * empty if this is not a credit card payment
     */
    public String getPaymentArgCreditCardBrand() {
        // Only the two credit card types carry a card flag in their argument.
        if (paymentType != PAYMENT_CREDIT_CARD && paymentType != PAYMENT_CREDIT_CARD_PLAZA_VIP) {// only if payment is a credit card.
            return "";
        }
        // Reads the same key that setPaymentArg writes as PREF_ARG_CREDIT_CARD_BRAND, e.g.
        // "number=1234&cardFlag=visa" gives "visa".
        return Util.getFromQueryString(paymentArg, "cardFlag");
    }

    /**
     * obtain the number stored in the payment argument
     *
     * @return the value of the "number" argument
     */
    public String getPaymentArgNumberWithoutMask() {
        return Util.getFromQueryString(paymentArg, "number");
    }

    /**
     * method to get the dynamic name associated to the payment configuration
     *
     * @return the name of this payment as if they was used in config.xml file
     * an empty String if there is not such configuration
     */
    public String getPaymentConfigName() {
        String configName = getPaymentConfigNameByType(paymentType);
        // "-" is the marker for types with no config name.
        if (configName.compareTo("-") == 0) {
            configName = "";
        }
        return configName;
    }

    /**
     * obtain the Payment name
     *
     * @return the Payment name
     */
    public String getPaymentName() {
        return paymentName;
    }

    /**
     * obtain the type of payment
     *
     * @return the int reference to the type of payment
     */
    public int getPaymentType() {
        return paymentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order writeToParcel writes: int, name, argument, card flag.
     */
    public void readFromParcel(Parcel parcel) {
        this.paymentType = parcel.readInt();
        this.paymentName = parcel.readString();
        this.paymentArg = parcel.readString();
        this.cardFlag = parcel.readString();
    }

    /**
     * Saves the payment preferences
     *
     * @param context the context to be used
     */
    public void saveSharedPrefence(Context context) {
        DiskUtility.Builder disk = new DiskUtility.Builder(context);

        // Keys include the type number, so each type keeps its own saved name and argument.
        disk.putString(PREF_PAYMENT_NAME.replace("%", "" + paymentType), paymentName);
        disk.putString(PREF_PAYMENT_ARG.replace("%", "" + paymentType), paymentArg);

        disk.apply();
    }

    /**
     * configure the Arg parameter depending on the payment type
     *
     * @param params depending on the type of payment: for credit cards the number and the card flag;
     *               for prepaid cards the number, the credits and the register date;
     *               for mobile or home phone only the number
     */
    public void setPaymentArg(String... params) {
        // If the payment type is mobile or phone.
        if (paymentType == PAYMENT_MOBILE || paymentType == PAYMENT_PHONE) {
            // Mobile and phone need one param, credit cards two and prepaid cards three. Fewer
            // throws ArrayIndexOutOfBoundsException. Types not listed leave paymentArg unchanged.
            paymentArg = PREF_ARG_NUMBER + "=" + params[0];
        } else {
            if (paymentType == PAYMENT_CREDIT_CARD || paymentType == PAYMENT_CREDIT_CARD_PLAZA_VIP) {
                // E.g. ("1234", "visa") gives "number=1234&cardFlag=visa".
                paymentArg = PREF_ARG_NUMBER + "=" + params[0]
                        + "&" + PREF_ARG_CREDIT_CARD_BRAND + "=" + params[1];//params[1] is the card flag
            } else {
                if (paymentType == PAYMENT_PREPAID_CARD) {
                    paymentArg = PREF_ARG_NUMBER + "=" + params[0]
                            + "&" + PREF_ARG_PREPAID_CREDIT + "=" + params[1]
                            + "&" + PREF_ARG_PREPAID_DATE + "=" + params[2];//params[1] is the credits, params[2] the register date
                }
            }
        }
    }

    /**
     * Return the string of the payment Config used on xml description of the payments
     *
     * @param paymentType the type of payment
     * @return the config name, or "-" if there is none
     */
    public static String getPaymentConfigNameByType(int paymentType) {
        String paymentConfigName;

        switch (paymentType) {
            case PAYMENT_CREDIT_CARD:
                paymentConfigName = "creditCard";
                break;
            // Shares the credit card config with PAYMENT_CREDIT_CARD.
            case PAYMENT_CREDIT_CARD_PLAZA_VIP:
                paymentConfigName = "creditCard";
                break;
            case PAYMENT_MOBILE:
                paymentConfigName = "mobile";
                break;
            case PAYMENT_PHONE:
                paymentConfigName = "phone";
                break;
            case PAYMENT_PREPAID_CARD:
                paymentConfigName = "prepaidCard";
                break;
            // Because PAYMENT_SERVICE has the same value, it also maps to "iTunes".
            case PAYMENT_ITUNES:
                paymentConfigName = "iTunes";
                break;
            case PAYMENT_CREDIT_CARD_T1:
                paymentConfigName = "claropagosgate";
                break;
            // These types and any other value have no config and map to "-".
            case PAYMENT_BUNDLE:
            case PAYMENT_PROVISION:
            default:
                paymentConfigName = "-";
                break;
        }
        return paymentConfigName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here must match readFromParcel.
        parcel.writeInt(this.paymentType);
        parcel.writeString(this.paymentName);
        parcel.writeString(this.paymentArg);
        parcel.writeString(this.cardFlag);
    }

    public PaymentType(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Source-only retention: the allowed values are checked by lint and nothing is kept at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            PAYMENT_UNKNOWN,
            PAYMENT_SERVICE,
            PAYMENT_MOBILE,
            PAYMENT_PHONE,
            PAYMENT_CREDIT_CARD,
            PAYMENT_PREPAID_CARD,
            PAYMENT_BUNDLE,
            PAYMENT_PROVISION,
            PAYMENT_CREDIT_CARD_PLAZA_VIP,
            PAYMENT_ITUNES,
            PAYMENT_CREDIT_CARD_T1
    })
    public @interface Payments {
    }
}
