/*
 * Converts a ProductItem into a ProductUpsell for upsell screens. It copies price, currency symbol
 * and name across, and derives a localized display name from the product id through string
 * resources.
 */
package com.alrarix.models.mapper

import android.content.Context
import com.alrarix.models.ProductItem
import com.alrarix.upsell.model.vo.ProductUpsell
import com.draralor.imk.R

class ProductItemMapper(val context: Context) : Mapper<ProductItem, ProductUpsell>() {

    /**
     * Only ids 38, 39 and 64 resolve to a string resource; any other id yields an empty name
     * rather than failing.
     */
    private fun getProductNameById(id: Int): String =
            when (id) {
                38 -> context.getString(R.string.weekly)
                39 -> context.getString(R.string.monthly)
                64 -> context.getString(R.string.family)
                else -> ""
            }

    override fun map(productItem: ProductItem): ProductUpsell {
        val product = ProductUpsell()
        product.id = productItem.id
        product.price = productItem.price
        product.symbol = productItem.currencySymbol
        // A null canSubscribe is treated as not subscribable.
        product.isCanSubscribe = productItem.canSubscribe?: false
        product.label = productItem.name
        // Reads product.id, so it must run after the id is copied above. The item's own name is
        // kept separately in label.
        product.name = getProductNameById(product.id)
        product.categoryId = productItem.id
        return product
    }

    override fun reverseMap(productItem: ProductUpsell): ProductItem {
        TODO("Not yet implemented")
    }

}
