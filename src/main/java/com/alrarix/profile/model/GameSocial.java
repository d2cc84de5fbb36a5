/*
 * Data holder that pairs a game id, name and type with a nested ActivityRule carrying the reward
 * amounts and flags for one activity. Both classes only store and return values through getters
 * and setters; nothing here checks, derives or combines them, so callers see exactly what was set
 * or deserialized.
 */
package com.alrarix.profile.model;

public class GameSocial {

    private ActivityRule activityRule;
    private String gameId;
    private String name;
    private String type;

    public ActivityRule getActivityRule() {
        return activityRule;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setActivityRule(ActivityRule activityRule) {
        this.activityRule = activityRule;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reward rule for an activity: the coins and points it grants plus several boolean flags and
     * an int description. No range is enforced, so zero or negative amounts pass through
     * unchanged.
     */
    public static class ActivityRule {


        private boolean active;
        private String activityEntity;
        private String activityType;
        private int coins;
        /**
         * The description is held as an int, not as text, and is returned as that raw number.
         */
        private int description;
        /**
         * A boolean flag, not a date value; it carries no time information.
         */
        private boolean endDate;
        private boolean isPrivate;
        private int points;
        private boolean unique;

        public String getActivityEntity() {
            return activityEntity;
        }

        public String getActivityType() {
            return activityType;
        }

        public int getCoins() {
            return coins;
        }

        public int getDescription() {
            return description;
        }

        public int getPoints() {
            return points;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isEndDate() {
            return endDate;
        }

        /**
         * The accessor pair is isIsPrivate and setIsPrivate, built from the field name isPrivate;
         * rename the field and both accessors together to keep callers compiling.
         */
        public boolean isIsPrivate() {
            return isPrivate;
        }

        public boolean isUnique() {
            return unique;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setActivityEntity(String activityEntity) {
            this.activityEntity = activityEntity;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setDescription(int description) {
            this.description = description;
        }

        public void setEndDate(boolean endDate) {
            this.endDate = endDate;
        }

        public void setIsPrivate(boolean isPrivate) {
            this.isPrivate = isPrivate;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setUnique(boolean unique) {
            this.unique = unique;
        }
    }
}
