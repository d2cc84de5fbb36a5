/*
 * Fetches one page of a user's recently played entries with a GET to listLastPlayedContent, paging
 * by a start offset and a limit in the URL path. A successful body is parsed into
 * ListLastPlayedResponse and its activitySocialList is returned. An error body is parsed for a
 * code so that WITHOUT_SOCIAL_ID becomes WithOutSocialIdException; any other error, and any body
 * that fails to parse, is left to the base class handling.
 */
package com.alrarix.profile.model.tasks;

import android.content.Context;

import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.exceptions.WithOutSocialIdException;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ListLastPlayedTask extends AbstractRequestTask<List<EntityInfo>> {

    private int start = 0;
    private int limit = 0;
    private final String idUser;

    public ListLastPlayedTask(Context context, String idUser, int start, int limit) {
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
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint());

        url.append("social").append("/");
        url.append("listLastPlayedContent").append("/");
        url.append("appVersion").append("/");
        url.append("YOUR_APP_VERSION").append("/");
        url.append("appId").append("/").append("YOUR_APP_ID").append("/");

        // The segment is left out when the id is null or blank; note that this endpoint names the
        // key "idUser", not "id_user".
        if (idUser != null && idUser.trim().length() > 0) {
            url.append("idUser").append("/");
            url.append(idUser).append("/");
        }
        // start and limit are always sent, even when zero: start 0 with limit 20 appends
        // "start/0/limit/20/".
        url.append("start").append("/").append(start).append("/");
        url.append("limit").append("/").append(limit).append("/");

        url.append("ct").append("/").append(getCountryCode()).append("/");
        url.append("lang").append("/").append(getLanguage());

        return url.toString();
    }

	@Override
	public Throwable processErrorResponse(Throwable throwable, String response) throws Throwable {
		Throwable error;
		try {
			Gson gson = GsonSingleton.getInstanceGson();
			ListLastPlayedError listLastPlayedError = GsonInstrumentation.fromJson(gson, response, ListLastPlayedError.class);

			String errorCode = listLastPlayedError.getCode();

			// The constant comes first in equals, so a missing code gives false instead of
			// throwing.
			if ("WITHOUT_SOCIAL_ID".equals(errorCode)) {
				error = new WithOutSocialIdException();
			} else {
				error = super.processErrorResponse(throwable, response);
			}
		} catch (Exception e) {
			error = super.processErrorResponse(throwable, response);
		}
		return error;
	}

	@Override
    public List<EntityInfo> processResponse(String response) throws Exception {
        Gson gson = GsonSingleton.getInstanceGson();
        ListLastPlayedResponse responseObject = GsonInstrumentation.fromJson(gson, response, ListLastPlayedResponse.class);

        return responseObject.getActivitySocialList();
    }

    public static class ListLastPlayedResponse {
        private List<EntityInfo> activitySocialList = new ArrayList<>();

        public List<EntityInfo> getActivitySocialList() {
            return activitySocialList;
        }

        public void setActivitySocialList(List<EntityInfo> activitySocialList) {
            this.activitySocialList = activitySocialList;
        }
    }

	/**
	 * Shape of the error body; only code is read here.
	 */
	public static class ListLastPlayedError {

    	private String code;
		private String data;
		private String error;


    	public String getCode() {
			return code;
		}

		public String getData() {
			return data;
		}

		public String getError() {
			return error;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setData(String data) {
			this.data = data;
		}

		public void setError(String error) {
			this.error = error;
		}
	}
}
