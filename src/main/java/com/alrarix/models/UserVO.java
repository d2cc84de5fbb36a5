/*
 * Holds a user profile that Gson reads and writes with JSON keys equal to the field names, such as
 * isFollowing and isPublic. fromJson and toJson each create a new Gson per call, and the class is
 * Serializable, so a whole profile can also be passed through Java serialization.
 */
package com.alrarix.models;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.Serializable;

@Instrumented
public class UserVO implements Serializable {

    private String email;

    private int followers;

    private int following;

    private String id;

    private int idSocial;

    private String firstName;

    private boolean isFollowing;

    private boolean isPublic;

    private String lastName;

    private String userPhoto;

    public static UserVO fromJson(String userJson) {
        // Keys missing from the JSON leave fields at their defaults: null strings, zero counts and
        // false flags.
        return GsonInstrumentation.fromJson(new Gson(), userJson, UserVO.class);
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public String getId() {
        return id;
    }

    public int getIdSocial() {
        return idSocial;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    /**
     * Sets the following count; the boolean overload at the end of the class sets the isFollowing
     * flag instead.
     */
    public void setFollowing(int following) {
        this.following = following;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdSocial(int idSocial) {
        this.idSocial = idSocial;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String toJson() {
        return GsonInstrumentation.toJson(new Gson(), this);
    }

    /**
     * Overloads setFollowing by argument type: a boolean sets the isFollowing flag, while an int
     * sets the following count.
     */
    public void setFollowing(boolean following) {
        this.isFollowing = following;
    }

}
