/*
 * Represents one payment entry in the app's payment flow: a fixed id, backend identifiers, a card
 * token, an account, a card flag and action flags, passed between components as a Parcelable. The
 * four annotation interfaces with SOURCE retention serve only as named groups of constants. The
 * fields that hold those values are plain int and String, so nothing restricts them to the listed
 * constants. writeToParcel writes twelve values that the Parcel constructor reads back in the same
 * order.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaymentVO implements Parcelable {

    /**
     * SOURCE retention discards these annotations after compilation. The members are implicitly
     * public static final and are used as CardFlag.VISA, PaymentType.MOBILE and so on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardFlag{
        int NON         = 0;
        int VISA        = 1;
        int MASTERCARD  = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentEntityType {
        int ADD     = 0;
        int EDIT    = 1;
        int BUNDLE  = 2;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentType{
        String TELMEX = "TELMEX";
        String MOBILE = "MOBILE";
        String CREDIT_CARD = "CREDIT_CARD";
        String ITUNES = "ITUNES";
        String PREPAID = "PREPAID";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentActionType {
        String PROVISION = "PROVISION";
        String NO_PROVISION = "NO_PROVISION";
    }

    /**
     * An instance built with the id constructor starts with empty status and clientID strings and
     * idBackend 0. One rebuilt from a parcel takes whatever was written, which can be null.
     */
    private String status = "";
    private String clientID = "";
    private int idBackend = 0;
    /**
     * Final and public, with no setter: each constructor assigns it exactly once.
     */
    public final String id;
    private String cardToken;
    private int idUserPayment;
    private String account;
    /**
     * Meant to hold a CardFlag value; it defaults to 0, which is CardFlag.NON.
     */
    private int cardFlag;
    private boolean isActionNeeded;
    /**
     * Meant to hold a PaymentActionType string; it stays null until set.
     */
    private String actionType;
    /**
     * Defaults to 0, which matches PaymentEntityType.ADD.
     */
    private int paymentEntity;
    private boolean isUserRegistered;

    public PaymentVO(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public String getActionType() {
        return actionType;
    }

    public int getCardFlag() {
        return cardFlag;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getClientID() {
        return clientID;
    }

    public String getId() {
        return id;
    }

    public int getIdBackend() {
        return idBackend;
    }

    public int getIdUserPayment() {
        return idUserPayment;
    }

    public int getPaymentEntity() {
        return paymentEntity;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActionNeeded() {
        return isActionNeeded;
    }

    public boolean isUserRegistered() {
        return isUserRegistered;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setActionNeeded(boolean actionNeeded) {
        isActionNeeded = actionNeeded;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCardFlag(int cardFlag) {
        this.cardFlag = cardFlag;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setIdBackend(int idBackend) {
        this.idBackend = idBackend;
    }

    public void setIdUserPayment(int idUserPayment) {
        this.idUserPayment = idUserPayment;
    }

    public void setPaymentEntity(int paymentEntity) {
        this.paymentEntity = paymentEntity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserRegistered(boolean userRegistered) {
        isUserRegistered = userRegistered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.idBackend);
        dest.writeInt(this.idUserPayment);
        dest.writeInt(this.cardFlag);
        dest.writeString(this.account);
        dest.writeString(this.cardToken);
        dest.writeByte(this.isActionNeeded ? (byte) 1 : (byte) 0);
        dest.writeString(this.actionType);
        dest.writeInt(this.paymentEntity);
        dest.writeByte(this.isUserRegistered ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
        dest.writeString(this.clientID);
    }

    /**
     * Mirrors writeToParcel's order, and must assign the final id here. A non-zero byte reads as
     * true for both flags.
     */
    public PaymentVO(Parcel in) {
        this.id = in.readString();
        this.idBackend = in.readInt();
        this.idUserPayment = in.readInt();
        this.cardFlag = in.readInt();
        this.account = in.readString();
        this.cardToken = in.readString();
        this.isActionNeeded = in.readByte() != 0;
        this.actionType = in.readString();
        this.paymentEntity = in.readInt();
        this.isUserRegistered = in.readByte() != 0;
        this.status = in.readString();
        this.clientID = in.readString();
    }

    public static final Parcelable.Creator<PaymentVO> CREATOR = new Parcelable.Creator<PaymentVO>() {
        @Override
        public PaymentVO createFromParcel(Parcel source) {
            return new PaymentVO(source);
        }

        @Override
        public PaymentVO[] newArray(int size) {
            return new PaymentVO[size];
        }
    };
}
