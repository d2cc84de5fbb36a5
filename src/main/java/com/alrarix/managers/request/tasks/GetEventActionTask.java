/*
 * Fetches the user's action on one event, always with content type concert. Unless raw is set, it
 * reduces the body to the code of the first action.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's answer (going, maybe, not going) to an event: its action code, or "" when the user
 * gave none; with raw set, the body as it came.
 */
public class GetEventActionTask extends AbstractRequestTask<String> {

    private static final String CONTENT_TYPE = "concert";

    private final String eventId;
    private final boolean raw;

    public GetEventActionTask(Context context, String eventId) {
        this(context, eventId, false);
    }

    public GetEventActionTask(Context context, String eventId, boolean raw) {
        super(context);
        this.eventId = eventId;
        this.raw = raw;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_GET_EVENT_ACTION(getCountryCode(), eventId, CONTENT_TYPE);
    }

    @Override
    public String processResponse(String response) throws Exception {
        // Raw mode returns the body untouched and skips JSON parsing, so a malformed body does not
        // fail here.
        if (raw) {
            return response;
        }
        JSONObject json = new JSONObject(response);
        JSONArray actions = json.optJSONArray("actions");
        // Only the first entry counts, so {"success":true,"actions":[{"action":"going"}]} gives
        // "going". A false success flag, an empty array or a missing "action" key gives "".
        if (json.optBoolean("success") && actions != null && actions.length() > 0) {
            return actions.getJSONObject(0).optString("action");
        }
        return "";
    }
}
