/*
 * Holds one card and its billing address for Gson, using Spanish JSON keys such as cliente_id,
 * pan, cvv2 and expiracion_mes. The constructor fills the fields a client supplies. Brand,
 * cardEnding, cardBeginning and token have neither a setter nor a constructor parameter, so they
 * get a value only when Gson fills them from a response that contains those keys. The class has
 * getters only.
 */
package com.alrarix.credit_card.model.dao;

import com.alrarix.profile.model.MetadataGroup.Address;
import com.google.gson.annotations.SerializedName;

public class Card {

    @SerializedName("cliente_id")
    private String clientId;

    @SerializedName("nombre")
    private String name;

    @SerializedName("pan")
    private String cardNumber;

    @SerializedName("cvv2")
    private String cvv;

    @SerializedName("expiracion_mes")
    private String expirationMonth;

    @SerializedName("expiracion_anio")
    private String expirationYear;

    /**
     * The JSON key is "default", a Java keyword, so the field needs a different name and this
     * annotation.
     */
    @SerializedName("default")
    private boolean isDefault;

    @SerializedName("cargo_unico")
    private boolean isUniqueCharge;

    @SerializedName("direccion")
    private Address address;

    @SerializedName("marca")
    private String brand;

    /**
     * Maps "terminacion" to cardEnding; the next field maps "iin" to cardBeginning.
     */
    @SerializedName("terminacion")
    private String cardEnding;

    @SerializedName("iin")
    private String cardBeginning;

    private String token;


    /**
     * Brand, cardEnding, cardBeginning and token are not set here and stay null on an object built
     * this way.
     */
    public Card(String clientId,
                String name,
                String cardNumber,
                String cvv,
                String expirationMonth,
                String expirationYear,
                boolean isDefault,
                boolean isUniqueCharge,
                Address address) {

        this.clientId = clientId;
        this.name = name;
        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.isDefault = isDefault;
        this.isUniqueCharge = isUniqueCharge;
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public String getBrand() {
        return brand;
    }

    public String getCardBeginning() {
        return cardBeginning;
    }

    public String getCardEnding() {
        return cardEnding;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCvv() {
        return cvv;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isUniqueCharge() {
        return isUniqueCharge;
    }

}
