/*
 * Group membership record exposed as a MetaDatas item, storing dates, an address, a group id and a
 * role as plain values. For display, text is the group id, sub-text is the role and the image is
 * always empty. The nested Address holds the street parts and the postal code, and nothing here
 * validates any of them.
 */
package com.alrarix.profile.model;

import com.alrarix.profile.contract.MetaDatas;

public class MetadataGroup implements MetaDatas {

    /**
     * Dates are kept as raw strings, with no parsing or format check in this class.
     */
    private String activityDate;
    private Address address;
    private String creationGroupDate;
    private String groupId;
    private String role;

    public String getActivityDate() {
        return activityDate;
    }

    public Address getAddress() {
        return address;
    }

    public String getCreationGroupDate() {
        return creationGroupDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getRole() {
        return role;
    }

    @Override
    public String getSubText() {
        return role;
    }

    @Override
    public String getText() {
        return groupId;
    }

    public void setActivityDate(final String activityDate) {
        this.activityDate = activityDate;
    }

    public void setAddress(final Address address) {
        this.address = address;
    }

    public void setCreationGroupDate(final String creationGroupDate) {
        this.creationGroupDate = creationGroupDate;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    @Override
    public String getImage() {
        // Always empty, since this record has no image field to draw from.
        return "";
    }

    /**
     * Address parts are held as separate strings; because postalCode is a string, leading zeros
     * are kept.
     */
    public static class Address {

        private String colony;
        private String indoorNumber;
        private String outdoorNumber;
        private String postalCode;
        private String streetName;

        public String getColony() {
            return colony;
        }

        public String getIndoorNumber() {
            return indoorNumber;
        }

        public String getOutdoorNumber() {
            return outdoorNumber;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getStreetName() {
            return streetName;
        }

        public void setColony(final String colony) {
            this.colony = colony;
        }

        public void setIndoorNumber(final String indoorNumber) {
            this.indoorNumber = indoorNumber;
        }

        public void setOutdoorNumber(final String outdoorNumber) {
            this.outdoorNumber = outdoorNumber;
        }

        public void setPostalCode(final String postalCode) {
            this.postalCode = postalCode;
        }

        public void setStreetName(final String streetName) {
            this.streetName = streetName;
        }
    }
}
