/*
 * Holds the card details of a payment request and turns them into JSON for callers that take an
 * ExtraParam. Callers fill the fields through the setters and then call toJson. Each field is
 * written under the key in its @SerializedName, so renaming a Java field leaves the JSON
 * unchanged, while editing an annotation changes what the receiver sees.
 */
package com.alrarix.models;

import com.alrarix.interfaces.ExtraParam;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class CreditCardExtraParam  implements ExtraParam {
    @SerializedName("brand")
    private String brand;
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("card_token")
    private String cardToken;
    @SerializedName("card_type")
    private int cardType;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("device_fingerprint")
    private String deviceFingerPrint;
    @SerializedName("expiration_date")
    private String expirationDate;
    @SerializedName("holder_name")
    private String holderName;
    @SerializedName("security_code")
    private String securityCode;

    public String getBrand() {
        return brand;
    }

    public String getCardNumber () {
        return cardNumber;
    }

    public String getExpirationDate (){
        return expirationDate;
    }

    public String getHolderName () {
        return holderName;
    }

    public String getSecurityCode () {
        return securityCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceFingerPrint(String deviceFingerPrint) {
        this.deviceFingerPrint = deviceFingerPrint;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    /**
     * Builds a new Gson on every call and serializes through GsonInstrumentation instead of
     * calling gson.toJson directly. With this default Gson, String fields that are still null are
     * left out of the output.
     */
    @Override
    public String toJson (){
        Gson gson = new Gson();
        return GsonInstrumentation.toJson(gson, this);
    }
}
