/*
 * Sends recently played entries to the social addLastPlayedContent endpoint as a POST. The
 * constructors turn each EntityInfo into a LastPlayed record right away. getBody joins these
 * records into a contentList array, and getUrl builds the path using the user id read from shared
 * preferences. processResponse parses the reply as a list of LastPlayed, rejects an empty list,
 * and logs an AddRecentException for each entry flagged as an error before returning the list.
 */
package com.alrarix.profile.model.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.databasemanager.recently_played.EntityInfo;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.profile.model.LastPlayed;
import com.alrarix.profile.model.exception.AddRecentException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class AddLastPlayedTask extends AbstractRequestTask<List<LastPlayed>> {

    private final String idUser;
    private final List<LastPlayed> addLastPlayedTasks = new ArrayList<>();

    public AddLastPlayedTask(Context context, EntityInfo entityInfo) {
        super(context);

        // The user id is read once, at construction; if it is null or blank, getUrl leaves out the
        // id_user segment.
        idUser = User.loadSharedPreference(context).getUserId();
        setPostParams(Collections.singletonList(entityInfo));
    }

    public AddLastPlayedTask(Context context, List<EntityInfo> entityInfoList) {
        super(context);

        idUser = User.loadSharedPreference(context).getUserId();
        setPostParams(entityInfoList);
    }

	@SuppressLint("CheckResult")
	private void sendErrorAnalytics(List<LastPlayed> response) {
		for (LastPlayed data : response) {
			if (data.isError()) {
				HashMap<String, Object> extraDataSend = new HashMap<>();
				extraDataSend.put(data.getType(), data.getId());
				GeneralLog.logException(new AddRecentException(), extraDataSend);
			}
		}
	}

    /**
     * Records are appended in input order, so the body lists them in the same order; an empty
     * input gives "contentList=[]".
     */
    private void setPostParams(List<EntityInfo> entityInfoList) {
        int length = entityInfoList.size();
        for (int i = 0; i < length; i++) {
            EntityInfo info = entityInfoList.get(i);
            addLastPlayedTasks.add(
                    new LastPlayed(
                            info.getEntityType(),
                            info.getId(),
                            info.getDateFormat()));
        }
    }

    @Override
    public byte[] getBody() {
        StringBuilder postParams = new StringBuilder();
        try {

            int length = addLastPlayedTasks.size();
            for (int i = 0; i < length; i++) {
                postParams.append(addLastPlayedTasks.get(i).toString());
                if (i < length - 1) {
                    postParams.append(",");
                }
            }

            String json = "contentList=["+postParams.toString()+"]";
            return json.getBytes();
        } catch (Exception e) {
            GeneralLog.e(e);
        }

        return postParams.toString().getBytes();
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint());

        url.append("social").append("/");
        url.append("addLastPlayedContent").append("/");

        url.append("appId").append("/");
        url.append("YOUR_APP_ID").append("/");

        url.append("appVersion").append("/");
        url.append("YOUR_APP_VERSION").append("/");

        // The id segment is left out when the id is null or only whitespace.
        if (idUser != null && idUser.trim().length() > 0) {
            url.append("id_user").append("/");
            url.append(idUser).append("/");
        }

        url.append("ct").append("/").append(getCountryCode()).append("/");
        url.append("lang").append("/").append(getLanguage());

        return url.toString();
    }

	@Override
    public List<LastPlayed> processResponse(String response) throws Exception {
        List<LastPlayed> addLastPlayedTaskList = null;
        Gson gson = GsonSingleton.getInstanceGson();
        Type listType = new TypeToken<ArrayList<LastPlayed>>(){}.getType();
        addLastPlayedTaskList = GsonInstrumentation.fromJson(gson, response, listType);

	    if (addLastPlayedTaskList.isEmpty()) throw new Exception("List is empty");

        sendErrorAnalytics(addLastPlayedTaskList);

        return addLastPlayedTaskList;
    }

    public static class AddLastPlayedResponse {

        private List<LastPlayed> lastPlayedList = new ArrayList<>();

        public List<LastPlayed> getLastPlayedList() {
            return lastPlayedList;
        }

        public void setLastPlayedList(List<LastPlayed> lastPlayedList) {
            this.lastPlayedList = lastPlayedList;
        }
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
