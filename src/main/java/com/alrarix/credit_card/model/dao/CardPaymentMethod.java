/*
 * Carries a stored card reference (token, client id, pan and a numeric type). Gson can fill it
 * from JSON, and as a Parcelable it can pass between Android components. writeToParcel and the
 * Parcel constructor must use the same field order (cardToken, clientId, pan, type), or values
 * land in the wrong fields.
 */
package com.alrarix.credit_card.model.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardPaymentMethod implements Parcelable {

    /**
     * Evaluates to the simple class name, "CardPaymentMethod".
     */
    public static final String ID = CardPaymentMethod.class.getSimpleName();

    /**
     * These are the named values for type. A type that is never set stays 0, which matches neither
     * VISA nor MASTERCARD.
     */
    public static final int VISA = 1;

    public static final int MASTERCARD = 2;

    @SerializedName("card_token")
    private String cardToken;

    @SerializedName("client_id")
    private String clientId;

    /**
     * This field has no annotation, so its JSON key is "pan".
     */
    private String pan;

    @SerializedName("card_type")
    private int type;

    public CardPaymentMethod() {
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPan() {
        return pan;
    }

    public int getType() {
        return type;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Parcelable.Creator<CardPaymentMethod> CREATOR =
            new Parcelable.Creator<CardPaymentMethod>() {

                public CardPaymentMethod createFromParcel(Parcel in) {
                    return new CardPaymentMethod(in);
                }

                public CardPaymentMethod[] newArray(int size) {
                    return new CardPaymentMethod[size];
                }
            };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(cardToken);
        dest.writeString(clientId);
        dest.writeString(pan);
        dest.writeInt(type);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so a new field must be added
     * to both methods.
     */
    public CardPaymentMethod(Parcel in){
        cardToken = in.readString();
        clientId = in.readString();
        pan = in.readString();
        type = in.readInt();
    }
}
