/*
 * Keeps the last-fired ad rule index in a field, so the progress through the rules lives only as
 * long as this provider instance.
 */
package com.alrarix.dmca.ads;

import com.alrarix.models.AdRule;
import com.alrarix.models.SpotConfig;

import java.util.List;

public class MemoryAdRulesProvider extends AbstractAdRulesProvider {
    /**
     * Starts at -1 so that rule 0 can satisfy the index check in hasToPlayAd on the first
     * qualifying call.
     */
    private int lastAdIndex = -1;

    public MemoryAdRulesProvider(SpotConfig spotConfig){
        super(spotConfig);
    }

    public MemoryAdRulesProvider(List<AdRule> adRules){
        super(adRules);
    }

    @Override
    public int getLastAdIndex() {
        return lastAdIndex;
    }

    @Override
    public void setLastAdIndex(int lastIndex) {
        lastAdIndex = lastIndex;
    }
}
