/*
 * Declares one string constant and no other members.
 */
package com.draralor.imk.model;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UpsellScreen {
    public static final String TAG_UPSELL = "upsell";
}
