/*
 * Fetches one page of social activity entries with a GET to social/activities. The request is
 * optionally scoped to a user id and filtered by a type, which must be set with setType before the
 * URL is built. Paging goes in the path as skip and limit segments. The response is parsed into
 * SocialActivitiesResponse and its activitySocialList is returned.
 */
package com.alrarix.profile.model.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.profile.model.ActivitySocial;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SocialActivitiesTask extends AbstractRequestTask<List<ActivitySocial>> {

    private String type;
    private int start;
    private int limit;
    private final String idUser;

    public SocialActivitiesTask(Context context, String idUser, int start, int limit) {
        super(context);
        this.idUser = idUser;
        this.start = start;
        this.limit = limit;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuilder activitiesUrl = new StringBuilder(RequestMusicManager.getApiEndPoint());
        activitiesUrl.append("social").append("/activities");
        activitiesUrl.append("/appId/").append("YOUR_APP_ID");

        activitiesUrl.append("/appVersion/");
        activitiesUrl.append("YOUR_APP_VERSION");
        // The id segment is left out when the id is null or blank.
        if (idUser != null && idUser.trim().length() > 0) {
            activitiesUrl.append("/").append("id_user").append("/").append(idUser);
        }

        // start is sent under the name skip: start 20 with limit 10 appends "/skip/20/limit/10".
        activitiesUrl.append("/").append("skip").append("/").append(start);
        activitiesUrl.append("/").append("limit").append("/").append(limit);

        // The type segment is added only when Util.isEmpty reports a type set; otherwise
        // activities are not filtered by type.
        if (!Util.isEmpty(type)) {
            activitiesUrl.append("/").append("type").append("/").append(type);
        }

        activitiesUrl.append("/").append("ct").append("/").append(getCountryCode());
        activitiesUrl.append("/").append("lang").append("/").append(getLanguage());

        return activitiesUrl.toString();
    }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    @Override
    public List<ActivitySocial> processResponse(String response) throws Exception {
        Gson gson = GsonSingleton.getInstanceGson();
        SocialActivitiesResponse socialActivitiesResponse =
                GsonInstrumentation.fromJson(gson, response, SocialActivitiesResponse.class);

        return socialActivitiesResponse.getActivitySocialList();
    }

    public static class SocialActivitiesResponse {
        private List<ActivitySocial> activitySocialList = new ArrayList<>();

        public List<ActivitySocial> getActivitySocialList() {
            return activitySocialList;
        }

        public void setActivitySocialList(List<ActivitySocial> activitySocialList) {
            this.activitySocialList = activitySocialList;
        }
    }
}
