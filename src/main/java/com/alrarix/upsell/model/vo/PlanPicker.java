/*
 * Describes one entry in a plan picker: a display name, a kind from PlanPickeType and an optional
 * product id. toString returns just the name, so anything that turns an entry into text shows its
 * label.
 */
package com.alrarix.upsell.model.vo;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlanPicker {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanPickeType {
        int DEFAULT = 0;
        int PRODUCT = 1;
        int BUNDLE = 2;
    }

    /**
     * Stays 0 when the two-argument constructor is used, since only the three-argument one sets
     * it.
     */
    private int productId = 0;
    private String name;
    private int type;

    public PlanPicker(int productId, String name, int type) {
        this.productId = productId;
        this.name = name;
        this.type = type;
    }

    public PlanPicker(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the stored name unchanged, with no fallback text.
        return name;
    }
}
