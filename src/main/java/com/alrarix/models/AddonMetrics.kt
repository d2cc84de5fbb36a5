/*
 * A mutable record tying a content's timing to a transaction, product and device; every field has
 * a default, so a no-argument constructor exists.
 */
package com.alrarix.models

data class AddonMetrics(
    var id: Long = 0,
    var duration: Long = 0,
    var date: String = "",
    var idTransaction: String = "",
    var contentId: String = "",
    var contentName: String = "",
    var contentTotalTime: Long = 0,
    var productType: Long = 0,
    var productId: Long = 0,
    var device: Long = 0,
    var isOngoing: Boolean = false
)
