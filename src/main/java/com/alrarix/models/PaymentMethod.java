/*
 * Represents one saved payment method as parsed from JSON, with @SerializedName mapping snake_case
 * keys onto the fields, and passes it between components as a Parcelable. isValid reports whether
 * the status equals "VALID", and isMethodSelected reports the default flag. Parceling carries the
 * account, the default flag, the status, the name and the text, but not the card data. An instance
 * rebuilt from a parcel therefore has a null card.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrarix.credit_card.model.dao.CardPaymentMethod;
import com.google.gson.annotations.SerializedName;

public class PaymentMethod implements Parcelable {

    /**
     * Each NAME_ constant below is the lower-cased last segment of the matching TYPE_ constant:
     * for example, ..._HUBGATE pairs with hubgate and ..._TARJETAPREPAGOGATE pairs with
     * tarjetaprepagogate.
     */
    public static final String TYPE_MOBILE = "TEXT_PGS_PAYMENT_MEXICO_HUBGATE";
    public static final String TYPE_CREDIT_CARD = "TEXT_PGS_PAYMENT_MEXICO_CREDITCARDGATE";
    public static final String TYPE_CLAROPAGOS_CARD = "TEXT_PGS_GATEWAY_CLAROPAGOSGATE";
    public static final String TYPE_ITUNES = "TEXT_PGS_PAYMENT_MEXICO_ITUNESGATE";
    public static final String TYPE_PREPAID_CARD = "TEXT_PGS_PAYMENT_MEXICO_TARJETAPREPAGOGATE";
    public static final String TYPE_TELMEX = "TEXT_PGS_PAYMENT_MEXICO_TELMEXMEXICOGATE";

    public static final String NAME_MOBILE = "hubgate";
    public static final String NAME_CREDIT_CARD = "creditcardgate";
    public static final String NAME_CLAROPAGOS_CARD = "claropagosgate";
    public static final String NAME_ITUNES = "itunesgate";
    public static final String NAME_PREPAID_CARD = "tarjetaprepagogate";
    public static final String NAME_TELMEX = "telmexmexicogate";

    /**
     * Status text that isValid compares against.
     */
    private static final String STATUS_VALID = "VALID";


    public static String ID = PaymentMethod.class.getSimpleName();

    private String account;
    /**
     * Gson fills this from the JSON key is_default; fields without the annotation are matched by
     * their own names, such as account and status.
     */
    @SerializedName("is_default") private boolean isDefault;
    private String status;

    @SerializedName("payment_method_name") private String paymentMethodName;
    @SerializedName("payment_methods_text") private String paymentMethodText;
    /**
     * The JSON object under payment_method_extra_data is mapped into CardPaymentMethod; this field
     * is left out of the parcel.
     */
    @SerializedName("payment_method_extra_data") private CardPaymentMethod card;

    public PaymentMethod() {

    }

    public String getAccount() {
        return account;
    }

    public CardPaymentMethod getCard() {
        return card;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getPaymentMethodText() {
        return paymentMethodText;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Treats the default method as the selected one, so selection follows isDefault exactly.
     */
    public boolean isMethodSelected(){
        return this.isDefault();
    }

    /**
     * The null check comes first, so a missing status gives false instead of throwing; the
     * comparison is case-sensitive, so "valid" also gives false.
     */
    public boolean isValid() {
        return this.status != null && this.status.equals(STATUS_VALID);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCard(CardPaymentMethod card) {
        this.card = card;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public void setPaymentMethodText(String paymentMethodText) {
        this.paymentMethodText = paymentMethodText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.paymentMethodName);
        dest.writeString(this.paymentMethodText);
    }

    /**
     * Mirrors writeToParcel's order; card stays null because it was never written.
     */
    public PaymentMethod(Parcel in) {
        this.account = in.readString();
        this.isDefault = in.readByte() != 0;
        this.status = in.readString();
        this.paymentMethodName = in.readString();
        this.paymentMethodText = in.readString();
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
