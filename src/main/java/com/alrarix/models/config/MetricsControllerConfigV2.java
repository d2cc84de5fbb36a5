package com.alrarix.models.config;

/**
 * Data class to change and handle the fields related to the Metrics system
 */
public class MetricsControllerConfigV2 {
    private MetricsControllerConfig all;

    public MetricsControllerConfigV2() {
        // Starts with the defaults so getAll is non-null unless setAll is given null.
        all = new MetricsControllerConfig();
    }

    public MetricsControllerConfig getAll() {
        return all;
    }

    public void setAll(MetricsControllerConfig all) {
        this.all = all;
    }
}
