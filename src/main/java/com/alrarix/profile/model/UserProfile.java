/*
 * Gson shape of a social user, with id, photo, follower counts, names, points, level and played
 * games. The getters for the last name, points and level replace missing values with defaults, so
 * callers get a non-null string. Game and its Level nest inside, and a level exposes only its
 * number.
 */
package com.alrarix.profile.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_photo")
    private String photoUser;

    @SerializedName("num_followers")
    private int followers;

    @SerializedName("num_following")
    private int following;

    /**
     * No SerializedName, so Gson binds it by field name. setFollowing(boolean) writes this flag,
     * not the `following` count.
     */
    private boolean isFollowing;

    @SerializedName("firstname")
    private String firstName;

    /**
     * The reply key here is camel-case "lastName", unlike the lowercase "firstname" above.
     */
    @SerializedName("lastName")
    private String lastName;

    private String name;
    private String points;
    private String level;

    private List<Game> games;

    public String getFirstName() {
        return firstName;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public List<Game> getGames() {
        return games;
    }


    @NonNull
    public String getLastName() {
        // A null last name comes back as "", so concatenating names never shows "null".
        return lastName == null ? "" : lastName;
    }

    @NonNull
    public String getLevel() {
        // Null or empty becomes "0", so a profile without a level still shows a number.
        return (level == null || level.isEmpty()) ? "0" : level;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUser() {
        return photoUser;
    }

    @NonNull
    public String getPoints() {
        // Null or empty points also fall back to "0".
        return points != null && !points.isEmpty() ? points : "0";
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowing() {
        return isFollowing;
    }


    public void setFollowers(int followers) {
        this.followers = followers;
    }

    /**
     * Sets the follow flag only. The `following` count has no setter here.
     */
    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setPoints(String points) {
        this.points = points;
    }



    public class Game {

        private int points;
        private String type;
        private Level level;

        public Level getLevel() {
            return level;
        }

        public int getPoints() {
            return points;
        }

        public String getType() {
            return type;
        }

        public class Level {
            private int number;

            public int getNumber() {
                return number;
            }
        }
    }
}
