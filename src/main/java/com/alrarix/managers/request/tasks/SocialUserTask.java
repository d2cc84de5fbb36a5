/*
 * Fetches one user's profile by id, reads the user field of the reply, and maps it to User with
 * the shared Gson instance. In offline mode it asks the base class to serve from cache. Error
 * bodies that carry an error code become exceptions, and UNAUTHORIZED gets its own exception type.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.UnauthorizedException;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SocialUserTask extends AbstractRequestTask<User> {

	/**
	 * Final and set only by the constructor, so one task instance always queries the same user.
	 */
	private final String idUser;
	
	public SocialUserTask(Context c,  @NonNull String idUser) {
		super(c);
		this.idUser = idUser;
	}
	@Override
	public int getMethod() {
		return 0;
	}
	@Override
	public String getUrl() {
		return RequestMusicManager.getApiEndPoint() + "social/user/id_user/" + idUser + "/appVersion/"
				+ "YOUR_APP_VERSION_ID" + "/ct/" + this.getCountryCode()
                + "/lang/" + this.getLanguage();
	}

    @Override
    public boolean isForceCache() {
        return Connectivity.isOfflineMode(getContext());
    }

    @Override
    public Throwable processErrorResponse(Throwable cause, String response) throws Throwable {
        // A body that is missing or not a JSON object goes to the base handler.
        if (response == null) {
            return super.processErrorResponse(cause, response);
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            return super.processErrorResponse(cause, response);
        }
        // The exception is returned, not thrown, so raising it is left to the caller of this hook.
        // A JSON body without an error key still goes to the base handler.
        if (jsonObject.has("error")) {
            String errorCode = jsonObject.getString("error");
            Exception throwable;
            // Matching ignores case, so unauthorized and UNAUTHORIZED both give
            // UnauthorizedException. Every other code becomes a plain Exception whose message is
            // the code.
            if (errorCode.equalsIgnoreCase("UNAUTHORIZED")) {
                throwable = new UnauthorizedException(errorCode);
            } else {
                throwable = new Exception(errorCode);
            }
            return throwable;
        }
        return super.processErrorResponse(cause, response);
    }

    @Override
    public User processResponse(String response) throws Exception {

        JSONObject objResponse = new JSONObject(response);

        Gson gson = GsonSingleton.getInstanceGson();
        // getString throws a JSONException when the reply has no user key, which fails the task
        // before Gson runs.
        String json = objResponse.getString("user");
        User user = gson.fromJson(json, User.class);

        return user;
	}
}
