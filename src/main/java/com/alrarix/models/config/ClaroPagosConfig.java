package com.alrarix.models.config;

/**
 * Class to retrieve the Claro Pagos config
 */
public class ClaroPagosConfig {
    /**
     * Read-only; null when the config leaves it out.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
