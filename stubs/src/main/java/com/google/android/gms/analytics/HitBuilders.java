/*
 * Stand-in for the Google Analytics v4 hit builders (com.google.android.gms.analytics.HitBuilders),
 * which the registry does not serve. Each builder gathers its values into a plain map under
 * readable keys, which the stand-in Tracker logs.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder collects a hit's fields into a map, and build() returns a copy, so setters called
 * afterwards leave a map already built unchanged. Google Analytics uses wire keys such as "&ec"
 * and "&cd3", while this stub uses names such as "category" and "dimension3". Its
 * setCampaignParamsFromUrl also stores the whole URL under one key instead of splitting out the
 * campaign parameters.
 */
public class HitBuilders {

    private HitBuilders() {
    }

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder(String category, String action) {
            params.put("hitType", "event");
            params.put("category", category);
            params.put("action", action);
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            params.put("dimension" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder {

        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("hitType", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("dimension" + index, dimension);
            return this;
        }

        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            params.put("campaignUrl", url);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class TransactionBuilder {

        private final Map<String, String> params = new HashMap<>();

        public TransactionBuilder() {
            params.put("hitType", "transaction");
        }

        public TransactionBuilder setTransactionId(String transactionId) {
            params.put("transactionId", transactionId);
            return this;
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            params.put("affiliation", affiliation);
            return this;
        }

        public TransactionBuilder setRevenue(double revenue) {
            params.put("revenue", String.valueOf(revenue));
            return this;
        }

        public TransactionBuilder setTax(double tax) {
            params.put("tax", String.valueOf(tax));
            return this;
        }

        public TransactionBuilder setShipping(double shipping) {
            params.put("shipping", String.valueOf(shipping));
            return this;
        }

        public TransactionBuilder setCurrencyCode(String currencyCode) {
            params.put("currencyCode", currencyCode);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ItemBuilder {

        private final Map<String, String> params = new HashMap<>();

        public ItemBuilder() {
            params.put("hitType", "item");
        }

        public ItemBuilder setTransactionId(String transactionId) {
            params.put("transactionId", transactionId);
            return this;
        }

        public ItemBuilder setName(String name) {
            params.put("name", name);
            return this;
        }

        public ItemBuilder setSku(String sku) {
            params.put("sku", sku);
            return this;
        }

        public ItemBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public ItemBuilder setPrice(double price) {
            params.put("price", String.valueOf(price));
            return this;
        }

        public ItemBuilder setQuantity(long quantity) {
            params.put("quantity", String.valueOf(quantity));
            return this;
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            params.put("currencyCode", currencyCode);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
