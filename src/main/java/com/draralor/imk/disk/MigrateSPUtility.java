/*
 * Copies every entry of one SharedPreferences object into the file named by newSP and can then
 * clear the source. Callers set the source and the target, call execute, then delete; execute
 * dereferences oldSP, so calling it before setOldSP throws a NullPointerException.
 */
package com.draralor.imk.disk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.draralor.imk.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class MigrateSPUtility extends AbstractsDisk {

    private String newSP;
    private SharedPreferences oldSP;

    @Override
    public String getPreferencesName(@NonNull Context context) {
        return newSP;
    }

    public void setOldSP(SharedPreferences oldSP) {
        this.oldSP = oldSP;
    }

    public void setNewSP(String newSP) {
        this.newSP = newSP;
    }

    public void execute() {
        Map<String, ?> oldMap = oldSP.getAll();
        HashMap<String, Object> newMap = new HashMap<>();
        for (Map.Entry<String, ?> objectEntry : oldMap.entrySet()) {
            newMap.put(objectEntry.getKey(), objectEntry.getValue());
        }
        setValueDataStorage(MyApplication.getAppContext(), newMap);
    }

    public void delete() {
        // Clears with apply, so the source empties in memory at once and on disk in the
        // background.
        oldSP.edit().clear().apply();
    }



}
