/*
 * Fetches one country's states as a static JSON file from the static-files host and parses it with
 * the shared Gson instance into a StateResponse. setCountryCode must be called before the URL is
 * built, or the path will contain "null".
 */
package com.alrarix.credit_card.model.task;

import android.content.Context;

import com.alrarix.credit_card.model.dao.StateResponse;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

@Instrumented
public class StateTask extends AbstractRequestTask<StateResponse> {

    private String countryCode;

    public StateTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        // For example, with code "XYZ" the URL is the host followed by "address/XYZ.json". No
        // separator is added between the host value and "address/".
        return RequestMusicManager.getStaticFilesHost(getContext())
                + "address/"
                + countryCode
                + ".json";
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public StateResponse processResponse(String result) throws Exception {
        // Gson maps the file's keys through StateResponse's annotations. For an empty body
        // fromJson returns null instead of throwing.
        return GsonSingleton.getInstanceGson()
                .fromJson(result, StateResponse.class);
    }
}
