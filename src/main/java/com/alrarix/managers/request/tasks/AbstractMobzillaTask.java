/*
 * Static helpers for radio station tasks. They build full request URLs by prefixing a relative
 * path with the radio endpoint from RequestMusicManager, format search query strings, and turn a
 * parameter map into a URL-encoded query string. The helpers hold no state, so they combine
 * freely. For example, a map from getDefaultParams can be encoded by httpBuildQuery, appended
 * after a service path and passed to REQUEST_URL_.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractMobzillaTask<R> extends AbstractRequestTask<R>
{
    private static final String TAG = "AbstractMobzillaTask";
    public static final String SERVICE_DARSTATIONS_ASPX = "/darstations.aspx";
    public static final String SERVICE_DARSTATIONS = "/darstations.php";
    public static final String SERVICE_PLAYLIST = "/playlist.php";
    public static final String SERVICE_UBERSTATIONURL = "/uberstationurl.php";

    public static final String API_CALLBACK = "json";
    public static final String API_PARTNER_TOKEN = "YOUR_PARTNER_TOKEN";
    public static final String API_INTL = "1";

    public AbstractMobzillaTask(final Context context)
    {
        super(context);
    }
    /**
     * Creates the URL that should be requested to search information about stations
     */
    public static String SEARCH_REQUEST_URL_(StringBuilder requestUri)
    {
        // The radio endpoint is resolved and cached by RequestMusicManager, so this prefix
        // reflects that cache until resetEndPoints runs.
        StringBuilder builder = new StringBuilder(RequestMusicManager.getRadioEndPoint());
        builder.append(requestUri);
        GeneralLog.i(TAG, "URL " + "SEARCH_REQUEST_URL_" + builder);
        return builder.toString();
    }


    public static String REQUEST_URL_(@NonNull StringBuilder requestUri)
    {
        // Gives the same result as SEARCH_REQUEST_URL_; only the label in the log line differs.
        StringBuilder builder = new StringBuilder(RequestMusicManager.getRadioEndPoint());
        builder.append(requestUri);
        GeneralLog.i(TAG, "URL " + "SEARCH_URL_" + builder);

        return builder.toString();
    }


    public static String callSignQuery(String query)
    {
        // For query "abc" this yields "@callsign+abc"; the query itself is not encoded here.
        return "@callsign" + '+' + query;
    }

    public static String liveQuery(String query)
    {
        // For query "abc" this yields "@(artist,title)+abc", again unencoded.
        return "@(artist,title)" + '+' + query;
    }

    public static HashMap<String, String> getDefaultParams()
    {
        // A new map on each call, so callers can add or overwrite entries freely. intl and exact
        // both carry the value of API_INTL.
        HashMap<String, String> loHashmap = new HashMap<>();
        loHashmap.put("intl", API_INTL);
        loHashmap.put("exact", API_INTL);
        loHashmap.put("partner_token", API_PARTNER_TOKEN);
        return loHashmap;
    }

    public static String httpBuildQuery(HashMap<String, String> values) {

        StringBuilder sb = new StringBuilder();

        // HashMap iteration order is not defined, so the order of pairs in the output can vary
        // between maps.
        Iterator<Map.Entry<String, String>> entrySetIterator = values.entrySet().iterator();
        while (entrySetIterator.hasNext()) {
            Map.Entry<String, String> entry = entrySetIterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Null, empty and the literal text "null" in any case are skipped, so such keys vanish
            // from the query.
            if(value != null && value.length() > 0 && !value.equalsIgnoreCase("null"))
            {
                try
                {
                    // Only values are encoded; keys are appended as given. With UTF-8 the value "a
                    // b" becomes "a+b".
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    sb.append(key);
                    sb.append('=');
                    sb.append(encodedValue);
                    sb.append('&');
                }
                catch (UnsupportedEncodingException e)
                {
                    GeneralLog.e(e);
                }
            }

        }

        // Drop the trailing '&' when at least one pair was written
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

}
