/*
 * Supplies the shared profile-screen model: it holds the bundle that names the profile, the loaded
 * User and the text metadata, and turns them into strings, point counts and images for a view.
 * fetchUserDetail only forwards the repository result, so the caller has to hand the User to
 * setUserData before the level, points, follower, name and image methods return real values. Level
 * and points come from the user's "default" game, which is cached in gameDefault until setUserData
 * replaces the user. Ownership is decided by comparing the bundle's profile id with the id of the
 * user from User.loadSharedPreference, and that choice selects titles, names and image fallbacks.
 */
package com.alrarix.profile.model;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrarix.imagemanager.interfaces.ImageCallback;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.profile.contract.BaseProfileMVP;
import com.alrarix.repository.UserRepositoryImpl;
import com.alrarix.repository.interfaces.UserRepository;
import com.alrarix.utils.UserNameUtil;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import org.json.JSONObject;

public abstract class AbstractProfileModel implements BaseProfileMVP.Model {

    /**
     * Bundle key for the profile's user id, read by getUserId.
     */
    public static String BUNDLE_SOCIAL = "idPerfil";
    /**
     * Optional bundle key whose value replaces the user's photo in getUrlVipImage.
     */
    private static final String BUNDLE_URL_VIP_IMAGE = "urlVipImage";
    public Context context;
    /**
     * Cached default game; null means not yet looked up.
     */
    private Game gameDefault;
    public Bundle bundle;
    public ApaMetadata apaMetadata;
    public UserRepository userRepository;
    /**
     * Null until setUserData runs. getUserName for other users, getUrlVipImage and the image
     * fallbacks read it without a null check, so they need it set first.
     */
    public User user;

    /**
     * The metadata is taken once here, while getApaText reads ApaManager again on each call.
     */
    public AbstractProfileModel(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
        this.apaMetadata = ApaManager.getInstance().getMetadata();
        this.userRepository = new UserRepositoryImpl(context);
    }

    /**
     * Returns the first game of type "default", or an empty Game if none matches. Callers reach it
     * only through getLastGame after hasValidGame confirms a non-empty game list.
     */
    private Game getDefaultGame() {
        for (Game game : this.user.getGames()) {
            if (game.getType().equals("default")) {
                return game;
            }
        }
        return new Game();
    }

    /**
     * Gives the level number as text, for example level 3 becomes "3", or "" without games;
     * getLevelName uses it as the config key.
     */
    private String getLevelFromAPA() {
        return hasValidGame() ? String.valueOf(getLastGame().getLevel().getNumber()) : "";
    }

    /**
     * Any bundle entry under the VIP key wins over the user's photo, even when its value is null,
     * because only the key's presence is checked.
     */
    private String getUrlVipImage() {
        Bundle bundle = this.bundle;
        if (bundle == null || !bundle.containsKey(BUNDLE_URL_VIP_IMAGE)) {
            return this.user.getUser_photo();
        }
        return this.bundle.getString(BUNDLE_URL_VIP_IMAGE);
    }

