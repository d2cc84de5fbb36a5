package com.alrarix.managers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.WidgetItem;
import com.draralor.imk.services.ICallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * Stores the item the home screen widget shows for each of its types (album, playlist, single,
 * radio, radio list), as the JSON of its exposed fields.
 */
@Instrumented
public class WidgetItemManager {

    private static final String TAG = WidgetItemManager.class.getSimpleName();
    private static final String PREFERENCES = "widget_items";

    private final Context context;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Inject
    public WidgetItemManager(@NonNull @ApplicationContext Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the stored item of the item's type; the callback runs once it is stored.
     */
    public void saveWidgetItem(@NonNull WidgetItem widgetItem, @Nullable ICallBack<Void> callBack) {
        getPreferences().edit()
                .putString(widgetItem.getType(), GsonInstrumentation.toJson(gson, widgetItem))
                .apply();
        if (callBack != null) {
            callBack.onCallBack(null);
        }
    }

    /**
     * The stored item of that type, or an empty item of that type when none is stored.
     */
    @NonNull
    public WidgetItem restoreWidgetItem(@NonNull @WidgetItem.Type String type) {
        String json = getPreferences().getString(type, null);
        if (json != null) {
            try {
                WidgetItem widgetItem = GsonInstrumentation.fromJson(gson, json, WidgetItem.class);
                if (widgetItem != null) {
                    return widgetItem;
                }
            } catch (Exception e) {
                GeneralLog.e(TAG, e);
            }
        }
        return new WidgetItem(type);
    }
}
