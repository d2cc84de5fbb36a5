/*
 * Shows one event row: a headline, a combined date, partner and place line, a cleared description
 * and a proxied image. Views are found and fonts are applied once, in the constructor. Each bind
 * then refreshes the text and image and re-tags the row from the stored prefix and its one-based
 * adapter position. A tap reports the current adapter position to the listener.
 */
package com.alrarix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.managers.ImageManager;
import com.alrarix.ui.OnItemClickListener;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.model.Event;

public class EventsViewHolder extends BaseViewHolder<Event, OnItemClickListener> {

    private TextView tvTitle;
    private TextView tvPartner;
    private TextView tvDescription;
    private ImageView ivEventImage;
    private final ImageManager imageManager = ImageManager.getInstance();
    private final Context context;
    private String tag;

    public EventsViewHolder(@NonNull View itemView, OnItemClickListener listener, String tag, Context context) {
        super(itemView, listener);
        // context must be set before setFontFace runs, because that method reads it.
        this.context = context;
        setupViews();
        setFontFace();
        this.tag = tag;
    }

    private void setupViews() {
        tvTitle = itemView.findViewById(R.id.title_event_detail);
        tvPartner = itemView.findViewById(R.id.partner);
        tvDescription = itemView.findViewById(R.id.event_description);
        // This id comes from another library's R class, not the app's own.
        ivEventImage = itemView.findViewById(com.facebook.R.id.image);
        if (getListener() != null) {
            // getAdapterPosition is read at tap time, so the reported index follows moves. It is
            // RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
            itemView.setOnClickListener(v -> getListener().onItemClick(getAdapterPosition()));
        }
    }

    @Override
    public void setFontFace() {
        TextViewFunctions.setTypeFace(context, tvTitle);
        TextViewFunctions.setTypeFace(context, tvPartner);
        TextViewFunctions.setTypeFace(context, tvDescription);
    }

    @Override
    public void tagItem(String tag) {
        // The tag goes on the title view, while the description view gets it as its content
        // description.
        tvTitle.setTag(tag);
        tvDescription.setContentDescription(tag);
    }

    @Override
    public void onBind(Event element, int position) {
        tvTitle.setText(element.getHeadline());
        // Produces text such as "date | partner | place". A null field appears as the word "null"
        // through string concatenation.
        tvPartner.setText(element.getDate()+" | "+element.getPartner()+" | "+element.getPlace());
        // The text is cleared on each bind so a recycled row does not keep an earlier event's
        // description.
        tvDescription.setText("");
        // The placeholder is set right away so a recycled row does not show the previous event's
        // image while the new one loads.
        ivEventImage.setImageResource(R.drawable.cm_placeholder_event);
        imageManager.setImageWithProxy(ImageManager.getImageUrl(element.getImgURL()), imageManager.resourceIdToDrawable(R.drawable.cm_placeholder_event), ivEventImage);
        // The prefix plus the one-based position, so prefix "event_" at position 0 gives
        // "event_1".
        tagItem(tag + (getAdapterPosition() + 1));
    }
}
