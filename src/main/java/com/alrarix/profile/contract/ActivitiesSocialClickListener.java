/*
 * Reports taps on a social activity, with played-track taps kept separate.
 */
package com.alrarix.profile.contract;

import com.alrarix.profile.model.ActivitySocial;

public interface ActivitiesSocialClickListener {
    void onActivitySocialClick(ActivitySocial entity);

    void onPlayedTrackClick(ActivitySocial entity);
}
