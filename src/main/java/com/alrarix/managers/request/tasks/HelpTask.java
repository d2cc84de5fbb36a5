/*
 * Fetches the store's frequently asked questions from the URL that Request_URLs builds for the
 * stored country, and maps the JSON array to Question objects.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.models.Question;
import com.android.volley.Request;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.services.Request_URLs;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The frequently asked questions of the store: a JSON array of questions with their answers.
 */
public class HelpTask extends AbstractRequestTask<List<Question>> {

    public HelpTask(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return Request_URLs.REQUEST_URL_FAQ(getCountryCode());
    }

    @Override
    public List<Question> processResponse(String response) throws Exception {
        Type type = new TypeToken<List<Question>>() {
        }.getType();
        List<Question> questions = GsonSingleton.getInstanceGson().fromJson(response, type);
        // An empty body parses to null, which is replaced by an empty list, so callers can show
        // the result without a null check.
        return questions != null ? questions : new ArrayList<>();
    }
}
