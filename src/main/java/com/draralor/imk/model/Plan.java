/*
 * Holds the user's plan details and keeps one cached Plan in a static field. getInstance loads it
 * from storage on first use; saveSharedPreference writes every field back and makes the saved
 * object the cached one; resetInstance drops the cache so the next getInstance reads storage
 * again. Most fields are public, so callers may read and change them directly.
 */
package com.draralor.imk.model;

import android.content.Context;

import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;

import java.io.Serializable;

public class Plan implements Serializable {
    /**
     * Fixed serialization version; changing it makes Plan data serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1l;
    /**
     * Cached plan returned by getInstance; null until the first load or after resetInstance, and
     * replaced by saveSharedPreference.
     */
    private static Plan planInstance;

    public String id;
    public String price;
    public String name;
    public String label;
    public String daysToExpire;
    public String currSymbol;
    /**
     * The only field without a public getter; it is still stored, loaded and shown by toString.
     */
    private boolean canCancel;
    public String description_special_condition;
    public int paymentType;

    /**
     * Sets only the text fields, so canCancel stays false and paymentType 0 until their setters
     * run. Price is the second argument, before name.
     */
    public Plan(String product_id,
                String product_price,
                String product_name,
                String product_label,
                String product_days_to_expire,
                String curr_symbol,
                String special_condition) {
        this.id = product_id;
        this.price = product_price;
        this.name = product_name;
        this.label = product_label;
        this.daysToExpire = product_days_to_expire;
        this.currSymbol = curr_symbol;
        this.description_special_condition = special_condition;
    }

    /**
     * Storage is read only when nothing is cached, so later storage changes are not seen until
     * resetInstance or saveSharedPreference replaces the cache.
     */
    public static Plan getInstance(Context context) {
        if (planInstance == null) {
            planInstance = loadFromSharedPreferences(context);
        }
        return planInstance;
    }

    /**
     * Missing keys fall back to empty strings, canCancel false and paymentType 0, the value of
     * PaymentType.PAYMENT_UNKNOWN, so with nothing stored this gives a plan of empty fields, not
     * null.
     */
    private static Plan loadFromSharedPreferences(Context context) {
        AbstractsDisk disk = DiskUtility.getInstance();

        String planProduct = disk.getValueDataStorage(context, "plan_id", "");
        String planName = disk.getValueDataStorage(context, "plan_name", "");
        String planLabel = disk.getValueDataStorage(context, "plan_label", "");
        String planPrice = disk.getValueDataStorage(context, "plan_price", "");
        String planDaysToExpire = disk.getValueDataStorage(context, "plan_daysToExpire", "");
        String planCurrData = disk.getValueDataStorage(context, "plan_currSymbol", "");
        String planSpecialCondData = disk.getValueDataStorage(context, "special_condition", "");
        boolean planCanCancel = disk.getValueDataStorage(context, "plan_canCancel", false);
        int paymentType = disk.getValueDataStorage(context, "plan_paymentType", 0);

        // Arguments follow the constructor order id, price, name, label, so planPrice goes second
        // although it is read fourth.
        Plan plan = new Plan(planProduct, planPrice, planName, planLabel, planDaysToExpire, planCurrData, planSpecialCondData);
        plan.setCanCancel(planCanCancel);
        plan.setPaymentType(paymentType);
        return plan;
    }

    public static void resetInstance() {
        planInstance = null;
    }

    public String getDescription_special_condition() {
        return description_special_condition;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getProductId() {
        return id;
    }

    public String getProductLabel() {
        return label;
    }

    public String getProductName() {
        return name;
    }

    public String getProductPrice() {
        return price;
    }

    /**
     * Plain concatenation with the symbol first: "$" and "99.00" give "$99.00"; a null field
     * appears as the text null.
     */
    public String getProductPriceWithCurrency() {
        return currSymbol + price;
    }

    /**
     * Key names must match those read in loadFromSharedPreferences, so renaming a key here means
     * renaming it there too.
     */
    public void saveSharedPreference(Context c) {
        DiskUtility.Builder disk = new DiskUtility.Builder(c);

        disk.putString("plan_id", id);
        disk.putString("plan_name", name);
        disk.putString("plan_label", label);
        disk.putString("plan_price", price);
        disk.putString("plan_currSymbol", currSymbol);
        disk.putString("plan_daysToExpire", daysToExpire);
        disk.putString("special_condition", description_special_condition);
        disk.putBoolean("plan_canCancel", canCancel);
        disk.putInt("plan_paymentType", paymentType);

        disk.apply();
        // Set after apply so getInstance returns this object from now on without rereading
        // storage.
        planInstance = this;

    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setCurrSymbol(String currSymbol) {
        this.currSymbol = currSymbol;
    }

    public void setDaysToExpire(String daysToExpire) {
        this.daysToExpire = daysToExpire;
    }

    public void setDescription_special_condition(String description_special_condition) {
        this.description_special_condition = description_special_condition;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String toString() {
        return "Plan{" +
                "id='" + id + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", daysToExpire='" + daysToExpire + '\'' +
                ", currSymbol='" + currSymbol + '\'' +
                ", description_special_condition='" + description_special_condition + '\'' +
                ", canCancel=" + canCancel +
                ", paymentType=" + paymentType +
                '}';
    }

}
