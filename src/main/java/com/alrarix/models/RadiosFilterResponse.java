/*
 * Gson target for a response holding the radio filter list under "radiosFilterList"; the list
 * stays null when the key is absent.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;
import com.draralor.imk.beans.RadioFilter;

import java.util.List;

public class RadiosFilterResponse {

    @SerializedName("radiosFilterList")
    private List<RadioFilter> radiosFilterList;

    public List<RadioFilter> getRadiosFilterList() {
        return radiosFilterList;
    }
}
