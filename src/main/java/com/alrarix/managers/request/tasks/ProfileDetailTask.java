/*
 * Retrieves the signed-in user's profile with a GET request and maps the JSON reply onto a User.
 * Error replies are inspected first, so an INVALID_TOKEN error surfaces as an
 * InvalidTokenException that carries the raw error body. Every other failure is handed to the
 * parent class.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.InvalidTokenException;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.draralor.imk.model.User;

import org.json.JSONObject;

/**
 * Tarea que regresa información del usuario.
 */
public class ProfileDetailTask extends AbstractRequestTask<User> {

    public ProfileDetailTask(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestMusicManager.getApiEndPoint() + "profile/detail/appId/" + "APP_ID_PLACEHOLDER" + "/appVersion/" + "APP_VERSION_PLACEHOLDER" + "/ct/" + getCountryCode() + "/lang/" + getLanguage();
    }

    @Override
    public Throwable processErrorResponse(Throwable error, String errorResponse) throws Throwable {
        // A body that is not JSON, or is null, ends in the catch block. It is logged and falls
        // through to the parent handling.
        try {
            JSONObject jsonObject = new JSONObject(errorResponse);
            if (jsonObject.has("error")) {
                String errorName = jsonObject.getString("error");
                if ("INVALID_TOKEN".equals(errorName)) {
                    GeneralLog.logException(error);
                    return new InvalidTokenException(errorResponse);
                }
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return super.processErrorResponse(error, errorResponse);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public User processResponse(String body) throws Exception {
        JSONObject jsonObject = new JSONObject(body);
        // Only a body with a userId field counts as a profile. Otherwise the whole body becomes
        // the exception message.
        if (jsonObject.has("userId")) {
            User user = new Gson().fromJson(body, User.class);
            return user;
        } else {
            throw new Exception(body);
        }
    }
}
