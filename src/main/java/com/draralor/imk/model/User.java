/*
 * Models a user profile that Gson can fill from JSON through its serialized names, that can be
 * rebuilt from local storage, and that can be written back to it. loadSharedPreference reads each
 * stored profile key through DiskUtility with a default, decrypts the password and parses the
 * stored promotions. saveSharedPreference writes the same keys in one builder batch, encrypting
 * the password and serializing the promotions, while the static save methods each update a single
 * key. Several getters derive values instead of returning fields: the user id prefers the numeric
 * id, the Facebook id may be pulled out of the photo URL and kept, and the photo URL is built from
 * that id.
 */
package com.draralor.imk.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.profile.model.Game;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Encrypt;
import com.draralor.imk.utils.PromotionsUtils;
import com.draralor.imk.utils.Util;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unused", "WeakerAccess"})
public class User implements Serializable {
    // Storage keys for the group fields, shared by loadSharedPreference and saveSharedPreference.
    private static final String GROUP_ID_SP_KEY = "groupIdKey";
    private static final String IS_MANAGER_GROUP_SP_KEY = "isManagerGroupKey";

    private AvailablePromotions[] availablePromotions;

    private String borndate;
    private String email;
    private String facebookId;
    private String facebookPicture;
    // Gson maps this field to the JSON key group_id.
    @SerializedName("group_id")
    private String groupId;
    private boolean isFollowing;
    @SerializedName("is_manager_group")
    private boolean isManagerGroup;
    // Kept as text; isPublic() treats null or empty as true, so a user with no stored value counts
    // as public.
    private String isPublic;
    // Gson reads either name or user_firstname into this field and writes it as name.
    @SerializedName(alternate = "user_firstname", value = "name")
    private String name;
    private String netUserType;
    private boolean onBoarding;
    @SerializedName("num_follows")
    private int num_followings;
    private int num_followers;
    private String password;
    private ArrayList<Game> games;
    @SerializedName(alternate = "user_lastname", value = "secName")
    private String secName;
    private String sex;
    private String social_id;
    private String user_city;
    private String user_country;
    private String user_id;
    // Numeric id that getUserId prefers over the string user_id when it is above 0; no constructor
    // here sets it.
    private int userId;
    private String user_name;
    private String user_photo;
    // Storage key for the promotions JSON array.
    private static final String PREF_AVAILABLE_PROMOTIONS = "promotions_user";

    // Each key falls back to a default when absent: empty strings, true for visibility and false
    // for manager. The promotions key defaults to null so that a missing entry can be told apart.
    // Values that are not stored (photo, followers, country, city, following) are passed as empty
    // or zero.
    public static User loadSharedPreference(Context context) {
        AbstractsDisk dSettingsStorage = DiskUtility.getInstance();

        boolean isManagerGroup = dSettingsStorage.getValueDataStorage(context, IS_MANAGER_GROUP_SP_KEY, false);
        boolean isPublic = dSettingsStorage.getValueDataStorage(context, "profile_isPublicBoolean", true);

        String groupId = dSettingsStorage.getValueDataStorage(context, GROUP_ID_SP_KEY, "");
        String borndate = dSettingsStorage.getValueDataStorage(context, "profile_borndate", "");
        String email = dSettingsStorage.getValueDataStorage(context, "profile_email", "");
        String id = dSettingsStorage.getValueDataStorage(context, "profile_facebook_id", "");
        String name = dSettingsStorage.getValueDataStorage(context, "profile_name", "");
        String netUserType = dSettingsStorage.getValueDataStorage(context, "netUserType", "");
        String passEncryp = dSettingsStorage.getValueDataStorage(context, "profile_password", "");
        String promotionsJson = dSettingsStorage.getValueDataStorage(context, PREF_AVAILABLE_PROMOTIONS, null);
        String secName = dSettingsStorage.getValueDataStorage(context, "profile_secName", "");
        String sex = dSettingsStorage.getValueDataStorage(context, "profile_sex", "");
        String user_id = dSettingsStorage.getValueDataStorage(context, "profile_user_id", "");
        String social_id = dSettingsStorage.getValueDataStorage(context, "social_id", "");
        boolean hasOnBoarding = dSettingsStorage.getBooleanValueDataStorage(context, "profile_artist_top");
        String password = Encrypt.decryptMessage(passEncryp);

        // Fall back to the stored value when it cannot be decrypted
        if(android.text.TextUtils.isEmpty(password)) {
            password = passEncryp;
        }

        // The decrypted password goes into the constructor's passEncryp slot, which stores it as
        // given.
        User profile = new User(user_id, id, name, secName, email, borndate, sex, "", 0,
                isPublic, false, "", "", password, social_id, groupId,
                isManagerGroup, netUserType, hasOnBoarding);

        AvailablePromotions[] availablePromotions = null;

        if(promotionsJson != null) {
            Gson gson = new Gson();
            // Parses the array written by saveSharedPreference; when the key is missing, parsing
            // is skipped and the promotions stay null.
            availablePromotions = gson.fromJson(promotionsJson, AvailablePromotions[].class);
        }

        if(availablePromotions != null)
            profile.setAvailablePromotions(availablePromotions);

        return profile;
    }