    /**
     * Loads the chosen URL with the avatar placeholder. On failure, the owner falls back to the
     * own-profile loader; others fall back to getUserPhoto, or to getUser_photo when that is
     * empty, passed along with the name.
     */
    private void getUserImg(final ImageView imageView) {
        ImageManager.getInstance().setImageWithCallback(ImageManager.getImageUrl(getUrlVipImage()), ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_avatar), new ImageCallback() {
            public void onLoaded() {
            }

            public void onFail(Throwable error) {
                if (AbstractProfileModel.this.isOwner()) {
                    UserNameUtil.Companion.loadImageProfile(imageView);
                } else {
                    UserNameUtil.Companion.loadOtherImageProfile(Util.isEmpty(AbstractProfileModel.this.user.getUserPhoto()) ? AbstractProfileModel.this.user.getUser_photo() : AbstractProfileModel.this.user.getUserPhoto(), AbstractProfileModel.this.user.getName(), imageView);
                }
            }
        }, imageView);
    }

    /**
     * A user with a Facebook id tries getUserPhoto first and drops to getUserImg on failure, so up
     * to two loads run before the final fallback; other users go straight to getUserImg.
     */
    private void setCover(final ImageView imageView) {
        if (this.user.hasFacebookId()) {
            ImageManager.getInstance().setImageWithCallback(ImageManager.getImageUrl(this.user.getUserPhoto()), ImageManager.getInstance().resourceIdToDrawable(R.drawable.ic_place_holder_avatar), new ImageCallback() {
                public void onLoaded() {
                }

                public void onFail(Throwable error) {
                    AbstractProfileModel.this.getUserImg(imageView);
                }
            }, imageView);
        } else {
            getUserImg(imageView);
        }
    }

    /**
     * Changes only the local count, so 10 followers become 11 and getUserFollowers shows it
     * without a reload; it does nothing before a user is set.
     */
    public void addFollowers() {
        User user = this.user;
        if (user != null) {
            user.setNum_followers(user.getNum_followers() + 1);
        }
    }

    public void fetchUserDetail(String userId, @NonNull final GenericCallback<User> userGenericCallback, @NonNull final ErrorCallback errorCallback) {
        this.userRepository.getUserInfo(userId, new UserRepository.UserInfoCallback<User>() {
            public void onSuccess(User user) {
                userGenericCallback.onSuccess(user);
            }

            public void onError(Throwable error) {
                errorCallback.onError(error);
            }
        });
    }

    public String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    /**
     * Points earned inside the current level: with 250 points on a level spanning 200 to 400, this
     * returns 50.
     */
    public int getCurrentPoints() {
        if (hasValidGame()) {
            return getLastGame().getPoints() - getLastGame().getLevel().getMin();
        }
        return 0;
    }

    public String getErrorInvalid() {
        return this.apaMetadata.getString("alert_perfil_no_name");
    }

    /**
     * Ids 3, 4, 7, 35, 93 and 1004 each pick their own text key, and 100 to 102 share the share
     * key. Any other id keeps the initial empty string.
     */
    public String getIncompleteDataMessage(int idView) {
        String message = "";
        if (idView != 3) {
            if (idView != 4) {
                if (idView != 7) {
                    if (idView != 35) {
                        if (idView != 93) {
                            if (idView != 1004) {
                                switch (idView) {
                                    case 100:
                                    case 101:
                                    case 102:
                                        message = getApaText("dialog_incomplete_data_share");
                                        break;
                                }
                            } else {
                                message = getApaText("dialog_incomplete_add_playlist");
                            }
                        } else {
                            message = getApaText("dialog_incomplete_data_create_lists");
                        }
                    } else {
                        message = getApaText("dialog_incomplete_data_edit_lists");
                    }
                } else {
                    message = getApaText("dialog_incomplete_single_song_download");
                }
            } else {
                message = getApaText("dialog_incomplete_data_follow_lists");
            }
        } else {
            // Only this text passes through Html.fromHtml, so its markup is turned into plain text
            // instead of showing as raw tags.
            message = String.valueOf(Html.fromHtml(getApaText("dialog_incomplete_data_follow_users")));
        }
        return message;
    }

    public String getLabelEdit() {
        return this.apaMetadata.getString("text_edit_profile");
    }

    public String getLabelPoints() {
        // Appends " : " to the metadata text, so a value "Points" becomes "Points : ".
        return this.apaMetadata.getString("text_points") + " : ";
    }

    public String getLabelSave() {
        return this.apaMetadata.getString("text_save_profile");
    }

    /**
     * Works the default game out once and keeps it; setUserData clears the cached game.
     */
    public Game getLastGame() {
        // Without games it returns a fresh empty Game each time and leaves the cache untouched.
        if (hasValidGame()) {
            if (this.gameDefault == null) {
                this.gameDefault = getDefaultGame();
            }
            return this.gameDefault;
        }
        return new Game();
    }

    public String getLevel() {
        if (hasValidGame()) {
            // Label, two spaces, level number and " - ", for example "Level  3 - " when the label
            // text is "Level".
            return this.apaMetadata.getString("text_level") + "  " + getLevelFromAPA() + " - ";
        }
        return "";
    }

    public String getLevelName() {
        try {
            // The level's config entry holds a "titulo" value that is itself a metadata key, so
            // two lookups are chained. Any exception along the way yields "".
            JSONObject gameLevelConfig = this.apaMetadata.getGameLevelConfig(getLevelFromAPA());
            return this.apaMetadata.getString(gameLevelConfig.getString("titulo"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Width of the current level: a level spanning 200 to 400 gives 200, so with getCurrentPoints
     * the bar reads 50 of 200.
     */
    public int getMaxPoints() {
        if (hasValidGame()) {
            return getLastGame().getLevel().getMax() - getLastGame().getLevel().getMin();
        }
        return 0;
    }

    public String getTextPoints() {
        // Total points of the game, unlike getCurrentPoints, which subtracts the level minimum.
        return hasValidGame() ? String.valueOf(getLastGame().getPoints()) : "";
    }

    public String getTitleFragment() {
        return this.apaMetadata.getString(isOwner() ? "title_view_my_profile" : "user_perfil");
    }

    public String getUserFollowers() {
        if (this.user != null) {
            // Counts are padded with spaces, and the following count ends in " | ", giving texts
            // such as " 30 | " and " 12 ".
            return " " + this.user.getNum_followers() + " ";
        }
        return " 0 ";
    }

    public String getUserFollowing() {
        if (this.user != null) {
            return " " + this.user.getNum_followings() + " | ";
        }
        return " 0 |";
    }

    public String getUserId() {
        Bundle bundle = this.bundle;
        // Null when there is no bundle or no key, so hasUserId and isOwner treat both cases as
        // having no profile id.
        return (bundle == null || !bundle.containsKey(BUNDLE_SOCIAL)) ? null : this.bundle.getString(BUNDLE_SOCIAL);
    }

    public String getUserName() {
        // For other users the name comes from the loaded user, so setUserData must have run first.
        return isOwner() ? UserNameUtil.Companion.getUserName() : UserNameUtil.Companion.getOtherUserName(this.user.getName());
    }

    public boolean hasUserId() {
        return !Util.isEmpty(getUserId());
    }

    public boolean hasValidGame() {
        User user = this.user;
        // True only with a user that has at least one game; the level and points methods all
        // depend on it.
        return (user == null || user.getGames() == null || this.user.getGames().size() <= 0) ? false : true;
    }

    public boolean isNetUser() {
        // Reads the flag through the application context, not the model's own context.
        return DiskUtility.getInstance().getBooleanValueDataStorage(MyApplication.getAppContext(), "isNetUserLogged");
    }

    public boolean isOwner() {
        String userId = getUserId();
        // A missing bundle id always means not owner.
        return userId != null && userId.equals(User.loadSharedPreference(this.context).getUserId());
    }

    public void removeFollowers() {
        User user = this.user;
        if (user != null) {
            // No lower bound here: a count of 0 becomes -1.
            user.setNum_followers(user.getNum_followers() - 1);
        }
    }

    public void sendScreenMetrics(String name) {
        String string = this.apaMetadata.getString("ANALYTICS_KEY_SCREEN_PROFILE");
        // The screen name is the metadata prefix, a slash and then name, for example prefix/edit.
        AnalyticsManager.getInstance(this.context).sendScreen(string + "/" + name);
    }

    public void setImage(ImageView imageView) {
        // Does nothing before a user is set, since every image path reads the user.
        if (this.user != null) {
            setCover(imageView);
        }
    }

    public void setUserData(User user) {
        this.user = user;
        // Clearing the cache makes getLastGame look up the new user's default game instead of
        // returning the old one.
        this.gameDefault = null;
    }

    public boolean userHasCompleteData() {
        // Depends only on the context, not on the user held here.
        return UserUtils.userHasCompleteData(this.context);
    }
}
