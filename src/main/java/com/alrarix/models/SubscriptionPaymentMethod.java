/*
 * Describes one subscription payment option as a gateway key plus its display text. It can be read
 * from JSON and passed between Android components as a Parcelable. The GATEWAY_ constants are
 * known key strings that a gateway value can be compared against, but this class itself never
 * checks them.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionPaymentMethod implements Parcelable {
    public static final String GATEWAY_AMCO = "amco";
    public static final String GATEWAY_CLAROPAGOS_CARD = "claropagosgate";
    public static final String GATEWAY_CREDIT_CARD = "creditcardgate";
    public static final String GATEWAY_ITUNES = "itunesgate";
    public static final String GATEWAY_MOBILE = "hubgate";
    public static final String GATEWAY_PREPAID_CARD = "tarjetaprepagogate";
    public static final String GATEWAY_TELMEX = "telmexmexicogate";
    public static final Creator<SubscriptionPaymentMethod> CREATOR = new Creator<SubscriptionPaymentMethod>() {

        @Override // android.os.Parcelable.Creator
        public SubscriptionPaymentMethod createFromParcel(Parcel source) {
            return new SubscriptionPaymentMethod(source);
        }

        @Override // android.os.Parcelable.Creator
        public SubscriptionPaymentMethod[] newArray(int size) {
            return new SubscriptionPaymentMethod[size];
        }
    };
    private String gateway;
    /**
     * The JSON key is "gateway_text", and the field name is not what Gson matches.
     */
    @SerializedName("gateway_text")
    private String gatewayText;

    public String getGateway() {
        return this.gateway;
    }

    public String getGatewayText() {
        return this.gatewayText;
    }

    public void setGateWayText(String gatewayText) {
        this.gatewayText = gatewayText;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Writes gateway first, then gateway text. The Parcel constructor reads them back in that
        // same order, so the two must change together.
        dest.writeString(this.gateway);
        dest.writeString(this.gatewayText);
    }

    /**
     * Leaves both fields null until the setters or Gson fill them.
     */
    public SubscriptionPaymentMethod() {
    }

    public SubscriptionPaymentMethod(Parcel in) {
        this.gateway = in.readString();
        this.gatewayText = in.readString();
    }
}
