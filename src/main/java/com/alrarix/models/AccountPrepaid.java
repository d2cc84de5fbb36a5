/*
 * Read-only holder for prepaid card details: card number, credits and register date as strings,
 * plus a see-also flag. The class has no setters, so its own code never assigns these fields.
 */
package com.alrarix.models;

import java.io.Serializable;

public class AccountPrepaid implements Serializable {
    private String cardNumber;
    private String cardCredits;
    private String registerDate;
    /**
     * This is a Boolean wrapper, so it is null when absent, and unboxing it to a boolean would
     * then throw.
     */
    private Boolean showSeeAlso;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardCredits() {
        return cardCredits;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public Boolean getShowSeeAlso() {
        return showSeeAlso;
    }
}
