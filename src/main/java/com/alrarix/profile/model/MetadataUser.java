/*
 * Holds a user profile's display data for the profile screen as a MetaDatas implementation. It
 * does not extend EntityInfo, so it has no entity id, status or timestamp. Of the contract getters
 * it overrides only image, text and sub text, which read name, firstname and image.
 */
package com.alrarix.profile.model;

import com.alrarix.profile.contract.MetaDatas;

public class MetadataUser implements MetaDatas{
    private String idUserCM;
    private String name;
    private String user_photo;
    private String firstname;
    private String lastname;
    private String gender;
    private String region;
    private String facebookId;
    /**
     * Defaults to false until setAgreement is called.
     */
    private boolean agreement;
    /**
     * An int that defaults to 0 until it is set.
     */
    private int lastLevelModalPresented;
    private String image;

    public MetadataUser() {
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGender() {
        return gender;
    }

    public String getIdUserCM() {
        return idUserCM;
    }

    @Override
    public String getImage() {
        // Returns the image field, which is separate from user_photo; the two are set
        // independently.
        return image;
    }

    public int getLastLevelModalPresented() {
        return lastLevelModalPresented;
    }

    public String getLastname() {
        return lastname;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The first name is shown as sub text, while getText shows the full name field.
     */
    @Override
    public String getSubText() {
        return firstname;
    }

    @Override
    public String getText() {
        return name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdUserCM(String idUserCM) {
        this.idUserCM = idUserCM;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastLevelModalPresented(int lastLevelModalPresented) {
        this.lastLevelModalPresented = lastLevelModalPresented;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }
}
