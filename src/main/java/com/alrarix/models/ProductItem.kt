/*
 * Holds one purchasable product with its price, category and accepted payment types.
 */
package com.alrarix.models

data class ProductItem(
    val currencySymbol: String,
    val id: Int,
    val name: String,
    val price: String,
    val supportedPaymentTypes: List<Int>,
    val category: CategoryProductItem,
    val canSubscribe: Boolean? = false,
)
