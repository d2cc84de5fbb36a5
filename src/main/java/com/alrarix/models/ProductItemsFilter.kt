/*
 * Picks weekly, monthly and family products from a list by matching fixed ids chosen by type. The
 * lookup runs only in init, so reassigning type or listProducts later leaves the three product
 * fields unchanged.
 */
package com.alrarix.models

class ProductItemsFilter(var type: TYPE, var listProducts: List<ProductItem>) {

    /**
     * Each id array is read by position: index 0 is weekly, 1 is monthly and 2 is family.
     */
    val idsStreaming = intArrayOf(38, 39, 64)
    val idsQello = intArrayOf(65, 66, 0)
    val idsStingray = intArrayOf(67, 68, 0)

    var productWeekly: ProductItem? = null
    var productMonthly: ProductItem? = null
    var productFamily: ProductItem? = null

    init {
        if (listProducts.isNotEmpty()) {
            val intIds = getArrayByType(type)

            // singleOrNull gives null when no item or more than one item has the id, so a
            // duplicated id counts as missing.
            productWeekly = listProducts.singleOrNull { it.id == intIds[0] }
            productMonthly = listProducts.singleOrNull { it.id == intIds[1] }
            productFamily = listProducts.singleOrNull { it.id == intIds[2] }
        }
    }

    private fun getArrayByType(type: TYPE) =
        when (type) {
            TYPE.QELLO -> idsQello
            TYPE.STREAMING -> idsStreaming
            TYPE.STINGRAY -> idsStingray
        }

    fun hasWeeklyProduct() = this.productWeekly != null

    fun hasMonthlyProduct() = this.productMonthly != null

    fun hasFamilyProduct() = this.productFamily != null

    enum class TYPE {
        STREAMING,
        QELLO,
        STINGRAY
    }
}
