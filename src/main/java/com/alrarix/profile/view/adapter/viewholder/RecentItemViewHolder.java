/*
 * Fills one row of the recent items list from an ActivitySocial: an image with a playlist
 * placeholder, the metadata's text and subtext in the album and artist labels, and a points label.
 * A row click hands the listener the whole list and this row's position, but only when the item
 * has entity metadata; otherwise it only logs.
 */
package com.alrarix.profile.view.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.profile.contract.ActivitiesRecentClickListener;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.ui.adapter.BaseViewHolder;
import com.draralor.imk.R;

import java.util.List;

public class RecentItemViewHolder extends BaseViewHolder<ActivitySocial, ActivitiesRecentClickListener> {

    /**
     * The same list the adapter holds, shared by all its holders, so clicks report against its
     * current contents.
     */
    private final List<ActivitySocial> activitySocialList;
    private TextView txtPoints;
    private TextView txtArtistName;
    private TextView txtAlbumName;
    private ImageView imageView;
    private RelativeLayout root;

    public RecentItemViewHolder(@NonNull View itemView, List<ActivitySocial> list, ActivitiesRecentClickListener listener) {
        super(itemView, listener);
        activitySocialList = list;
        setUpViews();
        setFontFace();
    }

    @Override
    public void setFontFace() {
        // Not required at the moment
    }

    @Override
    public void tagItem(String tagID) {
        // Not required at the moment
    }

    private void setUpViews() {
        root = itemView.findViewById(R.id.root);
        imageView = itemView.findViewById(R.id.image_element);
        txtPoints = itemView.findViewById(R.id.lbl_points);
        txtArtistName = itemView.findViewById(R.id.artist_name);
        txtAlbumName = itemView.findViewById(R.id.album_name);
    }

    private void setPointsValue(ActivitySocial activitySocial) {
        // Unlike the activity feed row there is no repeat check: the label always reads "+N" and
        // the ptsLevel text, with N being 0 when the rule is missing.
        String points = getApaText("ptsLevel");
        String text = "+" + getPoints(activitySocial) + " " + points;
        txtPoints.setText(text);
    }

    private int getPoints(ActivitySocial activitySocial) {
        int pointsValue = 0;
        if (activitySocial.getGameSocial() != null && activitySocial.getGameSocial().getActivityRule() != null) {
            pointsValue = activitySocial.getGameSocial().getActivityRule().getPoints();
        }
        return pointsValue;
    }

    private String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    private boolean validateHasMetaData(ActivitySocial activitySocial) {
        return activitySocial != null && activitySocial.getEntity() != null && activitySocial.getEntity().getMetaDatas() != null;
    }

    @Override
    public void onBind(ActivitySocial activitySocial, int position) {
        setImage(activitySocial);
        setData(activitySocial);
        setPointsValue(activitySocial);

        root.setOnClickListener(v1 -> {
            if (validateHasMetaData(activitySocial)) {
                // position is the value passed to this bind, captured by the lambda.
                getListener().onActivityRecentClick(activitySocialList, position);
            } else {
                GeneralLog.e("No metadata " + activitySocial.getId(), new Exception());
            }
        });
    }

    private void setData(ActivitySocial activitySocial) {
        if (validateHasMetaData(activitySocial)) {
            // text goes to the album label and subText to the artist label; without metadata both
            // are cleared so a reused holder shows no old text.
            txtAlbumName.setText(activitySocial.getEntity().getMetaDatas().getText());
            txtArtistName.setText(activitySocial.getEntity().getMetaDatas().getSubText());
        } else {
            txtAlbumName.setText("");
            txtArtistName.setText("");
        }
    }

    private void setImage(ActivitySocial activitySocial) {
        if (validateHasMetaData(activitySocial)) {
            String image = activitySocial.getEntity().getMetaDatas().getImage();
            String imageUrl = ImageManager.getImageUrl(image);
            // The placeholder drawable is passed along with the URL, and the same placeholder is
            // set directly when there is no metadata.
            ImageManager.getInstance().setImage(imageUrl, ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_playlists), imageView);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_playlists));
        }
    }
}
