/*
 * Read-only subscription contract whose implementers supply every value, with price, expiration
 * and pin-code time exposed as Strings rather than numeric types.
 */
package com.draralor.imk.model

interface MySubscriptionData {
    val idTransaction: Int
    val product: Int
    val isCancelScheduled: Boolean
    val isCanceled: Boolean
    val isCanceledCustom: Boolean
    val price:String
    val isProvision:Boolean
    val isHasPincode:Boolean
    val paymentType:String
    val pinCodeLeftTime:String
    val productTypeId:Int
    val currencySymbol:String
    val dtExpiration:String


}
