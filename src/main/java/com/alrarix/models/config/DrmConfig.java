/*
 * Supplies a validation expiration in milliseconds that defaults to seven days: 7 × 24 × 60 × 60 ×
 * 1000 = 604,800,000.
 */
package com.alrarix.models.config;

public class DrmConfig {

    private static final long DEFAULT_EXPIRATION = 7 * 24 * 60 * 60 * 1000L;
    private long validationExpiration = DEFAULT_EXPIRATION;

    public long getValidationExpiration() {
        return validationExpiration;
    }

}
