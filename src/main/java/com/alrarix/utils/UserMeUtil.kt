/*
 * Each method narrows a user's subscriptions to a fixed set of product ids and returns the lone
 * match, or null when the list is null or holds no match or more than one.
 */
package com.alrarix.utils

import com.alrarix.models.ProductItem
import com.draralor.imk.model.Subscriptions
import com.draralor.imk.model.UserMe

object UserMeUtil {
    @JvmStatic
    fun filterSubscription(userMe: UserMe): Subscriptions? {
        return try {
            // The !! throws when subscriptions is null, and single() throws on zero or several
            // matches; the catch turns every such case into null, so a user holding ids 38 and 64
            // gets null.
            userMe.subscriptions!!
                .filter {
                    it.product?.id == 38 ||
                        it.product?.id == 39 ||
                        it.product?.id == 64
                }
                .single()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun filterSubscriptionGetwayBr(userMe: UserMe, productItem: ProductItem): Subscriptions? {
        return try {
            userMe.subscriptions!!
                .filter {
                    // Only a subscription whose product id equals productItem.id and also sits in
                    // the seven-id list below survives; two subscriptions for that same product
                    // still yield null.
                    it.product != null && it.product?.id == productItem.id
                }
                .filter {
                    it.product?.id == 38 ||
                        it.product?.id == 39 ||
                        it.product?.id == 64 ||
                        it.product?.id == 65 ||
                        it.product?.id == 67 ||
                        it.product?.id == 66 ||
                        it.product?.id == 68
                }
                .single()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun filterSubscriptionQello(userMe: UserMe): Subscriptions? {
        return try {
            userMe.subscriptions!!
                .filter {
                    it.product?.id == 65 ||
                        it.product?.id == 66
                }
                .single()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun filterSubscriptionStingray(userMe: UserMe): Subscriptions? {
        return try {
            userMe.subscriptions!!
                .filter {
                    it.product?.id == 68 ||
                        it.product?.id == 67
                }
                .single()
        } catch (e: Exception) {
            null
        }
    }
}
