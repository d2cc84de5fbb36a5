package com.alrarix.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Map;

public class ExceptionsHandler {

    /**
     * Inicializa la NewRelic's Api.
     * @param newRelicToken Token de NewRelic
     * @param context Contexto de la App
     */
    public static void init(String newRelicToken, Context context){
        NewRelic.withApplicationToken(newRelicToken)
                .withDefaultInteractions(true)
                .withCrashReportingEnabled(true)
                .withHttpResponseBodyCaptureEnabled(true)
                .withInteractionTracing(true)
                .start(context);
    }

    /**
     * Registra una nueva excepción en Crashlytics y con
     * NewRelic.recordHandledException.
     * @param ex error a registrar.
     * @param attrs valores a agregar con el error.
     */
    public static void logException(@NonNull Throwable ex, @NonNull HashMap<String, Object> attrs){
        for (Map.Entry<String, Object> entry : attrs.entrySet()){
            // Only values are logged, not keys. A null value becomes the text "null".
            String value = entry.getValue() == null ? "null" : entry.getValue().toString();
            FirebaseCrashlytics.getInstance().log(value);
        }
        // Breadcrumb logs are written first so they are attached to this recorded exception.
        FirebaseCrashlytics.getInstance().recordException(ex);
        // NewRelic takes an Exception, so any other Throwable, such as an Error, is wrapped with
        // the original as its cause.
        if(ex instanceof Exception){
            NewRelic.recordHandledException((Exception)ex, attrs);
        } else {
            NewRelic.recordHandledException(new Exception(ex), attrs);
        }
    }

    /**
     * Elimina un valor almacenado por el nombre del key.
     * @param key nombre de la llave de la variable a eliminar.
     */
    public static void removeAttribute(@NonNull String key){
        NewRelic.removeAttribute(key);
        // Crashlytics has no removal here, so the key is overwritten with an empty string.
        FirebaseCrashlytics.getInstance().setCustomKey(key,"");
    }

    /**
     * Almacena una variable de tipo String con su respectivo key, para poder obtener valores significativos
     * al registrar un error.
     * @param key nombre del key que tendrá esta variable.
     * @param attr valor a guardar.
     */
    public static void setAttribute(@NonNull String key, @NonNull String attr){
        NewRelic.setAttribute(key, attr);
        // Both services receive the same key and value.
        FirebaseCrashlytics.getInstance().setCustomKey(key,attr);
    }

    /**
     * Setea el ID del usuario actual, de esta forma cuando se registra un error
     * se pueden identificar los errores por usuario.
     * @param currentUserId ID actual del usuario.
     */
    public static void setUserId(@NonNull String currentUserId){
        NewRelic.setUserId(currentUserId);
        FirebaseCrashlytics.getInstance().setUserId(currentUserId);
    }

}