    // Each of these static savers writes one key that loadSharedPreference reads back, without
    // building a User.
    public static void saveBornDate(Context context, String bornDate) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_borndate", bornDate);
    }

    public static void saveEmail(Context context, String email) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_email", email);
    }

    public static void saveGender(Context context, String gender) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_sex", gender);
    }

    public static void saveName(Context context, String firstName) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_name", firstName);
    }

    public static void saveSecName(Context context, String lastName) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_secName", lastName);
    }

    public static void saveUserId(Context context, String user_id) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_user_id", user_id);
    }

    // @UserType lets lint check callers against the three declared values, but the field holds
    // whatever text was stored or parsed.
    @UserType
    public String getNetUserType() {
        return netUserType;
    }

    public String getPassword() {
        return password;
    }

    public AvailablePromotions[] getAvailablePromotions() {
        return availablePromotions;
    }

    public void setAvailablePromotions(AvailablePromotions[] availablePromotions) {
        this.availablePromotions = availablePromotions;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isManagerGroup() {
        return isManagerGroup;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setManagerGroup(boolean managerGroup) {
        isManagerGroup = managerGroup;
    }

    public boolean hasOnBoarding() {
        return onBoarding;
    }

    public void setHasOnBoarding(boolean hasOnBoarding) {
        this.onBoarding = hasOnBoarding;
    }

    public String getSocialId() {
        return social_id;
    }

    // Uses user_name when it is not empty; otherwise it joins name and secName with one space, so
    // "Jo" and "Li" give "Jo Li".
    public String getFullName() {
        return Util.isNotEmpty(user_name) ? user_name : name + " " + secName;
    }

    public String getName() {
        return name;
    }

    public String getSecName() {
        return secName;
    }

    public String getEmail() {
        return email;
    }

    public String getBorndate() {
        return borndate;
    }

    public String getSex() {
        return sex;
    }

    // Prefers the numeric id when it is above 0, then the string user_id, else "". Example: userId
    // 42 gives "42"; userId 0 with user_id "abc" gives "abc"; with both unset the result is "".
    public String getUserId() {
        String userId = "";

        if (this.userId > 0) {
            userId = String.valueOf(this.userId);
        }

        return userId.isEmpty()
                ? (Util.isNotEmpty(user_id) ? user_id : "")
                : userId;
    }

    // Returns the first non-empty value of name, email and user_name, checked in that order, or ""
    // when all are null or empty.
    public String getUserNameOrEmail() {
        if (name != null && !name.isEmpty()) {
            return name;
        }

        if (email != null && !email.isEmpty()) {
            return email;
        }

        if (user_name != null && !user_name.isEmpty()) {
            return user_name;
        }

        return "";
    }

    // Built from the Facebook id rather than from the user_photo field, and empty when no id is
    // known; each call stamps the current time into the URL.
    public String getUserPhoto() {
        return getFacebookURL(getFacebookId());
    }

    // True for any non-empty password, whether it holds decrypted text or the stored fallback.
    public boolean hasPassword() {
        return !android.text.TextUtils.isEmpty(password);
    }


    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    // Null or empty text means public. Otherwise only "true", in any letter case, gives true, so
    // "yes" gives false.
    public boolean isPublic() {
        return Util.isNotEmpty(isPublic) ? Boolean.parseBoolean(isPublic) : true;
    }

    public int getNum_followers() {
        return num_followers;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public int getNum_followings() {
        return num_followings;
    }

    public void setNum_followings(int num_followings) {
        this.num_followings = num_followings;
    }

    // When no id is set, it is extracted from user_photo and kept in facebookId, so later calls
    // return it without matching again. An extraction that yields "" is also stored, and the next
    // call tries again.
    public String getFacebookId() {
        if (Util.isNotEmpty(facebookId)) {
            return facebookId;
        }
        else if (Util.isNotEmpty(user_photo)) {
            facebookId = extractFacebookId(user_photo);
            return facebookId;
        }
        else {
            return "";
        }
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    @NonNull
    public static String extractFacebookId(@NonNull String url) {
        String facebookId = "";

        try {
            // The numeric path segment of the picture URL is the Facebook id
            Matcher m = Pattern.compile("[\\D]*/([\\d]*)/[\\D]*").matcher(url);
            m.find();

            facebookId = m.group(1);
        }
        catch (IllegalStateException e) {
            GeneralLog.e("fenroFenFacebookUrl", "nao foi possivel encontrar o facebookID na URL: " + url);
        }

        return facebookId;
    }

    // Checks only the first name, not secName or user_name.
    public boolean hasFullName() {
        return Util.isNotEmpty(name);
    }

    public boolean hasFacebookId() {
        return !getFacebookId().isEmpty();
    }

    // Stores passEncryp as given without decrypting it and turns isPublic into its text form. It
    // leaves userId at 0 and user_name, games and promotions unset.
    public User(String user_id, String facebookId, String name, String secName, String email, String borndate, String sex, String user_photo, int num_followers, boolean isPublic, boolean isFollowing, String user_country, String user_city, String passEncryp, String social_id, String groupId, boolean isManagerGroup, String netUserType, boolean hasOnBoarding) {
        this.borndate = borndate;
        this.email = email;
        this.facebookId = facebookId;
        this.groupId = groupId;
        this.isFollowing = isFollowing;
        this.isManagerGroup = isManagerGroup;
        this.isPublic = String.valueOf(isPublic);
        this.name = name;
        this.netUserType = netUserType;
        this.num_followers = num_followers;
        this.password = passEncryp;
        this.secName = secName;
        this.sex = sex;
        this.social_id = social_id;
        this.user_city = user_city;
        this.user_country = user_country;
        this.user_id = user_id;
        this.user_photo = user_photo;
        this.onBoarding = hasOnBoarding;
    }

    // Used by Gson and by callers that fill fields through setters; every field starts null, false
    // or 0.
    public User() {
    }

    // Returns "" for a null or empty id. Otherwise it returns a 500 by 500 picture URL whose c
    // parameter is the current time in milliseconds, so URLs built at different moments differ.
    public static String getFacebookURL(String facebookId) {
        StringBuilder url = new StringBuilder();

        if(Util.isNotEmpty(facebookId)) {
            url.append("https://graph.facebook.com/");
            url.append(facebookId);
            url.append("/picture?width=500&height=500");
            url.append("&c=");
            url.append(System.currentTimeMillis());
        }

        return url.toString();
    }

    private static void saveSocialId(Context context, String social_id) {
        DiskUtility.getInstance().setValueDataStorage(context, "profile_social_id", social_id);
    }

    // Writes only the social id, under "profile_social_id", the key UserUtils.userHasCompleteData
    // reads. loadSharedPreference reads "social_id", which saveSharedPreference writes.
    public static void saveUserValues(Context context, ProfileLogin p) {
        // A null ProfileLogin writes nothing.
        if (p != null) {
            saveSocialId(context, p.social_id);
        }
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public void setNum_followers(int num_followers) {
        this.num_followers = num_followers;
    }

    // Stored as "true" or "false", which isPublic() parses back.
    public void setPublic(boolean aPublic) {
        isPublic = String.valueOf(aPublic);
    }

    public void setBorndate(String borndate) {
        this.borndate = borndate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    // Queues every value on one DiskUtility.Builder and applies them together. Null text fields
    // are not put, so this call does not write their keys. The user id goes through getUserId, so
    // a numeric id above 0 is stored in its text form.
    public void saveSharedPreference(@NonNull Context context) {
        DiskUtility.Builder builder = new DiskUtility.Builder(context);

        builder.putString("profile_user_id", getUserId());

        if (name != null) {
            builder.putString("profile_name", name);
        }

        if (secName != null) {
            builder.putString("profile_secName", secName);
        }
        if (email != null) {
            builder.putString("profile_email", email);
        }
        if (borndate != null) {
            builder.putString("profile_borndate", borndate);
        }
        if (sex != null) {
            builder.putString("profile_sex", sex);
        }
        // A null Facebook id is written as "", unlike the other text fields, which are skipped
        // when null.
        if (facebookId != null) {
            builder.putString("profile_facebook_id", facebookId);
        } else {
            builder.putString("profile_facebook_id", "");
        }

        // Visibility is written only when its text is set, and then as the parsed boolean.
        if (Util.isNotEmpty(isPublic)) {
            builder.putBoolean("profile_isPublicBoolean", isPublic());
        }

        // The onboarding flag uses the key profile_artist_top, which loadSharedPreference reads
        // with getBooleanValueDataStorage.
        builder.putBoolean("profile_artist_top", this.onBoarding);

        if(this.password != null) {
            // Store nothing for the password when encryption fails
            String encrypted = Encrypt.encryptMessage(this.password);
            if (encrypted == null) {
                builder.putString("profile_password", "");
            } else {
                builder.putString("profile_password", encrypted);
            }
        }

        // Promotions are written as a Gson JSON array that matches the parse in
        // loadSharedPreference. Only in this case are the three promotion flags set through
        // PromotionsUtils.
        if(this.availablePromotions != null) {
            Gson gson = new Gson();
            String json = gson.toJson(availablePromotions);
            builder.putString(PREF_AVAILABLE_PROMOTIONS, json);

            PromotionsUtils.setValueDataStorage(context, "CP_SHOWED_INITIAL_PROMO_KEY", true);
            PromotionsUtils.setValueDataStorage(context, "CP_HAS_PROMOTION_KEY", true);
            PromotionsUtils.setValueDataStorage(context, "seMostroImeiPromo", false);
        }

        if(this.social_id != null){
            builder.putString("social_id", this.social_id);
        }

        if(this.groupId != null){
            builder.putString(GROUP_ID_SP_KEY, this.groupId);
        }

        // Written every time, so a false value overwrites an earlier true.
        builder.putBoolean(IS_MANAGER_GROUP_SP_KEY, this.isManagerGroup);

        // The crash reporting keys are updated after apply, once every value has been handed to
        // the builder.
        builder.apply();
        MyApplication.updateCrashReportingKeys(context);
    }

    public ArrayList<Game> getGames() {
        return games;
    }

    public void setGames(ArrayList<Game> games) {
        this.games = games;
    }

    public void setFacebookPicture(String facebookPicture) {
        this.facebookPicture = facebookPicture;
    }

    @Override
    public String toString() {
        // The password appears as **** when present and as empty otherwise, and the numeric userId
        // field is printed rather than getUserId(). Field values are inserted as they are, so a
        // null prints as null.
        String profile = "{\"userId\":\"" + userId + "\", \"facebookId\":\"" + facebookId + "\", \"facebookPicture\":\"" + facebookPicture + "\", \"name\":\"" + name + "\", \"secName\":\"" + secName + "\", \"email\":\"" + email + "\", \"borndate\":\"" + borndate + "\", \"sex\":\"" + sex + "\", \"password\":\"" + (hasPassword() ? "****" : "") + "\", \"user_name\":\"" + user_name + "\", \"user_id\":\"" + user_id + "\", \"user_photo\":\"" + user_photo + "\", \"num_followers\":\"" + num_followers + "\", \"isPublic\":\"" + isPublic + "\", \"isFollowing\":\"" + isFollowing + "\", \"user_country\":\"" + user_country + "\", \"user_city\":\"" + user_city + "\", \"social_id\":\"" + social_id + "\"}";

        return profile;
    }

    // Sets only the promotions; every other field keeps its default.
    public User(AvailablePromotions[] availablePromotions) {
        this.availablePromotions = availablePromotions;
    }

    // With source retention this is only a lint-time check that an annotated string is one of the
    // three constants; nothing of it is kept at run time.
    @SuppressWarnings("WeakerAccess")
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            UserType.FREE,
            UserType.UNLIMITED,
            UserType.ANONYMOUS
    })
    public @interface UserType {
        String FREE = "Gratis";
        String UNLIMITED = "Ilimitado";
        String ANONYMOUS = "Anonimo";
    }
}
