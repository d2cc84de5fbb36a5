/*
 * Base for the app's request tasks, providing a user agent string, country and language lookups,
 * and default headers. getRequestHeaders starts from the parent's header map. It fills in the
 * device id, authentication token, version and app headers only where a key is absent, so values
 * already present take precedence. The token comes from getTokenWap, which catches any exception
 * and returns an empty string when the context is null.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.alrarix.monitor.MonitorNetwork;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Encrypt;
import com.draralor.imk.utils.Util;

import java.util.Map;

public abstract class AbstractRequestTask<E> extends RequestTask<E>
{
    public static final String APP_VERSION = "YOUR_APP_VERSION_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String USER_AGENTE_SO = "Android";
    public static final String USER_AGENTE_PREFIX = "Claro Musica";
    public static final String VERSION_HEADER_VALUE = "4.0";
    public static final String AUTHENTICATION_HEADER = "Authentication";
    public static final String DEVICE_ID_HEADER = "deviceId";
    public static final String VERSION_HEADER = "Version";
    public static final String ANDROID_APP_HEADER = "AndroidApp";
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String VERIFY_ELIGIBLE = "0";
    public static final String TAG_ONLY = "0";
    public static final String SANDBOX_TOKEN = "YOUR_SANDBOX_TOKEN";

    public static final int DEFAULT_QTD_RESULTS = 100;

    public static final int DEFAULT_QTD_RESULTS_LIST_FAVORITE_PHONOGRAM = 2000;

    public AbstractRequestTask(Context context)
    {
        super(context);
    }

    public AbstractRequestTask(Context context, Fragment fragment)
    {
        super(context, fragment);
    }

    public static String getUserNameAgent()
    {

        return USER_AGENTE_PREFIX + " " + USER_AGENTE_SO;

    }

    /**
     * Joins prefix, OS name, app version and platform release into the shape "<prefix>
     * Android/<appVersion> (Linux;Android <release>)", with no space after "Linux;".
     */
    public static String getUserAgent()
    {
        return getUserNameAgent() +
                "/" + Util.getVersionApp(MyApplication.getAppContext()) +
                " (Linux;" + USER_AGENTE_SO + " " + Build.VERSION.RELEASE + ")";
    }

    public String getCountryCode()
    {
        return Store.getCountryCode(mContext);
    }

    public String getLanguage()
    {
        return DiskUtility.getInstance().getLanguage();
    }

    @Override
    public String getApi()
    {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public Map<String, String> getRequestHeaders()
    {
        // Stores the parent's map in the shared requestHeaders field, so the puts below change
        // that same map.
        requestHeaders = super.getRequestHeaders();

        // Each block adds a header only when absent, so repeated calls never overwrite earlier or
        // subclass-set values.
        if (!requestHeaders.containsKey(DEVICE_ID_HEADER))
        {
            String DeviceId = Encrypt.getCMDeviceId(mContext);
            requestHeaders.put(DEVICE_ID_HEADER, DeviceId);
        }

        if (!requestHeaders.containsKey(AUTHENTICATION_HEADER))
        {
            String tokenWap = getTokenWap();
            // Authentication is left out entirely when the token is empty, rather than sent blank.
            if (Util.isNotEmpty(tokenWap))
                requestHeaders.put(AUTHENTICATION_HEADER, tokenWap);
        }


        if (!requestHeaders.containsKey(VERSION_HEADER))
        {
            requestHeaders.put(VERSION_HEADER, VERSION_HEADER_VALUE);
        }

        if (!requestHeaders.containsKey(ANDROID_APP_HEADER))
        {
            requestHeaders.put(ANDROID_APP_HEADER, mContext.getString(R.string.ANDROID_APP_HEADER));
        }

        return requestHeaders;
    }

    /**
     * Obtiene el token de usuario
     *
     * @return Token
     */
    public String getTokenWap()
    {
        String token = "";
        try
        {
            // A missing context yields an empty token instead of a failure.
            if (mContext == null)
                return "";

            token = LoginRegisterReq.getToken(mContext);
        }
        catch (Exception ignored)
        {
        }
        // Any exception from the token lookup is swallowed, leaving the empty default as the
        // result.
        return token;
    }

    @Override
    public void startMonitorNetwork()
    {
        MonitorNetwork.getInstance().checkConnection();
    }

    @Override
    public boolean validateInstanceOfActivity(Context c)
    {
        return MonitorNetwork.getInstance().validateInstanceOfActivity(c);
    }


}
