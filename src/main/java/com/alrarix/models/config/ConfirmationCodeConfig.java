package com.alrarix.models.config;

/**
 * Class used to retrieve the data related to the Confirmation Code
 */
public class ConfirmationCodeConfig {
    private boolean isNumeric;
    private int length;

    /**
     * The defaults are a numeric code of length 5.
     */
    public ConfirmationCodeConfig() {
        this.isNumeric = true;
        this.length = 5;
    }

    public ConfirmationCodeConfig(boolean isNumeric, int length) {
        this.isNumeric = isNumeric;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public boolean isNumeric() {
        return isNumeric;
    }
}
