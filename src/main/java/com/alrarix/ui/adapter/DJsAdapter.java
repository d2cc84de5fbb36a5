/*
 * Binds DJ entries to rows in a RecyclerView, each showing the DJ's name and an image loaded from
 * the DJ's URL with an artist placeholder. A tap hands the bound DJ to the callback. Font setup
 * runs on every bind.
 */
package com.alrarix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.DJ;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.services.ICallBack;

import java.util.List;

public class DJsAdapter extends RecyclerView.Adapter<DJsViewHolder> {

    private final List<DJ> djs;
    private final ICallBack<DJ> callback;
    private ImageManager imageManager;
    private final ApaManager apaManager;

    public DJsAdapter(@NonNull List<DJ> djs, @NonNull ICallBack<DJ> callback) {
        this.djs = djs;
        this.callback = callback;
        imageManager = ImageManager.getInstance();
        apaManager = ApaManager.getInstance();
    }

    @Override
    public void onBindViewHolder(@NonNull DJsViewHolder holder, int position) {
        DJ dj = djs.get(position);
        holder.djName.setText(dj.getName());
        imageManager.setImage(dj.getUrlApa(), imageManager.resourceIdToDrawable(R.drawable.cm_placeholder_artist)
                , holder.djImage);
        // The callback is annotated @NonNull, but the annotation is not enforced at runtime, so
        // this check keeps a null callback from throwing on tap.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCallBack(dj);
            }
        });
        // getRootView returns the topmost view of whatever hierarchy the row currently sits in, or
        // the row itself when detached, so this font pass can reach views beyond this row.
        TextViewFunctions.setFontView(holder.itemView.getContext(), (ViewGroup) holder.itemView.getRootView());
    }

    @NonNull
    @Override
    public DJsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DJsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mvp_item_djs, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return djs == null ? 0 : djs.size();
    }
}
