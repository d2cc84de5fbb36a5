/*
 * Turns ticker JSON into Ticker objects, and stores or removes raw ticker entries in the
 * application's memory cache. parseTicker builds one instance from a JSON object, copies only the
 * keys that are present and always sets the given name. parseTickersDynamic walks an array and
 * takes each entry's cache key from that entry's first key. Depending on the save flag, it then
 * either caches the entry's JSON text or deletes that key. The runnable is not read from JSON and
 * can only be set through its setter.
 */
package com.draralor.imk.model;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Ticker {
    // Log tag used by the error messages in parseTickersDynamic.
    private static final String TAG = Ticker.class.getSimpleName();

    public static final String TAG_TICKER = "ticker";
    public static final String TAG_TICKER_DEFAULT = "tickerDefault";

    private String text;
    private int timer;
    private String action;
    private String tickerName;
    // Holds the value of the backgroundHexColor key.
    private String background;
    private String textHexColor;

    // Filled from the metricasNew key, not from a key with the field's own name.
    private String metricas;

    private Runnable runnable;

    private static String[] tickers = { TAG_TICKER_DEFAULT };

    // Returns null when jTicker is null. Otherwise each field whose key is missing keeps its
    // default (null, or 0 for the timer), while the name always comes from the argument.
    public static Ticker parseTicker(JSONObject jTicker, final String tickerName) {
        Ticker ticker = null;

        if (jTicker != null) {
            ticker = new Ticker();

            if (jTicker.has("timer")) {
                // The value is read as text, so a JSON number such as 5 reaches Util.toInt as "5";
                // 0 is the fallback passed along with it.
                ticker.setTimer(Util.toInt(jTicker.optString("timer"), 0));
            }

            if (jTicker.has("text")) {
                ticker.setText(jTicker.optString("text"));
            }

            if (jTicker.has("backgroundHexColor")) {
                ticker.setBackground(jTicker.optString("backgroundHexColor"));
            }

            if (jTicker.has("textHexColor")) {
                ticker.setTextHexColor(jTicker.optString("textHexColor"));
            }

            if (jTicker.has("action")) {
                ticker.setAction(jTicker.optString("action"));
            }

            if (jTicker.has("metricasNew")) {
                ticker.setMetricas(jTicker.optString("metricasNew"));
            }

            ticker.setTickerName(tickerName);
        }

        return ticker;
    }

    // Inside this method the parameter tickers hides the static field of the same name. Entries
    // are handled in order, and a JSONException, such as from an element that is not an object,
    // ends the loop. Earlier entries stay cached or deleted and later ones are skipped.
    public static void parseTickersDynamic(boolean save, final JSONArray tickers) {
        if(tickers != null) {
            try {
                for (int i = 0; i < tickers.length(); i++) {
                    final JSONObject jTicker = tickers.getJSONObject(i);
                    Iterator<String> keys = jTicker.keys();

                    // The first key of each entry names the ticker; otherwise a default name by index is used
                    String tickerKey = TAG_TICKER_DEFAULT + i;

                    // Example: at index 2, {"tickerHome":{...}} uses the key tickerHome, while an
                    // empty {} uses tickerDefault2.
                    if (keys.hasNext())
                        tickerKey = keys.next();

                    if (save) {
                        // The whole entry, including its naming key, is cached as JSON text, not
                        // only the inner value.
                        MyApplication.getCacheHelper().addMemCache(tickerKey, jTicker.toString());
                    } else {
                        MyApplication.getCacheHelper().deleteFromCache(tickerKey);
                    }
                }
            } catch (JSONException e) {
                GeneralLog.e(TAG, "Error to parse Json: " + e.getMessage());
            }
        } else {
            // A null array is only logged; no cache entry is touched.
            GeneralLog.e(TAG, "Tickers is null");
        }
    }

    public String getAction() {
        return action;
    }

    public String getBackground() {
        return background;
    }

    public String getMetricas() {
        return metricas;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public String getText() {
        return text;
    }

    public String getTextHexColor() {
        return textHexColor;
    }

    public int getTimer() {
        return timer;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setMetricas(String metricas) {
        this.metricas = metricas;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextHexColor(String textHexColor) {
        this.textHexColor = textHexColor;
    }

    public void setTickerName(String tickerName) {
        this.tickerName = tickerName;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }
}
