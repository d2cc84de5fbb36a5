/*
 * Binds a list of StoreUrl entries to country rows in a RecyclerView. Each row shows a display
 * name looked up through the metadata and an image whose URL ApaManager resolves. A tap reports
 * the entry and its bound position to the listener. The metadata and its country-name map are read
 * once in the constructor, so getMetadata() must already return a non-null object when the adapter
 * is built.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.StoreUrl;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.Store;
import com.draralor.imk.services.ICallBack2;

import java.util.ArrayList;
import java.util.Map;

public class CountriesAdapter extends RecyclerView.Adapter<CountriesViewHolder> {

    private final ArrayList<StoreUrl> countries;
    private final ICallBack2<StoreUrl, Integer> listener;
    private final ImageManager imageManager;
    private final ApaMetadata mData;
    private final Map<String, String> countryNames;
    private ApaManager apaManager = ApaManager.getInstance();

    public CountriesAdapter(ArrayList<StoreUrl> countries,
                            ICallBack2<StoreUrl, Integer> listener) {
        this.countries = countries;
        this.listener = listener;
        imageManager = ImageManager.getInstance();
        mData = ApaManager.getInstance().getMetadata();
        countryNames = mData.getStoreConfig().getCountryNames();
    }

    /**
     * Prefers an asset key built from both the row's ISO code and the current store country code,
     * and falls back to the ISO-only key when ApaManager has no asset for the combined one. For
     * example, ISO "mx" with store code "us" tries "country_mx_us" first, then "country_mx". The
     * fallback key is not checked before getAssetUrl is called.
     */
    private String getCountryImage(Context context, String isoCode) {
        String key = String.format("country_%s_%s", isoCode, Store.getCountryCode(context));
        if (!apaManager.hasAssetUrl(key)) {
            key = String.format("country_%s", isoCode);
        }

        return apaManager.getAssetUrl(key);
    }

    @Override
    public void onBindViewHolder(@NonNull CountriesViewHolder holder, int position) {
        StoreUrl country = countries.get(position);
        holder.itemView.setContentDescription(country.getCountry_name());
        // The lambda captures the position passed to this bind, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener(v -> listener.onCallBack(country, position));
        // The tag is zero-based, so the third row is tagged "countries_2".
        holder.itemView.setTag("countries_" + position);
        holder.countryName.setText(getCountryName(country));
        imageManager.setImage(getCountryImage(holder.itemView.getContext(), country.getIso_country_code())
            , imageManager.resourceIdToDrawable(R.drawable.cm_placeholder_country), holder.countryImage);
        // The typeface is applied on every bind, not only when the holder is created.
        TextViewFunctions.setTypeFace(holder.itemView.getContext(), holder.countryName);
    }

    @NonNull
    @Override
    public CountriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mvp_item_countries, parent, false);
        return new CountriesViewHolder(view);
    }

    private String getCountryName(@NonNull StoreUrl data) {
        // The ISO code selects a key from countryNames, which is null when the code is not in the
        // map. That key and the entry's own country name both go to getString, which decides what
        // text is shown.
        return mData.getString(countryNames.get(data.getIso_country_code()),  data.getCountry_name());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return countries == null ? 0 : countries.size();
    }
}
