/*
 * Shows a list of countries in a RecyclerView, one row per CountryItem with a flag image loaded
 * through ImageManager and a name cut to at most three lines. The caller supplies the list and a
 * CountryListener. The adapter keeps the list reference it was given and reads it on every bind,
 * so changes to that list appear only after the RecyclerView rebinds. Tapping a row's container
 * hands the bound item to the listener.
 */
package com.draralor.imk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ImageManager;
import com.draralor.imk.R;
import com.draralor.imk.model.CountryItem;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryView> {

    private final Context mContext;
    private final List<CountryItem> countryItems;
    /**
     * May be null, in which case taps on a row do nothing.
     */
    private final CountryListener listener;

    public interface CountryListener{
        void onItemSelected(CountryItem item);
    }

    public static class CountryView extends RecyclerView.ViewHolder{

        private final ImageView ivCountry;
        private final TextView tvCountryName;
        private final ViewGroup containerItem;

        public CountryView(View itemView) {
            super(itemView);
            ivCountry=itemView.findViewById(R.id.iv_country);
            tvCountryName=itemView.findViewById(R.id.tv_country_name);
            containerItem=itemView.findViewById(R.id.container_item);
        }
    }


    public CountryAdapter(Context context, List<CountryItem> countries, CountryListener listener) {
        mContext = context;
        countryItems=countries;
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CountryView holder, int position) {
        CountryItem countryItem=countryItems.get(position);
        // A null entry is skipped without touching the holder's views.
        if (countryItem==null)return;
        holder.ivCountry.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageManager.getInstance().setImage(countryItem.getImageURL(),
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.cm_placeholder_country),
                holder.ivCountry);
        holder.tvCountryName.setText(countryItem.getCountryName());
        holder.containerItem.setOnClickListener(v -> {
            if (listener!=null){
                listener.onItemSelected(countryItem);
            }
        });
        holder.containerItem.setVisibility(View.VISIBLE);
        // The line count is only known after layout, so this check runs just before the first draw
        // and then removes itself. If the name wraps past three lines, the text is cut at the end
        // of the third line (line index 2), and three more characters are dropped to make room for
        // the ellipsis. For example, if the third line ends at index 60, characters 0 to 56 are
        // kept and "..." is appended.
        holder.tvCountryName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if( holder.tvCountryName.getLineCount() > 3 )
                {
                    int lineEndIndex = holder.tvCountryName.getLayout().getLineEnd( 2 );
                    String text = holder.tvCountryName.getText().subSequence( 0, lineEndIndex-3) + "...";
                    holder.tvCountryName.setText( text );
                }
                holder.tvCountryName.getViewTreeObserver().removeOnPreDrawListener( this );
                // Returning true lets the current draw go ahead.
                return true;
            }
        } );

    }

    @NonNull
    @Override
    public CountryView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the RecyclerView are not applied to the
        // row root.
        View view = View.inflate(mContext, R.layout.item_country, null);
        return new CountryView(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (countryItems != null) ? countryItems.size() : 0;
    }
}
