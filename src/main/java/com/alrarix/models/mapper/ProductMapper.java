/*
 * Turns a product from a products request into a ProductUpsell. It parses the product id and looks
 * up a localized display name for that id in the app's string resources. Only map is implemented.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.ProductsReq;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

public class ProductMapper extends Mapper<ProductsReq.Product, ProductUpsell> {

    @Override
    public ProductUpsell map(ProductsReq.Product product) {
        ProductUpsell upsell = new ProductUpsell();
        // 0 is passed to Util.toInt as the fallback value, and getProductName maps 0 to an empty
        // name.
        int id = Util.toInt(product.getId(), 0);
        upsell.setId(id);
        upsell.setName(getProductName(id));
        upsell.setPrice(product.getPrice());
        upsell.setSymbol(product.getCurrSymbol());
        upsell.setLabel(product.getLabel());
        return upsell;
    }

    @Override
    public ProductsReq.Product reverseMap(ProductUpsell value) throws Exception {
        return null;
    }

    /**
     * The strings are read through the application context, so MyApplication must be initialised
     * first. Ids other than the three listed give an empty name, for example 40 gives "".
     */
    public String getProductName(int id) {
        String productName;
        switch (id) {
            case 38:
                productName = MyApplication.getAppContext().getString(R.string.weekly);
                break;
            case 39:
                productName = MyApplication.getAppContext().getString(R.string.monthly);
                break;
            case 64:
                productName = MyApplication.getAppContext().getString(R.string.family);
                break;
            default:
                productName = "";
        }
        return productName;
    }
}
