/*
 * Extracts an ordered list of DJ ids as an int array from the country array, or the "default"
 * array, of the response, using Gson.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;

@Instrumented
public class DjsOrderParser extends AbstractParser<int[]> {

    public DjsOrderParser(String country) {
        super(country);
    }

    @Override
    public int[] parse(String jsonString) throws JSONException {
        int []listId;
        if (jsonString == null) {
            // Only null is screened here; an empty string goes on to getArrayObject.
            return new int[0];
        }
        try {
            JSONArray jsonArray = getArrayObject(jsonString);
            Type collectionType = new TypeToken<int[]>() {
            }.getType();
            listId = GsonInstrumentation.fromJson(new Gson(), JSONArrayInstrumentation.toString(jsonArray), collectionType);
        } catch (Exception e) {
            GeneralLog.e(e);
            listId = new int[0];
        }
        return listId;
    }
}
