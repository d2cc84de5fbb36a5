/*
 * Plain holder for a key, partner, time and first flag. Until the setters are called, the fields
 * stay null, null, 0 and false.
 */
package com.alrarix.profile.model;

public class Unique {

    private String key = null;

    private String partner = null;

    private int time = 0;

    private boolean first = false;

    public String getKey() {
        return key;
    }

    public String getPartner() {
        return partner;
    }

    public int getTime() {
        return time;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
