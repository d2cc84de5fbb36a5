package com.alrarix.models;

/**
 * Settings of the JWT gateway: the secret that signs the locally built tokens and their lifetime
 * in seconds.
 */
public class GatewayBrConfig {

    private String token = "";
    private long expirationTime;

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getToken() {
        return token;
    }
}
