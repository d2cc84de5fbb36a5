/*
 * Single callback through which a Linkfire request reports whether it succeeded.
 */
package com.alrarix.linkfire.contract;

public interface LinkfireCallback {
    void onLinkfireResponse(boolean isSuccess);
}
