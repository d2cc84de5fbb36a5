/*
 * Holds the display orders for upsell payment options and for services as lists of string keys,
 * plus a map from keys to ProductUI entries. All three are plain fields with getters and setters
 * and stay null until set.
 */
package com.alrarix.models.config;

import com.alrarix.upsell.model.vo.ProductUI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

/**
 * Config class for the order for payments
 */
public class UpsellChooserConfig {
    private List<String> order;
    private List<String> orderServices;
    /**
     * Keyed by Object, so a lookup must use a key equal to the stored one by equals; a String key
     * and an Integer key with the same digits do not match.
     */
    private HashMap<Object, ProductUI> productUIMap;

    public List<String> getOrder() {
        return order;
    }

    public List<String> getOrderServices() {
        return orderServices;
    }
    public HashMap<Object, ProductUI> getProductUIMap() {
        return productUIMap;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public void setOrderServices(List<String> orderServices) {
        this.orderServices = orderServices;
    }

    public void setProductUIMap(HashMap<Object, ProductUI> productUIMap) {
        this.productUIMap = productUIMap;
    }

    /**
     * Source-retention annotation holding string keys for upsell options: weekly, monthly, family,
     * bundle, promo code, payment methods and provider-specific plans. It is dropped after
     * compilation, so nothing at runtime checks the order lists against these keys.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType{
        String WEEKLY = "upsellSemanal";
        String MONTHLY = "upsellMensual";
        String QUELLO_MONTHLY = "mensualQuello";
        String QUELLO_WEEKLY = "semanalQuello";
        String STRINGRAY_MONTHLY = "mensualStringray";
        String STRINGRAY_WEEKLY = "semanalStringray";
        String FAMILY = "familiar";
        String BUNDLE = "bundle";
        String PINCODE = "promoCode";
        String PAYMENT = "paymentMethod";
        String PAYMENT_ADDONS = "paymentMethodAddons";
    }
}
