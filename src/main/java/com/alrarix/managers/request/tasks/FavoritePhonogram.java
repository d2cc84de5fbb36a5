/*
 * Toggles a phonogram's favorite state on the server and returns the new state: TRUE for
 * "favorite" and FALSE for "unfavorite". The user token and the phonogram id are sent as post
 * parameters. Any other reply throws.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FavoritePhonogram extends AbstractRequestTask<Boolean> {

    private String phonogramId;

    public FavoritePhonogram(final Context context, @NonNull String phonogramId) {
        super(context);

        this.phonogramId = phonogramId;
    }

    @Override
    public Map<String, String> getPostParams() {
        final Map<String, String> postParams = new HashMap<>();
        postParams.put("token_wap", getTokenWap());

        // @NonNull is only an annotation, so a null id is still guarded here and simply left out
        // of the request.
        if (phonogramId != null) {
            postParams.put("phonogramId", phonogramId);
        }

        return postParams;
    }

    @Override
    public String getUrl() {

        final StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("favorites/toggle_phonogram_favorite")
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/ct/")
                .append(getCountryCode())
                .append("/lang/")
                .append(getLanguage());

        return url.toString();

    }

    @Override
    public Boolean processResponse(String responseStr) throws Exception {

        JSONObject jsonRsp = new JSONObject(responseStr);

        // A missing "favorite" key, or a value other than the two known strings, reaches the throw
        // below. A caller therefore never gets a result that does not name a definite state.
        if (jsonRsp.has("favorite")) {
            if (jsonRsp.get("favorite").equals("favorite")) {
                return Boolean.TRUE;
            }

            if (jsonRsp.get("favorite").equals("unfavorite")) {
                return Boolean.FALSE;
            }
        }

        throw new Exception();
    }

    @Override
    public int getMethod() {
        // Returns 1, matching the other tasks here that send post parameters.
        return 1;
    }
}
