/*
 * Room type converters that store a List<String> field as a JSON array string and rebuild it when
 * reading, using Gson through New Relic's GsonInstrumentation wrappers.
 */
package com.alrarix.databasemanager.downloads;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.List;

@Instrumented
public class StringListConverter {

    @TypeConverter
    public String listToString(List<String> list) {
        return GsonInstrumentation.toJson(new Gson(), list);
    }

    @TypeConverter
    public List<String> stringToList(String value) {
        // The anonymous TypeToken subclass captures the full generic type, so Gson builds a List
        // of String rather than an untyped list.
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return GsonInstrumentation.fromJson(new Gson(), value, listType);
    }
}
