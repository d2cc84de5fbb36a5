package com.alrarix.parsers;

import android.text.TextUtils;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.DialogConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clase que transforma strings en Listas de {@link DialogConfig}.
 */
@Instrumented
public class DialogParser {
    /**
     * Parsea la cadena y la convierte en una lista de {@link DialogConfig}.
     *
     * @param response JSON con las alertas.
     * @return alertas o una lista vacia en caso de error.
     */
    public List<DialogConfig> parse(final String response) {
        // The response is a top-level JSON array of alerts, with no per-country selection. Empty
        // input and any failure, including malformed JSON, give an immutable empty list, so
        // callers must not add to it.
        try {
            if (!TextUtils.isEmpty(response)) {
                // An anonymous TypeToken subclass keeps the ArrayList<DialogConfig> type that
                // erasure would otherwise drop.
                Type listType = new TypeToken<ArrayList<DialogConfig>>() {
                }.getType();
                Gson gson = GsonSingleton.getInstanceGson();
                return GsonInstrumentation.fromJson(gson, response, listType);
            }
        } catch (Exception e) {
            GeneralLog.e(DialogParser.class.getSimpleName(), e);
        }
        return Collections.emptyList();
    }
}
