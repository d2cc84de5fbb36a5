/*
 * Keeps the last-fired ad rule index in DiskUtility storage under one key rather than in the
 * object, so every read and write goes through that storage.
 */
package com.alrarix.dmca.ads;

import android.content.Context;

import com.alrarix.models.SpotConfig;
import com.draralor.imk.disk.DiskUtility;

public class DiskAdRulesProvider extends AbstractAdRulesProvider {
    private Context context;

    public DiskAdRulesProvider(Context context, SpotConfig spotConfig){
        super(spotConfig);
        this.context = context;
    }

    @Override
    public int getLastAdIndex() {
        // -1 is the fallback when nothing is stored, which matches the "no rule fired yet" start
        // that hasToPlayAd compares against.
        return DiskUtility.getInstance().getValueDataStorage(context, "CURRENT_SPOT_RULE", -1);
    }

    @Override
    public void setLastAdIndex(int lastIndex) {
        DiskUtility.getInstance().setValueDataStorage(context, "CURRENT_SPOT_RULE", lastIndex);
    }
}
