package com.alrarix.common.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Static logging helpers. Every overload goes through log, which does nothing unless LOG_ENABLED
 * is true.
 */
public abstract class GeneralLog {

    /**
     * Indica si el log está habilitado
     */
    public static boolean LOG_ENABLED;

    /**
     * Formato en el que se presentará el msj
     */
    private static final String LOG_FORMAT = "%1$s\n%2$s";

    /**
     * Nombre del logger
     */
    private static String LOG_TAG = "ClaroMusica";

    //Tipos de logs
    public static void w(final String msg, final Object... args) {
        log(LOG_TAG, Log.WARN, null, msg, args);
    }

    /**
     * Passes no message, so the text falls back to the throwable's own message.
     */
    public static void e(Throwable thr) {
        log(LOG_TAG, Log.ERROR, thr, null);
    }

    public static void d(final String msg, final Object... args) {
        log(LOG_TAG, Log.DEBUG, null, msg, args);
    }

    public static void i(final String msg, final Object... args) {
        log(LOG_TAG, Log.INFO, null, msg, args);
    }

    public static void e(final String msg, final Object... args) {
        log(LOG_TAG, Log.ERROR, null, msg, args);
    }

    public static void d(final String tag, final String msg, final Object... args) {
        log(tag, Log.DEBUG, null, msg, args);
    }

    public static void i(final String tag, final String msg, final Object... args) {
        log(tag, Log.INFO, null, msg, args);
    }

    public static void w(final String tag, final String msg,
                         final Object... args) {
        log(tag, Log.WARN, null, msg, args);
    }

    public static void e(final String tag, final String msg,
                         final Object... args) {
        log(tag, Log.ERROR, null, msg, args);
    }

    public static void w(final String tag, final Throwable thr) {
        log(tag, Log.WARN, thr, null);
    }

    public static void e(final String tag, final Throwable thr) {
        log(tag, Log.ERROR, thr, null);
    }

    /**
     * Inicializa el LOG del proyecto, deshabilitado
     */
    public static void init() {
        // Leaves logging off.
        LOG_ENABLED = false;
    }

    /**
     * Arma el mensaje de log cuando LOG_ENABLED está activo
     *
     * @param tag  el LOG_TAG principal de todas las librerias
     * @param type Tipo de log
     * @param thr  Error a incluir en el mensaje
     * @param msg  Para el log
     * @param args argumentos
     */
    private static void log(final String tag, final int type,
                            final Throwable thr, final String msg,
                            final Object... args) {
        if (LOG_ENABLED) {
            if (tag != null) {
                tag.isEmpty();
            }
            String content = msg != null ? msg : "";
            // msg is treated as a format string only when args are given. d("50%") stays "50%",
            // while d("%d%%", 50) gives "50%".
            if (args != null && args.length > 0) {
                content = String.format(content, args);
            }

            if (thr != null) {
                content = String.format(
                        LOG_FORMAT,
                        (!content.isEmpty() ? content : thr.getMessage()),
                        Log.getStackTraceString(thr));
            }
        }
    }

    public static void logException(Throwable ex) {
        // Attributes default to an empty map.
        logException(ex, new HashMap<>());
    }

    public static void logException(Throwable ex, @NonNull HashMap<String, Object> otherAttr) {
        // Goes to the local log first, which only acts when enabled, then always to Crashlytics
        // and NewRelic.
        GeneralLog.e(ex);
        ExceptionsHandler.logException(ex,otherAttr);
    }

}
