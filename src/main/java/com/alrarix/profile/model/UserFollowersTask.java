/*
 * Request task for the list of users following a profile. getUrl builds the endpoint path with an
 * optional user id and the country code. processResponse turns the reply into UserProfile objects
 * through SocialUsersResponse.
 */
package com.alrarix.profile.model;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import java.util.List;

import org.json.JSONObject;

@Instrumented
public class UserFollowersTask extends AbstractRequestTask<List<UserProfile>> {

    private final String idUser;

    public UserFollowersTask(Context context, String idUser) {
        super(context);
        this.idUser = idUser;
    }

    @Override
    public String getUrl() {
        // With id "42", the path is the endpoint followed by social/followers_user/id_user/42/ct/
        // and the country code. A null or blank id drops the id segment.
        StringBuilder urlBuilder = new StringBuilder(RequestMusicManager.getApiEndPoint());
        urlBuilder.append("social/followers_user");
        if(idUser != null && idUser.trim().length() > 0){
            urlBuilder.append("/id_user/");
            urlBuilder.append(idUser);
        }
        urlBuilder.append("/ct/").append(getCountryCode());

        return urlBuilder.toString();
    }

    @Override
    public List<UserProfile> processResponse(String response) throws Exception {

        // Parsing runs first, so a reply that is not a JSON object fails here before any other
        // check.
        JSONObject json = new JSONObject(response);

        // Throws only when both substrings occur. The message is the reply's "error" field, and
        // getString itself throws if that field is absent.
        if(response.contains("error") && response.contains("INVALID_SOCIAL_PROFILE_RESPONSE")) {
            throw new Exception(json.getString("error"));
        }

        Gson gson = GsonSingleton.getInstanceGson();
        // The result is the parsed `users` list, which is null when the reply has no users array.
        SocialUsersResponse response1 = GsonInstrumentation.fromJson(gson, response, SocialUsersResponse.class);
        return response1.getUsers();
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
