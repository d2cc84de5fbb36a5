/*
 * Asks whether the level modal should be shown for a given user and returns the show flag from the
 * reply.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;

import org.json.JSONObject;

public class SocialLevelModalTask extends AbstractRequestTask<Boolean> {

    private String idUser;

    public SocialLevelModalTask(Context context, @NonNull String idUser) {
        super(context);
        this.idUser = idUser;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Path order: socialLevelModal segment, then appId, appVersion, ct, id_user and lang, each
        // followed by its value. For example, user 7 gives
        // .../ct/{country}/id_user/7/lang/{language}.
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint()).append("social/levelModal");
        url.append("/appId/").append("YOUR_APP_ID");
        url.append("/appVersion/").append("YOUR_APP_VERSION");
        url.append("/ct/").append(getCountryCode());
        url.append("/id_user/").append(idUser);
        url.append("/lang/").append(getLanguage());
        return url.toString();
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        // A result comes only from a reply that contains show, so false means the reply said not
        // to show the modal. A reply without show throws an Exception.
        if (root.has("show")) {
            return root.getBoolean("show");
        }
        throw new Exception("doesn't has show");
    }
}
