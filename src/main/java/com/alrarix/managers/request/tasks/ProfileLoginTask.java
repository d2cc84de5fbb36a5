/*
 * Logs the user in through one of three endpoints, chosen by the type string: email and password,
 * Facebook, or anonymous unique login. The caller must supply the form fields through
 * setPostParams before the request runs, since getPostParams returns whatever map was set, or null
 * if none was. getUrl builds the path from the type, country and language. processResponse wraps
 * the reply in a ProfileLoginResponse that either carries the parsed login data or flags an error.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * Task para realizar el login del usuario.
 */
public class ProfileLoginTask extends AbstractRequestTask<ProfileLoginTask.ProfileLoginResponse> {

    public static final String LOGIN_EMAIL = "profile/loginEmailAndPassword";
    public static final String LOGIN_FACEBOOK = "profile/loginFacebook";
    public static final String LOGIN_ANONYMOUS = "appProfile/loginUnique";

    /**
     * Parametros post de la tarea.
     */
    private Map<String, String> mPostParams;

    /**
     * Indicador del tipo de login: LOGIN_EMAIL, LOGIN_FACEBOOK o LOGIN_ANONYMOUS.
     */
    private String type = LOGIN_EMAIL;

    public ProfileLoginTask(Context context) {
        super(context);
    }

    public ProfileLoginTask(Context context, @NonNull String type) {
        super(context);
        setType(type);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    public String getType() {
        // Treated as email login when null.
        return type == null ? LOGIN_EMAIL : type;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder(RequestMusicManager.getApiEndPoint());
        switch (getType()) {
            case LOGIN_FACEBOOK:
                builder.append(LOGIN_FACEBOOK);
                break;
            case LOGIN_ANONYMOUS:
                builder.append(LOGIN_ANONYMOUS);
                break;
            case LOGIN_EMAIL:
            default:
                builder.append(LOGIN_EMAIL);
                break;
        }
        // Only the email and Facebook paths get the appId and appVersion segments; the anonymous
        // path skips them.
        if (getType().equals(LOGIN_EMAIL) || getType().equals(LOGIN_FACEBOOK)) {
            builder.append("/appId/").append("APP_ID_PLACEHOLDER");
            builder.append("/appVersion/").append("APP_VERSION_PLACEHOLDER");
        }
        // Country and language are added together, and only when a country code is present. For
        // example, the anonymous type with country "mx" and language "es" gives endpoint +
        // "appProfile/loginUnique/ct/mx/lang/es/tagOnly/0".
        if (getCountryCode() != null && !getCountryCode().isEmpty()) {
            builder.append("/ct/").append(getCountryCode());
            builder.append("/lang/").append(getLanguage());
        }
        builder.append("/tagOnly/").append("0");
        return builder.toString();
    }

    @Override
    public void onFailed(Throwable error) {
        super.onFailed(error);
    }

    public void setPostParams(Map<String, String> postParams) {
        mPostParams = postParams;
    }

    /**
     * Accepts only the three known type constants. Any other value, including null, is refused
     * with false and the current type is kept.
     */
    public boolean setType(@NonNull String type) {
        if (type != null &&
                (type.equals(LOGIN_EMAIL) || type.equals(LOGIN_FACEBOOK) || type.equals(LOGIN_ANONYMOUS))) {
            this.type = type;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ProfileLoginResponse processResponse(String body) throws Exception {
        ProfileLoginResponse profileLoginResponse = new ProfileLoginResponse();
        JSONObject bodyObject = new JSONObject(body);
        // Both profile and store must be present for the full body to be parsed as a
        // LoginRegisterReq. A body with neither those keys nor error yields a response with
        // isError false and both payload fields null, which is neither a success nor an error.
        if (bodyObject.has("profile") && bodyObject.has("store")) {
            profileLoginResponse.setLoginRegisterReq(GsonSingleton.getInstanceGson().fromJson(body, LoginRegisterReq.class));
        } else {
            if (bodyObject.has("error")) {
                profileLoginResponse.setJsonObject(bodyObject);
                profileLoginResponse.setError(true);
            }
        }
        return profileLoginResponse;
    }

    /**
     * Non-static inner class that holds the outcome: loginRegisterReq on success, or isError with
     * the raw jsonObject when the server reports an error.
     */
    public class ProfileLoginResponse {

        public boolean isError;
        public LoginRegisterReq loginRegisterReq;
        public JSONObject jsonObject;

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public LoginRegisterReq getLoginRegisterReq() {
            return loginRegisterReq;
        }

        public boolean isError() {
            return isError;
        }

        public void setError(boolean error) {
            isError = error;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public void setLoginRegisterReq(LoginRegisterReq loginRegisterReq) {
            this.loginRegisterReq = loginRegisterReq;
        }
    }
}
