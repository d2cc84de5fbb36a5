/*
 * Reports a tapped recent activity along with its whole list and index.
 */
package com.alrarix.profile.contract;

import com.alrarix.profile.model.ActivitySocial;

import java.util.List;

public interface ActivitiesRecentClickListener {
    void onActivityRecentClick(List<ActivitySocial> recentActivities, int position);
}
