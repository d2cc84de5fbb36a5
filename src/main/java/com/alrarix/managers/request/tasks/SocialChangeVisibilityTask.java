/*
 * Sends whether the user's social profile should be public and returns the success flag nested in
 * the reply.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialChangeVisibilityTask extends AbstractRequestTask<Boolean> {

    /**
     * Defaults to false, so without setIsPublic the request sends 0.
     */
    private boolean isPublic = false;

    public SocialChangeVisibilityTask(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        // Method code 1, paired with the post parameters below.
        return 1;
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "social/changeVisibility"
                + "/ct/" + getCountryCode()
                + "/lang/" + getLanguage();
    }

    @Override
    public Map<String, String> getPostParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("isPublic", isPublic());
        return params;
    }

    /**
     * Encodes the flag as the text 1 or 0, which is the form the post parameter takes.
     */
    public String isPublic() {
        return isPublic ? "1" : "0";
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        // The flag sits under data.success. optBoolean gives false when success is absent or isn't
        // a boolean.
        return root.optJSONObject("data").optBoolean("success");
    }

}
