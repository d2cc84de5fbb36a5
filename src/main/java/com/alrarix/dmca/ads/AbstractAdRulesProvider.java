/*
 * Decides whether an ad is due by comparing elapsed play time against a list of AdRule thresholds,
 * and reports the duration of the rule that last fired. Subclasses only choose where the
 * last-fired rule index lives. hasToPlayAd reads that index and advances it, and getAdDuration
 * reads it back.
 */
package com.alrarix.dmca.ads;

import com.alrarix.models.AdRule;
import com.alrarix.models.SpotConfig;

import java.util.List;

public abstract class AbstractAdRulesProvider {
    private List<AdRule> adRules;
    private boolean areAdsEnabled;

    public AbstractAdRulesProvider(SpotConfig spotConfig){
        this(spotConfig.getAdRules(), spotConfig.isEnabled());
    }

    public AbstractAdRulesProvider(List<AdRule> adRules){
        this(adRules, true);
    }

    public AbstractAdRulesProvider(List<AdRule> adRules, boolean areAdsEnabled){
        this.adRules = adRules;
        this.areAdsEnabled = areAdsEnabled;
    }

    public abstract int getLastAdIndex();
    public abstract void setLastAdIndex(int lastIndex);

    public int getAdDuration(){
        int index = getLastAdIndex();

        // Covers the -1 "nothing fired" start and any stale index past the list, so the result is
        // 0 instead of an exception.
        if(index < 0 || index > adRules.size() - 1){
            return 0;
        }

        return adRules.get(index).getAdDuration();
    }

    public boolean hasToPlayAd(int totalPlayTime) {
        if(areAdsEnabled == false
                || adRules.isEmpty()){
            return false;
        }

        int currentSpotRule = getLastAdIndex();

        // Stops at the first rule past the stored index whose threshold (adTime times 1000) is
        // exceeded. For example, with adTimes 30 and 60, index -1 and 70000, rule 0 fires now and
        // rule 1 fires on the next call.
        for(int i = 0; i < adRules.size(); i++){
            if(totalPlayTime > (adRules.get(i).getAdTime() * 1000) && (currentSpotRule < i)){
                setLastAdIndex(i);
                return true;
            }
        }
        return false;
    }
}
