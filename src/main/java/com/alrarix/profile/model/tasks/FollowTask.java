/*
 * Follows or unfollows one user by POST. The isFollowing flag picks both the endpoint, follow or
 * unfollow, and the name of the form parameter that carries the target user id. The response's
 * success field is read as text and parsed to a boolean.
 */
package com.alrarix.profile.model.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowTask extends AbstractRequestTask<Boolean> {

    private final boolean isFollowing;
    private final String idUser;

    public FollowTask(Context context, String idUser, boolean isFollowing) {
        super(context);
        this.idUser = idUser;
        this.isFollowing = isFollowing;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();

        String key = isFollowing ? "id_user_follow" : "id_user_unfollow";
        params.put(key, idUser);

        return params;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint());
        String endPoint = isFollowing ? "follow" : "unfollow";
        url.append("social").append("/").append(endPoint).append("/");
        url.append("appId").append("/");
        url.append("YOUR_APP_ID").append("/");
        url.append("appVersion").append("/");
        url.append("YOUR_APP_VERSION").append("/");
        url.append("ct").append("/");
        url.append(getCountryCode()).append("/");
        url.append("lang").append("/");
        url.append(getLanguage());

        return url.toString();
    }

    @Override
    public Boolean processResponse(String response) throws Exception {

        JSONObject jsonObject = new JSONObject(response);
        // getString turns a JSON boolean into "true" or "false". parseBoolean returns true only
        // for "true", ignoring case, so any other value gives false; a missing key throws
        // JSONException.
        String valueString = jsonObject.getString("success");
        return Boolean.parseBoolean(valueString);
    }
}
