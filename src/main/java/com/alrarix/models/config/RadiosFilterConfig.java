package com.alrarix.models.config;

/**
 * Class to retrieve the radios filter configuration
 */
public class RadiosFilterConfig {
    private String updated;

    public String getUpdated() {
        return updated;
    }

}
