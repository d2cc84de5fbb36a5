/*
 * Gson data model for an invite: eleven fields bound to JSON keys of the same names, each with a
 * getter and a setter and no other logic. Every field is a String except the expired flag, so
 * dates and ids stay as raw text and callers do any parsing.
 */
package com.alrarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Invite {


    @Expose
    @SerializedName("adminId")
    private String adminId;
    /**
     * Kept as the raw text from the JSON; no date format is enforced here.
     */
    @Expose
    @SerializedName("creationDate")
    private String creationDate;
    @Expose
    @SerializedName("data")
    private String data;
    /**
     * A primitive, so a JSON object without "expired" leaves it false rather than null.
     */
    @Expose
    @SerializedName("expired")
    private boolean expired;
    @Expose
    @SerializedName("groupId")
    private String groupId;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("partner")
    private String partner;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("lastName")
    private String lastName;

    public String getAdminId() {
        return adminId;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getData() {
        return data;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getLastName(){
      return lastName;
    }

    public String getName() {
        return name;
    }

    public String getPartner() {
        return partner;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName){
      this.lastName = lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
