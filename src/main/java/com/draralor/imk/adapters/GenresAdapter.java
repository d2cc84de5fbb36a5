/*
 * Lists genres as text rows and highlights the one whose alias matches the last applied filter.
 * The filter id is fixed at construction, while setValues can swap the genre array. Tapping a row
 * passes its Genre to the GenreAdapterCallback.
 */
package com.draralor.imk.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.models.Genre;
import com.draralor.imk.R;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {

    private Context mContext;
    private GenreAdapterCallback mCallback;
    private Genre[] mListStores;
    /**
     * Alias of the selected genre, compared without regard to case. If it is null or empty, no row
     * is highlighted.
     */
    private String idLastFilter;

    public GenresAdapter(Context context, Genre[] pGenre, String idLastFilter, GenreAdapterCallback callback) {
        this.mContext = context;
        this.mListStores = pGenre;
        this.mCallback = callback;
        this.idLastFilter = idLastFilter;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String txt_genre = mListStores[position].getGenreName();
        String genreAlias = mListStores[position].getGenreAlias();
        // The match drives both styling choices: a selected row gets the active navigation color
        // at 20sp, and every other row gets the normal text color at 16sp.
        boolean selected = !TextUtils.isEmpty(idLastFilter) && idLastFilter.equalsIgnoreCase(genreAlias);
        int color = selected? R.color.navigation_active : R.color.textColor;
        int textSize = selected? 20 : 16;
        holder.viewCountry.setText(txt_genre);
        holder.viewCountry.setTextSize(Dimension.SP,textSize);
        holder.viewCountry.setTextColor(ContextCompat.getColor(mContext,color));
        holder.viewCountry.setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onClick(mListStores[position]);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.imu_item_countries, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The array must be non-null, since there is no empty fallback here.
        return mListStores.length;
    }

    /**
     * Only replaces the array; the caller must notify the adapter for the list to redraw.
     */
    public void setValues(Genre[] pStores) {
        mListStores = pStores;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView viewCountry;


        public ViewHolder(View itemView) {
            super(itemView);
            viewCountry = (TextView) itemView.findViewById(R.id.txt_country);
        }

    }

    public interface GenreAdapterCallback {
        void onClick(Genre pRow);
    }

}
