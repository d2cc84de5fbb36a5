/*
 * Fetches one page of a user's social activities for a given page and size, and delivers the list
 * or the error through the callback. The second overload also takes an entity type string.
 */
package com.alrarix.profile.contract;

import androidx.annotation.NonNull;

import com.alrarix.profile.model.ActivitySocial;

import java.util.List;

public interface UserActivitiesRepository {
    void getSocialActivities(String userId,int page, int size , @NonNull UserActivitiesCallback callback);
    void getSocialActivities(String userId,String setEntityType,int page, int size, @NonNull UserActivitiesCallback callback);

    interface UserActivitiesCallback {
        void onSuccess(List<ActivitySocial> data);
        void onError(Throwable error);
    }
}
