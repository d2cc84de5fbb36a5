/*
 * Fills one row of a profile's activity feed from an ActivitySocial: an image chosen by activity
 * and entity type, an HTML message and a points label. The message is assembled from localized
 * strings looked up in ApaManager metadata by key, with one wording set for the profile owner and
 * another for other profiles, and names are wrapped in bold tags that Html.fromHtml renders. Each
 * bind sets the image shape, texts and both click listeners again, since a holder shows different
 * items over time. A row click reaches the listener only when the item has entity metadata; an
 * image click always reaches it.
 */
package com.alrarix.profile.view.adapter.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.profile.contract.ActivitiesSocialClickListener;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.profile.model.MetadataPlaylist;
import com.alrarix.ui.adapter.BaseViewHolder;
import com.alrarix.utils.UserNameUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

public class ActivityItemViewHolder extends BaseViewHolder<ActivitySocial, ActivitiesSocialClickListener> {
    private TextView txtPoints;
    private TextView txtData;
    private RoundedImageView imageView;
    private RelativeLayout root;

    /**
     * Fixed at construction; setData uses it to pick getTextProfile or getTextOtherProfile.
     */
    private boolean isOwner;

    public ActivityItemViewHolder(@NonNull View itemView, boolean isOwner, ActivitiesSocialClickListener listener) {
        super(itemView, listener);
        this.isOwner = isOwner;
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
        txtData = itemView.findViewById(R.id.text_data);
    }

    private void setPointsValue(ActivitySocial activitySocial) {
        String text;
        // A missing unique marker counts like a first occurrence, so it earns the points text; a
        // repeat shows the textScore text instead. For example, 50 rule points with a ptsLevel
        // text of "pts" gives "+50 pts".
        if (activitySocial.getUnique() == null || activitySocial.getUnique().isFirst()) {
            String points = getApaText("ptsLevel");
            text = "+" + getPoints(activitySocial) + " " + points;
        } else {
            text = getApaText("textScore");
        }
        txtPoints.setText(text);
    }

    private int getPoints(ActivitySocial activitySocial) {
        int pointsValue = 0;
        // Any missing link from the activity down to its rule gives 0, so the label then reads
        // "+0" followed by the points text.
        if (activitySocial != null && activitySocial.getGameSocial() != null && activitySocial.getGameSocial().getActivityRule() != null) {
            pointsValue = activitySocial.getGameSocial().getActivityRule().getPoints();
        }
        return pointsValue;
    }

