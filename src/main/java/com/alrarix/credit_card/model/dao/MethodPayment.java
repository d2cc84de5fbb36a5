/*
 * Describes one payment method option. It has no Gson annotations, so its JSON keys must match the
 * field names exactly (id, key, name, isItunes and the others). Id, key and name can only be read.
 * The card and phone values, the token, the type and the isItunes flag can also be set after the
 * object is built.
 */
package com.alrarix.credit_card.model.dao;

public class MethodPayment {

    private String id;

    private String key;

    private String name;

    private boolean isItunes;

    private String phonePaymentMethodValue;

    private String cardPaymentMethodValue;

    private String cardToken;

    /**
     * Starts at 0 and keeps that value unless a setter or the JSON supplies another.
     */
    private int cardPaymentType = 0;

    public String getCardPaymentMethodValue() {
        return cardPaymentMethodValue;
    }

    public int getCardPaymentType() {
        return cardPaymentType;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPhonePaymentMethodValue() {
        return phonePaymentMethodValue;
    }

    public boolean isItunes() {
        return isItunes;
    }

    public void setCardPaymentMethodValue(String cardPaymentMethodValue) {
        this.cardPaymentMethodValue = cardPaymentMethodValue;
    }

    public void setCardPaymentType(int cardPaymentType) {
        this.cardPaymentType = cardPaymentType;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setItunes(boolean itunes) {
        isItunes = itunes;
    }

    public void setPhonePaymentMethodValue(String phonePaymentMethodValue) {
        this.phonePaymentMethodValue = phonePaymentMethodValue;
    }
}
