/*
 * Maps the response to a group creation request: an id, title, description, type, creation date,
 * privacy and visibility flags, member counts and a partner content string. Each field carries
 * Expose and SerializedName, so Gson includes it even when configured to use only exposed fields,
 * and maps it to the key of the same name.
 */
package com.alrarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateGroupResponse {

    @Expose
    @SerializedName("creationDate")
    private String creationDate;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Boolean and Integer wrappers let an absent key stay null, distinct from false or 0; the
     * getters return the wrapper, and unboxing a null throws NullPointerException.
     */
    @Expose
    @SerializedName("isPrivate")
    private Boolean isPrivate;

    @Expose
    @SerializedName("isVisible")
    private Boolean isVisible;

    /**
     * maxMembers and totalMembers are independent; nothing here checks that the total stays within
     * the maximum.
     */
    @Expose
    @SerializedName("maxMembers")
    private Integer maxMembers;

    @Expose
    @SerializedName("partnerContent")
    private String partnerContent;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("totalMembers")
    private Integer totalMembers;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The creation date is kept as the raw string from the response.
     */
    public String getCreationDate() {
        return creationDate;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public Integer getMaxMembers() {
        return maxMembers;
    }

    public String getPartnerContent() {
        return partnerContent;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalMembers() {
        return totalMembers;
    }

    public String getType() {
        return type;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setMaxMembers(Integer maxMembers) {
        this.maxMembers = maxMembers;
    }

    public void setPartnerContent(String partnerContent) {
        this.partnerContent = partnerContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
    }

    public void setType(String type) {
        this.type = type;
    }
}
