/*
 * Adds one footer row after the track rows of NumberTrackAdapter. The last position is always that
 * footer. Its view type comes from isLoading: the loading type inflates the load-more layout, and
 * the complete type uses a bare empty View. setLoading changes the flag and notifies only the
 * footer position. Binding is skipped for the footer.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrarix.models.TrackVO;
import com.draralor.imk.R;

import java.util.List;

public class LoadingFooterNumberTrackAdapter extends NumberTrackAdapter{

    private static final int LOADING_FOOTER = 77;
    private static final int COMPLETE_FOOTER = 88;

    /**
     * True at construction, so the list shows a loading footer until a caller reports loading is
     * done.
     */
    private boolean isLoading = true;

    public LoadingFooterNumberTrackAdapter(List<TrackVO> list, MenuOptions menuOptions) {
        super(list, menuOptions);
    }

    private boolean isFooter(int position){
        return position == getItemCount()-1;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer: 5 tracks give a count of 6 with the footer at position 5,
        // and no tracks give a count of 1 with the footer at 0.
        return super.getItemCount()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(isFooter(position))
            return isLoading? LOADING_FOOTER : COMPLETE_FOOTER;
        return super.getItemViewType(position);
    }

    public void setLoading(boolean loading){
        this.isLoading = loading;
        // Notifying just the footer makes the RecyclerView re-read its view type and swap between
        // the load-more layout and the empty View.
        notifyItemChanged(getItemCount()-1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == LOADING_FOOTER)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more, parent, false));
        else if(viewType == COMPLETE_FOOTER)
            return new ViewHolder(new View(parent.getContext()));
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The footer holder has no track to show, so the parent's binding only sees positions that
        // belong to the track list.
        if(!isFooter(position))
            super.onBindViewHolder(holder, position);
    }
}
