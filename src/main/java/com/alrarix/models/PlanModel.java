package com.alrarix.models;

/**
 * One plan of a store, as the store lookup lists them.
 */
public class PlanModel {
    private String planPrice;

    public String getPlanPrice() {
        return planPrice;
    }
}
