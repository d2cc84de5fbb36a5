package com.fenrofen.entity.home.new_home.alert

/**
 * Outcome of bringing the subscription up to date after a carrier provision.
 */
sealed class ProvisionStatus {
    object Loading : ProvisionStatus()

    /**
     * The subscription is up to date; isPreview tells whether the user is still on the free tier.
     */
    data class Updated(val isPreview: Boolean) : ProvisionStatus()

    /**
     * The carrier reported an error; message is the text to show.
     */
    data class Error(val message: String) : ProvisionStatus()
}
