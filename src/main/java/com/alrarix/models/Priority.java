/*
 * Groups Config entries into two lists, free and unlimited. Each starts as an empty ArrayList, so
 * the getters return a non-null list unless a setter has stored null.
 */
package com.alrarix.models;

import java.util.ArrayList;
import java.util.List;

public class Priority {

    private List<Config> free = new ArrayList<>();
    private List<Config> unlimited = new ArrayList<>();

    /**
     * Returns the live list, so a caller that adds or removes entries changes this object.
     */
    public List<Config> getFree() {
        return free;
    }

    public List<Config> getUnlimited() {
        return unlimited;
    }

    public void setFree(List<Config> free) {
        this.free = free;
    }

    public void setUnlimited(List<Config> unlimited) {
        this.unlimited = unlimited;
    }

    /**
     * A pair of ints, both 0 until set; the no-arg constructor allows reflective creation, and the
     * two-argument one sets both values at once.
     */
    public static class Config {

        private int priorityId;
        private int size;

        public Config() {
        }

        public int getPriorityId() {
            return priorityId;
        }

        public int getSize() {
            return size;
        }

        public void setPriorityId(int priorityId) {
            this.priorityId = priorityId;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public Config(int priorityId, int size) {
            this.priorityId = priorityId;
            this.size = size;
        }
    }
}
