/*
 * Holds an event's type id, id and starter flag, read from "id_type", "id" and "is_starter". All
 * three are ints, so the starter flag is a number rather than a boolean. The no-arg constructor
 * leaves them at 0.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class Event {
    @SerializedName("id_type")
    private int idType;
    private int id;
    @SerializedName("is_starter")
    private int isStarter;

    public Event() {
    }

    public int getId() {
        return id;
    }

    public int getIdType() {
        return idType;
    }

    public int getIsStarter() {
        return isStarter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setIsStarter(int isStarter) {
        this.isStarter = isStarter;
    }

    /**
     * Prints the Java field names, not the JSON keys; for example Event{idType=1, id=7,
     * isStarter=0}.
     */
    @Override
    public String toString() {
        return "Event{" +
                "idType=" + idType +
                ", id=" + id +
                ", isStarter=" + isStarter +
                '}';
    }

    public Event(int idType, int id, int isStarter) {
        this.idType = idType;
        this.id = id;
        this.isStarter = isStarter;
    }
}
