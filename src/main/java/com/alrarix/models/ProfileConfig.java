/*
 * Maps a JSON object whose "mandatory" key holds four booleans, one each for social_id, email,
 * last_name and first_name. A missing mandatory key leaves getMandatory returning null, and a
 * missing flag reads as false.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class ProfileConfig {

    @SerializedName("mandatory")
    private Mandatory mandatory;

    public Mandatory getMandatory() {
        return mandatory;
    }

    public void setMandatory(Mandatory mandatory) {
        this.mandatory = mandatory;
    }

    public static class Mandatory {

        /**
         * The JSON keys come from SerializedName, so renaming these Java fields does not change
         * the JSON, e.g. "email": true still sets isEmailMandatory.
         */
        @SerializedName("social_id")
        private boolean isSocialIdMandatory;
        @SerializedName("email")
        private boolean isEmailMandatory;
        @SerializedName("last_name")
        private boolean isLastNameMandatory;
        @SerializedName("first_name")
        private boolean isFirstNameMandatory;

        public boolean isEmailMandatory() {
            return isEmailMandatory;
        }

        public boolean isFirstNameMandatory() {
            return isFirstNameMandatory;
        }

        public boolean isLastNameMandatory() {
            return isLastNameMandatory;
        }

        public boolean isSocialIdMandatory() {
            return isSocialIdMandatory;
        }

        public void setEmailMandatory(boolean emailMandatory) {
            isEmailMandatory = emailMandatory;
        }

        public void setFirstNameMandatory(boolean firstNameMandatory) {
            isFirstNameMandatory = firstNameMandatory;
        }

        public void setLastNameMandatory(boolean lastNameMandatory) {
            isLastNameMandatory = lastNameMandatory;
        }

        public void setSocialIdMandatory(boolean socialIdMandatory) {
            isSocialIdMandatory = socialIdMandatory;
        }
    }
}
