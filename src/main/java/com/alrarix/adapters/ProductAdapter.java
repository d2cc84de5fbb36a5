/*
 * Shows subscription products, each with a name, a price string and a tick on the selected one.
 * The name comes from localized metadata keyed by product id. The price is the product's symbol
 * joined directly to its price value.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.R;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private final List<ProductUpsell> productsUpsell;
    /**
     * subscribedProductId marks the user's current product; a non-zero promoId moves the selection
     * to the product whose id is 0.
     */
    private final int subscribedProductId, promoId;
    private final ApaMetadata mData;

    public ProductAdapter(List<ProductUpsell> productsUpsell, int subscribedProductId, int promoId) {
        this.productsUpsell = productsUpsell;
        this.subscribedProductId = subscribedProductId;
        this.promoId = promoId;
        // Metadata is fetched once at construction and reused for every name lookup.
        mData = ApaManager.getInstance().getMetadata();
    }

    @NonNull
    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAdapter.ViewHolder holder, int position) {
        ProductUpsell item = productsUpsell.get(position);
        // Plain concatenation with no separator or formatting, e.g. symbol "$" and price "9.90"
        // give "$9.90".
        String price = item.getSymbol() + item.getPrice();
        // With promoId 0, the tick goes on the product matching subscribedProductId, so a
        // subscription of 39 ticks product 39. With any other promoId, only the product with id 0
        // is ticked, whatever the subscription.
        boolean isSelected = (subscribedProductId == item.getId() && promoId == 0) || (promoId != 0 && item.getId() == 0);
        holder.planName.setText(getProductName(item.getId()));
        holder.price.setText(price);
        holder.tick.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return productsUpsell.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public TextView planName;
        @NonNull
        public TextView price;
        @NonNull
        public ImageView tick;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            planName = itemView.findViewById(R.id.txt_plan_name);
            price = itemView.findViewById(R.id.txt_price);
            tick = itemView.findViewById(R.id.tick);
        }

    }

    /**
     * Maps ids 38, 39 and 64 to their own metadata keys; any other id, including 0, shows the
     * "free" label.
     */
    private String getProductName(int id) {
        String str_product_name;
        switch (id) {
            case 38:
                str_product_name = mData.getString("unlimited_weekly");
                break;
            case 39:
                str_product_name = mData.getString("unlimited_monthly");
                break;
            case 64:
                str_product_name = mData.getString("family_plan");
                break;
            default:
                str_product_name = mData.getString("free");
                break;
        }
        return str_product_name;
    }

    /**
     * Accepts a comma as the decimal separator by turning it into a dot before parsing, then
     * prints exactly two decimals. For example, "9,5" parses as 9.5 and prints with two decimal
     * places in the default locale's format. Non-numeric text throws NumberFormatException.
     */
    private String priceWithDecimalFormat(String value) {
        double price = Double.parseDouble(value.replace(",", "."));
        String formattedPrice;
        DecimalFormat myFormatter = new DecimalFormat("0.00");
        formattedPrice = myFormatter.format(price);
        return formattedPrice;
    }
}