    private String getApaText(String key) {
        // Text comes from the metadata held by the ApaManager singleton, keyed by the names used
        // throughout this class.
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    private boolean validateHasMetaData(ActivitySocial activitySocial) {
        // True only when the item, its entity and the entity's metadata are all present; most text
        // and image branches read that metadata and rely on this check first.
        return activitySocial != null && activitySocial.getEntity() != null && activitySocial.getEntity().getMetaDatas() != null;
    }

    @Override
    public void onBind(ActivitySocial activitySocial, int position) {
        setImage(activitySocial);
        setData(activitySocial);
        setPointsValue(activitySocial);

        // Listeners are assigned again on every bind so their lambdas capture the item now shown
        // rather than one bound earlier.
        root.setOnClickListener(v1 -> {
            if (validateHasMetaData(activitySocial)) {
                getListener().onActivitySocialClick(activitySocial);
            } else {
                // Without metadata the click only logs; the new Exception gives the log entry a
                // stack trace from this point.
                GeneralLog.e("No metadata " + activitySocial.getId(), new Exception());
            }
        });

        // Unlike the row click, this forwards the item without checking its metadata.
        imageView.setOnClickListener(v -> getListener().onPlayedTrackClick(activitySocial));
    }

    private void setData(ActivitySocial activitySocial) {
        // register_user rows get text even without metadata, since their owner wording reads only
        // a localized string.
        if (validateHasMetaData(activitySocial) || activitySocial.getType().equals("register_user")) {
            String textMessage = isOwner ? getTextProfile(activitySocial) : getTextOtherProfile(activitySocial);
            // fromHtml turns the bold tags added by getBold into styled text.
            txtData.setText(Html.fromHtml(textMessage));
        } else {
            // Clearing the text keeps a reused holder from showing the message of an item bound
            // earlier.
            txtData.setText("");
        }
    }

    private void setImage(ActivitySocial activitySocial) {
        // Every branch below sets the oval flag as well as the drawable, so a reused holder never
        // keeps the shape from its previous item.
        if (validateHasMetaData(activitySocial)) {
            // Subscription activities use the square subscription placeholder, and this check
            // comes before the entity type is looked at.
            if (activitySocial.getType().equals("subscribe_weekly_plan") || activitySocial.getType().equals("subscribe_monthly_plan")) {
                imageView.setOval(false);
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.suscription_placeholder));
            } else if (activitySocial.getEntity().getType().equals("user")) {
                // User entities are drawn round except for add_facebook, and the picture is loaded
                // by UserNameUtil.Companion.loadImageProfile rather than from the item's metadata.
                imageView.setOval(!activitySocial.getType().equals("add_facebook"));
                UserNameUtil.Companion.loadImageProfile(imageView);
            } else {
                // Favorite albums and artists get fixed placeholders, square and round, without
                // reading any image from the metadata.
                if (activitySocial.getType().equals("favorite_album")) {
                    imageView.setOval(false);
                    imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_album));
                } else if (activitySocial.getType().equals("favorite_artist")) {
                    imageView.setOval(true);
                    imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_artista));
                } else {
                    imageView.setOval(false);
                    // Any other type uses the metadata image turned into a URL by
                    // ImageManager.getImageUrl; an empty URL falls back to the playlist
                    // placeholder instead of a load.
                    String image = activitySocial.getEntity().getMetaDatas().getImage();
                    String imageUrl = ImageManager.getImageUrl(image);
                    if (Util.isEmpty(imageUrl)) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_playlists));
                    } else {
                        ImageManager.getInstance().loadImage(imageUrl, imageView);
                    }
                }
            }
        } else {
            // Without metadata, a register_user row shows a round avatar placeholder and every
            // other type a square playlist placeholder.
            if (activitySocial.getType().equals("register_user")) {
                imageView.setOval(true);
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_avatar));
            } else {
                imageView.setOval(false);
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_place_holder_playlists));
            }

        }
    }


    /**
     * Builds the owner's wording by appending localized text and bold metadata text in an order
     * set by the activity type. For example, follow_user yields the followTo text followed by the
     * followed name in bold tags, while be_followed puts the bold name first. Unlisted types show
     * only the bold metadata text.
     */
    private String getTextProfile(ActivitySocial activitySocial) {
        StringBuilder textMessage = new StringBuilder();
        switch (activitySocial.getType()) {
            case "follow_user":
                textMessage.append(getApaText("followTo"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "be_followed":
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                textMessage.append(getApaText("followMe"));
                break;
            case "follow_playlist":
            // Both directions of a playlist follow share the followList wording.
            case "playlist_was_followed":
                textMessage.append(getApaText("followList"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "add_facebook":
                textMessage.append(getApaText("add_facebook"));
                break;
            case "favorite_artist":
                textMessage.append(getApaText("favArtist"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "favorite_radio":
                textMessage.append(getApaText("favRadio"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "favorite_album":
                textMessage.append(getApaText("favAlbum"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "favorite_track":
                textMessage.append(getApaText("favSong"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "play_track":
                textMessage.append(getApaText("liseningSong"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            // The track part is added only when the metadata is a MetadataPlaylist: the bold track
            // name, or a bold space when there is no track, then toList, a space and the playlist
            // name. Otherwise only the addSong text remains.
            case "playlist_append_track":
                textMessage.append(getApaText("addSong"));
                if (activitySocial.getEntity().getMetaDatas() instanceof MetadataPlaylist) {
                    MetadataPlaylist playlist = (MetadataPlaylist) activitySocial.getEntity().getMetaDatas();
                    textMessage.append(getBold(playlist.getTrack() != null ? playlist.getTrack().getName() : getSpace()));
                    textMessage.append(getApaText("toList"));
                    textMessage.append(getSpace());
                    textMessage.append(playlist.getName());
                }
                break;
            case "subscribe_weekly_plan":
                // The name comes from getUserName, which is empty unless the entity is a playlist.
                textMessage.append(getUserName(activitySocial));
                textMessage.append(getApaText("subscribe_weekly_plan"));
                break;
            case "subscribe_monthly_plan":
                textMessage.append(getUserName(activitySocial));
                textMessage.append(getApaText("subscribe_monthly_plan"));
                break;
            case "register_user":
                textMessage.append(getApaText("user_register"));
                break;
            default:
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
        }
        return textMessage.toString();
    }

    /**
     * Builds the wording shown on another user's profile; it mirrors getTextProfile with the
     * other_ keys and differs in where a name is added.
     */
    private String getTextOtherProfile(ActivitySocial activitySocial) {
        StringBuilder textMessage = new StringBuilder();
        switch (activitySocial.getType()) {
            case "follow_user":
                textMessage.append(getApaText("other_followTo"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "be_followed":
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                textMessage.append(getApaText("other_followMe"));
                break;
            case "follow_playlist":
            case "playlist_was_followed":
                // Here the name from getUserName and a space come before the other_followList
                // text, which the owner version leaves out.
                textMessage.append(getUserName(activitySocial));
                textMessage.append(getSpace());
                textMessage.append(getApaText("other_followList"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "add_facebook":
                textMessage.append(getApaText("add_facebook_other"));
                break;
            case "favorite_artist":
                textMessage.append(getApaText("other_favArtist"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "favorite_radio":
                textMessage.append(getApaText("other_favRadio"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "favorite_album":
                textMessage.append(getApaText("other_favAlbum"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "favorite_track":
                textMessage.append(getApaText("other_favSong"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "play_track":
                textMessage.append(getApaText("other_liseningSong"));
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
            case "playlist_append_track":
                textMessage.append(getApaText("other_addSong"));
                if (activitySocial.getEntity().getMetaDatas() instanceof MetadataPlaylist) {
                    MetadataPlaylist playlist = (MetadataPlaylist) activitySocial.getEntity().getMetaDatas();
                    textMessage.append(getBold(playlist.getTrack() != null ? playlist.getTrack().getName() : getSpace()));
                    textMessage.append(getApaText("toList"));
                    textMessage.append(getSpace());
                    textMessage.append(playlist.getName());
                }
                break;
            // Subscription lines here carry no name, unlike the owner version.
            case "subscribe_weekly_plan":
                textMessage.append(getApaText("subscribe_weekly_plan_other"));
                break;
            case "subscribe_monthly_plan":
                textMessage.append(getApaText("subscribe_monthly_plan_other"));
                break;
            case "register_user":
                // register_user prepends a name here, while the owner version uses only the
                // user_register text.
                textMessage.append(getUserName(activitySocial));
                textMessage.append(getApaText("other_register"));
                break;
            default:
                textMessage.append(getBold(activitySocial.getEntity().getMetaDatas().getText()));
                break;
        }
        return textMessage.toString();
    }

    /**
     * Only a playlist entity yields a name, read from the details of its metadata cast to
     * MetadataPlaylist; a missing entity or type, or any other type, gives an empty string.
     */
    private String getUserName(ActivitySocial activitySocial) {
        if (activitySocial.getEntity() != null && activitySocial.getEntity().getType() != null) {
            switch (activitySocial.getEntity().getType()) {
                case "playlist":
                    return ((MetadataPlaylist) activitySocial.getEntity().getMetaDatas()).getDetails().getName();
            }
        }
        return "";
    }

    private String getBold(String textMessage) {
        // The tags stay plain text until setData passes the whole message through Html.fromHtml.
        return "<b>" + textMessage + "</b>";
    }

    private String getSpace() {
        return " ";
    }
}
