/*
 * Inactivity notification settings split into one Config for free users and one for unlimited
 * users, each created with defaults so keys missing from the JSON keep them.
 */
package com.alrarix.models;

public class Inactivity {

    private Config free = new Config();
    private Config unlimited = new Config();

    public Config getFree() {
        return free;
    }

    public Config getUnlimited() {
        return unlimited;
    }

    /**
     * Accepts null, after which getFree returns null instead of the default Config.
     */
    public void setFree(Config free) {
        this.free = free;
    }

    public void setUnlimited(Config unlimited) {
        this.unlimited = unlimited;
    }

    public static class Config {

        private int minVersion = 1532;
        private int inactivityTime = 7;
        /**
         * Stored already percent-encoded, with %3D for = and %26 for &, as a single value.
         */
        private String utms = "utm_source%3Dinactivity%26utm_medium%3Dpushnotification%26utm_campaign%3Dinactivity";

        public int getInactivityTime() {
            return inactivityTime;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getUtms() {
            return utms;
        }

        public void setInactivityTime(int inactivityTime) {
            this.inactivityTime = inactivityTime;
        }

        public void setMinVersion(int minVersion) {
            this.minVersion = minVersion;
        }

        public void setUtms(String utms) {
            this.utms = utms;
        }
    }
}
