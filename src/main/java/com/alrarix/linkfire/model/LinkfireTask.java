/*
 * Sends the items of one LinkfireRequest as JSON to the Linkfire endpoint taken from the app
 * metadata. getBody serializes the request into an object with the token, creation value,
 * reference and an items array built by getAttributions, and getRequestHeaders adds an
 * authorization header from string resources. Any response counts as success, since
 * processResponse ignores the body.
 */
package com.alrarix.linkfire.model;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class LinkfireTask extends AbstractRequestTask<Boolean> {

    private final LinkfireRequest request;
    private final Context context;
    public LinkfireTask(Context context, final LinkfireRequest request) {
        super(context);
        this.request = request;
        this.context = context;
    }

    /**
     * One JSON object per item, in list order, with its name, category, type, id and action.
     */
    private JSONArray getAttributions() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Linkfire linkfire : request.getItems()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(request.NAME_KEY, linkfire.getName());
            jsonObject.put(request.CATEGORY_KEY, linkfire.getCategory());
            jsonObject.put(request.TYPE_KEY, linkfire.getType());
            jsonObject.put(request.ID_KEY, linkfire.getId());
            jsonObject.put(request.ACTION_KEY, linkfire.getAction());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(request.TOKEN_KEY, request.getVisitorToken());
            jsonObject.put(request.CREATION_KEY, request.getCreated());
            jsonObject.put(request.REFERENCE_KEY, request.getReference());
            jsonObject.put(request.ITEMS_KEY, getAttributions());
        } catch (JSONException e) {
            GeneralLog.e(e);
        }
        // getBytes without a charset uses the platform default encoding.
        return JSONObjectInstrumentation.toString(jsonObject).getBytes();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token comes from the application context's resources, while the header name and
        // bearer format come from this task's context; the format string takes the token as its
        // argument.
        String token = MyApplication.getAppContext().getString(R.string.linkfire_token);
        headers.put(context.getString(R.string.linkfire_authorization), context.getString(R.string.linkfire_bearer, token));
        return headers;
    }

    @Override
    public Boolean processResponse(String response) throws Exception {
        // Returns true for any response text.
        return true;
    }

    @Override
    public String getBodyContent() {
        // Content type of the body built by getBody.
        return "application/json";
    }

    @Override
    public String getUrl() {
        return ApaManager.getInstance().getMetadata().getLinkfireConfig().getEndpoint();
    }

}
