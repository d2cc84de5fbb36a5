/*
 * Loads time machine carousel content from a URL, taken either from ApaManager metadata or passed
 * in, and returns the items in the order the reply names. The reply's order array lists keys, and
 * each key points to a sibling object that Gson turns into a TimeMachineItem.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.TimeMachineItem;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class TimeMachineTask extends AbstractRequestTask<List<TimeMachineItem>> {


    private String url;

    public TimeMachineTask(Context context) {
        super(context);
        // The URL is read once at construction, so this instance does not see a later metadata
        // change.
        url = ApaManager.getInstance().getMetadata().getTimeMachineConfig().getCarrouselsConfig();
    }

    public TimeMachineTask(Context context, String url){
        super(context);
        this.url = url;
    }


    @Override
    public int getMethod() {
        return 0;
    }


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public List<TimeMachineItem> processResponse(String response) throws Exception {
        List<TimeMachineItem> timeMachineList = new ArrayList<>();
        JSONObject objResponse = new JSONObject(response);

        // getJSONArray and getJSONObject throw a JSONException when order or a listed key is
        // missing, which fails the whole list. A key listed twice adds its item twice. For order
        // ["b","a"], the result holds the b item first.
        JSONArray jsonArrayOrder = objResponse.getJSONArray("order");
        int length = jsonArrayOrder.length();
        for (int i = 0; i < length; i++) {
            String key = jsonArrayOrder.getString(i);
            JSONObject jsonObjectContect = objResponse.getJSONObject(key);
            Gson gson = GsonSingleton.getInstanceGson();
            TimeMachineItem timeMachineItem = gson.fromJson(jsonObjectContect.toString(), TimeMachineItem.class);
            timeMachineList.add(timeMachineItem);
        }

        return timeMachineList;
    }
}
