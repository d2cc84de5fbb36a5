/*
 * Gson-mapped family plan settings whose initial values, 6 members and zip length 5, stay when the
 * JSON omits those keys.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class FamilyPlanConfig {

    public static boolean DEFAULT_ENABLE = false;
    @SerializedName("max_members")
    private int maxMembers = 6;
    @SerializedName("zipLength")
    private int zipLength = 5;

    @SerializedName("min_version")
    private int min_version = -1;

    public int getMaxMembers() {
        return maxMembers;
    }

    public int getZipLength(){
        return zipLength;
    }

    public boolean isEnabled() {
        // A missing min_version keeps -1 and disables the plan; 1500 gives true, 1600 gives false.
        return min_version != -1 && 1532 >= min_version;
    }

}
