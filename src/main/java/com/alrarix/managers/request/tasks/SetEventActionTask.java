/*
 * Posts an action on a concert event to the event-action URL for the current country and returns
 * the reply's success flag. The action, event id and headline are all fixed at construction.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.services.Request_URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetEventActionTask extends AbstractRequestTask<Boolean> {


    private final String action;
    private final String eventId;
    private final String eventHeadline;

    public SetEventActionTask(Context context, String action, String eventId, String eventHeadline) {
        super(context);
        this.action = action;
        this.eventId = eventId;
        this.eventHeadline = eventHeadline;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("contentId", eventId);
        // contentType is fixed to concert, and contentName carries the headline given to the
        // constructor.
        params.put("contentType", "concert");
        params.put("contentName", eventHeadline);
        return params;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_ADD_EVENT_ACTION(getCountryCode());
    }

    @Override
    public Boolean processResponse(String data) throws Exception {
        // A missing or non-boolean success throws JSONException rather than returning false.
        JSONObject root = new JSONObject(data);
        return root.getBoolean("success");
    }
}
