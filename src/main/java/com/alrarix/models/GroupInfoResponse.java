/*
 * Gson-mapped model of a group record: top-level scalar fields, plus lists of invites, members,
 * admins and new-user invites, each element typed by one of the nested classes below. Members and
 * invites carry their own lists of PartnerContent, while the group's own partnerContent is a plain
 * String. Member has getters that turn null into empty strings, and InviteMember extends Member
 * with two fields that have no annotations. Rol and PendingRol share one shape: a list of strings
 * under the same JSON key.
 */
package com.alrarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupInfoResponse {
    /**
     * Dates are kept as raw Strings; no date parsing happens anywhere in this class.
     */
    @SerializedName("creationDate")
    @Expose
    private String creationDate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("invites")
    private List<Invite> invites;
    /**
     * Boxed, so it is null when the key is missing. Unboxing the getter's result into a boolean
     * would then throw NullPointerException; maxMembers and totalMembers behave the same way.
     */
    @SerializedName("isPrivate")
    @Expose
    private Boolean isPrivate;
    @SerializedName("isVisible")
    @Expose
    private Boolean isVisible;
    @SerializedName("maxMembers")
    @Expose
    private Integer maxMembers;
    /**
     * Starts as an empty list, so getMembers returns an empty list rather than null when the JSON
     * omits the key. Gson runs the class's implicit no-arg constructor, and so its field
     * initializers, before it reads any values.
     */
    @SerializedName("members")
    @Expose
    private List<Member> members = new ArrayList<>();
    /**
     * Same empty-list default as members, so a group without an admins key yields an empty list.
     */
    @SerializedName("admins")
    @Expose
    private List<Admin> admins = new ArrayList<>();
    @SerializedName("newUserInvites")
    private List<NewUserInvite> newUserInvites;
    /**
     * At group level, partnerContent is a raw String. The nested Invite and Member types map the
     * same key to a list of PartnerContent instead.
     */
    @SerializedName("partnerContent")
    @Expose
    private String partnerContent;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("totalMembers")
    @Expose
    private Integer totalMembers;
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * @return The admins
     */
    public List<Admin> getAdmins() {
        return admins;
    }

    /**
     * @param admins The admins
     */
    public void setAdmins(List<Admin> admins) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getAdmins; the other list setters here do the same.
        this.admins = admins;
    }

    /**
     * @return The creationDate
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate The creationDate
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The invites
     */
    public List<Invite> getInvites() {
        return invites;
    }

    /**
     * @return The isPrivate
     */
    public Boolean getIsPrivate() {
        return isPrivate;
    }

    /**
     * @param isPrivate The isPrivate
     */
    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * @return The isVisible
     */
    public Boolean getIsVisible() {
        return isVisible;
    }

    /**
     * @param isVisible The isVisible
     */
    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * @return The maxMembers
     */
    public Integer getMaxMembers() {
        return maxMembers;
    }

    /**
     * @param maxMembers The maxMembers
     */
    public void setMaxMembers(Integer maxMembers) {
        this.maxMembers = maxMembers;
    }

    /**
     * @return The members
     */
    public List<Member> getMembers() {
        return members;
    }

    /**
     * @param members The members
     */
    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /**
     * @return The newUserInvites
     */
    public List<NewUserInvite> getNewUserInvites() {
        return newUserInvites;
    }

    /**
     * @return The partnerContent
     */
    public String getPartnerContent() {
        return partnerContent;
    }

    /**
     * @param partnerContent The partnerContent
     */
    public void setPartnerContent(String partnerContent) {
        this.partnerContent = partnerContent;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The totalMembers
     */
    public Integer getTotalMembers() {
        return totalMembers;
    }

    /**
     * @param totalMembers The totalMembers
     */
    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * One partner entry attached to an invite or member. The JSON key email lands in the field
     * userEmail.
     */
    public static class PartnerContent implements Serializable {
        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("partnerUserId")
        @Expose
        private String partnerUserId;

        @SerializedName("email")
        @Expose
        private String userEmail;

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getPartnerUserId() {
            return partnerUserId;
        }

        public void setPartnerUserId(String partnerUserId) {
            this.partnerUserId = partnerUserId;
        }

        public String getUserEmail() {
            // Trims surrounding whitespace and maps a null email to an empty string, so callers
            // can compare or display it without a null check; for example "  x " yields "x".
            return userEmail != null ? userEmail.trim() : "";
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }
    }

    /**
     * A pending invite whose user_image key maps to userProfileImage. It has no setters, so its
     * values come from deserialization.
     */
    public static class Invite implements Serializable {
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("user")
        @Expose
        private String user;
        @SerializedName("user_image")
        @Expose
        private String userProfileImage;
        @SerializedName("partnerContent")
        @Expose
        private List<PartnerContent> partnerContent = new ArrayList<>();

        /**
         * @return The name
         */
        public String getName() {
            // Returns the name untouched, with no trimming and no null mapping, unlike
            // Member.getName.
            return name;
        }

        /**
         * @return The partnerContent
         */
        public List<PartnerContent> getPartnerContent() {
            return partnerContent;
        }

        /**
         * @return The user
         */
        public String getUser() {
            return user;
        }

        public String getUserProfileImage() {
            // Unlike Member.getUserProfileImage, this returns null as-is when the key is absent.
            return userProfileImage;
        }
    }

    /**
     * A group member with its own partner list and two role objects, rol and pendingRol. Both role
     * objects are null when their keys are absent, while partnerContent defaults to an empty list.
     */
    public static class Member implements Serializable {
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("user")
        @Expose
        private String user;
        @SerializedName("user_image")
        @Expose
        private String userProfileImage;
        @SerializedName("partnerContent")
        @Expose
        private List<PartnerContent> partnerContent = new ArrayList<>();
        @SerializedName("rol")
        @Expose
        private Rol rol;
        @SerializedName("pendingRol")
        @Expose
        private PendingRol pendingRol;

        /**
         * @return The name
         */
        public String getName() {
            // Returns a trimmed name, or an empty string for null; for example "  x  " becomes
            // "x".
            return name != null ? name.trim() : "";
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The partnerContent
         */
        public List<PartnerContent> getPartnerContent() {
            return partnerContent;
        }

        /**
         * @param partnerContent The partnerContent
         */
        public void setPartnerContent(List<PartnerContent> partnerContent) {
            this.partnerContent = partnerContent;
        }

        /**
         * @return The user
         */
        public String getUser() {
            return user;
        }

        /**
         * @param user The user
         */
        public void setUser(String user) {
            this.user = user;
        }

        public String getUserProfileImage() {
            // Maps null to an empty string but, unlike getName, does not trim.
            return userProfileImage == null ? "" : userProfileImage;
        }

        public void setUserProfileImage(String userProfileImage) {
            this.userProfileImage = userProfileImage;
        }

        public Rol getRol() {
            return rol;
        }

        public void setRol(Rol rol) {
            this.rol = rol;
        }

        public PendingRol getPendingRol() {
            return pendingRol;
        }

        public void setPendingRol(PendingRol pendingRol) {
            this.pendingRol = pendingRol;
        }
    }

    /**
     * A Member with two extra fields that carry no Gson annotations. It inherits every JSON
     * mapping of Member, and Gson would map the two new fields under their own field names.
     */
    public static class InviteMember extends Member {
        private String inviteOrUserId;
        private boolean isUserRegistered;

        public boolean isUserRegistered() {
            return isUserRegistered;
        }

        public void setUserRegistered(boolean userRegistered) {
            isUserRegistered = userRegistered;
        }

        public String getInviteOrUserId() {
            return inviteOrUserId;
        }

        public void setInviteOrUserId(String inviteOrUserId) {
            this.inviteOrUserId = inviteOrUserId;
        }
    }

    /**
     * Role holder: a list of strings under the cmmx key, empty by default rather than null.
     */
    public static class Rol implements Serializable {
        @SerializedName("cmmx")
        @Expose
        private List<String> cmmx = new ArrayList<>();

        public List<String> getCmmx() {
            return cmmx;
        }

        public void setCmmx(List<String> cmmx) {
            this.cmmx = cmmx;
        }
    }

    /**
     * Same shape and JSON key as Rol, kept as a separate type for the member's pendingRol.
     */
    public static class PendingRol implements Serializable {
        @SerializedName("cmmx")
        @Expose
        private List<String> cmmx = new ArrayList<>();

        public List<String> getCmmx() {
            return cmmx;
        }

        public void setCmmx(List<String> cmmx) {
            this.cmmx = cmmx;
        }
    }

    /**
     * Group admin reduced to a name and a user string, read from the admins list.
     */
    public static class Admin {
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("user")
        @Expose
        private String user;

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The user
         */
        public String getUser() {
            return user;
        }

        /**
         * @param user The user
         */
        public void setUser(String user) {
            this.user = user;
        }

    }

    public static class NewUserInvite implements Serializable {
        private String adminId;
        private String creationDate;
        private String data;
        private String expirationDate;
        private String groupId;
        private String id;
        /**
         * The JSON uses lowercase lastname, so the key differs from the camel-case field name.
         */
        @SerializedName("lastname")
        private String lastName;
        private String name;
        private String partner;
        private String token;
        private String type;

        public String getAdminId() {
            return adminId;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getData() {
            return data;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getId() {
            return id;
        }

        public String getLastName() {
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
    }
}
