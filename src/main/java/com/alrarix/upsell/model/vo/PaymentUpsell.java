/*
 * Holds one payment method offered in the upsell flow (ids, account strings, a display name, a
 * default flag, a status and an optional Parcelable extra of type T) and flattens it into an
 * Android Parcel so it can pass between components. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, and CREATOR rebuilds instances through that
 * constructor. The extra travels as a nested parcelable, so its own class decides how its contents
 * are stored.
 */
package com.alrarix.upsell.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class contains payment type.
 */
public class PaymentUpsell<T extends Parcelable> implements Parcelable {

    /**
     * Uses the raw PaymentUpsell type, so instances rebuilt from a parcel carry no type argument
     * for T.
     */
    public static final Creator<PaymentUpsell> CREATOR = new Creator<PaymentUpsell>() {

        @Override
        public PaymentUpsell createFromParcel(Parcel source) {
            return new PaymentUpsell(source);
        }

        @Override
        public PaymentUpsell[] newArray(int size) {
            return new PaymentUpsell[size];
        }
    };

    /**
     * Source-retention constants for annotating int payment ids; they vanish after compilation,
     * and nothing checks at runtime that an id is one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentType {
        int MOBILE = 1;
        int TELMEX = 2;
        int CREDIT_CARD = 3;
        int PREPAID = 4;
        int ITUNES = 10;
        int CREDIT_CARD_T1 = 16;
    }

    private int id;

    public int idUserPayment;
    private String account;
    private String pendingAccount;
    private String paymentMethodName;
    private T extraParam;
    private boolean isDefault;

    /**
     * Starts as an empty string rather than null, but setStatus or a parcel holding null can still
     * leave it null.
     */
    private String status = "";

    public PaymentUpsell(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public T getExtraParam() {
        return extraParam;
    }

    public int getId() {
        return id;
    }

    public int getIdUserPayment() {
        return idUserPayment;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getPendingAccount() {
        return pendingAccount;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setExtraParam(T extraParam) {
        this.extraParam = extraParam;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdUserPayment(int idUserPayment) {
        this.idUserPayment = idUserPayment;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public void setPendingAccount(String pendingAccount) {
        this.pendingAccount = pendingAccount;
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
        // Wire order is id, account, extra, idUserPayment, isDefault, status, paymentMethodName,
        // pendingAccount; moving one write without the matching read shifts every later field.
        dest.writeInt(this.id);
        dest.writeString(this.account);
        // writeParcelable stores the extra's class name before its contents, so a null extra is
        // allowed, and the reader needs a class loader that can find that class.
        dest.writeParcelable(this.extraParam, flags);
        dest.writeInt(this.idUserPayment);
        // Booleans go as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.paymentMethodName);
        dest.writeString(this.pendingAccount);
    }

    public PaymentUpsell(Parcel in) {
        this.id = in.readInt();
        this.account = in.readString();
        // Looks up the extra's recorded class through this class's loader, and the result is
        // assigned to T without a runtime check.
        this.extraParam = in.readParcelable(PaymentUpsell.class.getClassLoader());
        this.idUserPayment = in.readInt();
        this.isDefault = in.readByte() != 0;
        this.status = in.readString();
        this.paymentMethodName = in.readString();
        this.pendingAccount = in.readString();
    }
}
