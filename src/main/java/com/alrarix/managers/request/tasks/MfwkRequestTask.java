/*
 * Base for requests to the Mfwk search host. Subclasses supply only the path through
 * getApiEndpoint, and getUrl joins it to the host from RequestMusicManager. It then appends the
 * query params built by getParams, where any param already in the endpoint's query string wins
 * over the default. Error replies must carry an errors array; the first entry's code and message
 * are copied into an MfwkException that wraps the original cause.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.MfwkException;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.Store;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MfwkRequestTask<E> extends AbstractRequestTask<E> {

	public static final String API_VERSION_VALUE = "v1.0";
	public static final String SECOND_API_VERSION = "v1.1";
	public static final String DEVICE_TYPE_VALUE = "music";
	public static final String AUTHPN_VALUE = "amco";
	public static final String AUTHPT_VALUE = "YOUR_AUTHPT";
	public static final String SOURCE_VALUE = "claromusica";
	public static final String PLATFORM_VALUE = "CM";
	public static final String FORMAT_VALUE = "json";
	public static final String AUTH_VALUE = "EMP";

	public static final String APP_ID_PARAM = "appId";
	public static final String APP_VERSION_PARAM = "appVersion";
	public static final String AUTHPN_PARAM = "authpn";
	public static final String AUTHPT_PARAM = "authpt";
	public static final String FORMAT_PARAM = "format";
	public static final String SOURCE_PARAM = "source";
	public static final String REGION_PARAM = "region";

	public static final String API_VERSION_PARAM = "api_version";
	public static final String DEVICE_TYPE_PARAM = "device_type";
	public static final String DEVICE_CATEGORY_PARAM = "device_category";
	public static final String PLATFORM_PARAM = "platform";
	public static final String DEVICE_ID_PARAM = "device_id";
	public static final String DEVICE_MANUFACTURER_PARAM = "device_manufacturer";
	public static final String DEVICE_MODEL_PARAM = "device_model";

	public static final String TOKEN_PARAM = "token";
	public static final String AUTH_PARAM = "auth_method";
	public final String COUNTRY_PARAM = "ct";

	/**
	 * Replaced with a new map on each getParams call and public, so it holds the params of the
	 * most recent URL build.
	 */
	public Map<String, String> mGetParams;

	public MfwkRequestTask(final Context context) {
		super(context);
	}

	public MfwkRequestTask(final Context context, final Fragment fragment) {
		super(context, fragment);
	}

	public abstract String getApiEndpoint();

	public String buildUrlWithParams(String baseUrl, Map<String, String> getParams){
		Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
		Uri originalUri = Uri.parse(baseUrl);
		// Example: if baseUrl ends in ?format=xml and getParams holds format=json, format=xml is
		// kept and only the other defaults are appended. A null map adds nothing.
		Set<String> queryParams= originalUri.getQueryParameterNames();
		if(getParams != null){
			// parameters already present in the base url are kept as they are
			for (Map.Entry<String, String> param: getParams.entrySet()) {
				if(!queryParams.contains(param.getKey())){
					uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
				}
			}
		}
		return uriBuilder.build().toString();
	}

	/**
	 * Public and overridable, so subclasses can extend the returned map. The region comes from the
	 * stored country code through Store.getCountryNameDLA, and device_category from
	 * MyApplication.isTablet().
	 */
	public Map<String, String> getParams() {
		mGetParams = new HashMap<>();
		//add basic params
		mGetParams.put(AUTHPN_PARAM, AUTHPN_VALUE);
		mGetParams.put(AUTHPT_PARAM, AUTHPT_VALUE);
		mGetParams.put(FORMAT_PARAM, FORMAT_VALUE);
		mGetParams.put(API_VERSION_PARAM, API_VERSION_VALUE);
		mGetParams.put(REGION_PARAM, Store.getCountryNameDLA(Store.getCountryCode(mContext)));
		mGetParams.put(DEVICE_MODEL_PARAM, "android");
		mGetParams.put(DEVICE_TYPE_PARAM, DEVICE_TYPE_VALUE);
		mGetParams.put(DEVICE_MANUFACTURER_PARAM, Build.MANUFACTURER);
		mGetParams.put(DEVICE_CATEGORY_PARAM, MyApplication.isTablet() ? "tablet" : "mobile");
		return mGetParams;
	}

    @Override
	public String getUrl() {
		// The inherited url field is overwritten on every call, so it always matches the last URL
		// built.
		url = RequestMusicManager.getMfwkSearchHost(mContext) + getApiEndpoint();
		url = buildUrlWithParams(url, getParams());
		return url;
	}

	@Override
	public Throwable processErrorResponse(final Throwable originalCause, final String response) throws Throwable {
		JSONObject json = new JSONObject(response);
		// Only the first entry of errors is used. A body without an errors array, with an empty
		// one, or with a first entry lacking code or message makes these calls throw, and that
		// exception leaves the method instead of an MfwkException.
		JSONArray errors = json.getJSONArray("errors");
		String errorCode = errors.getJSONObject(0).getString("code");
		String errorMessage = errors.getJSONObject(0).getString("message");

		MfwkException mfwkException = new MfwkException(originalCause);
		mfwkException.setApiErrorCode(errorCode);
		mfwkException.setApiErrorMessage(errorMessage);
		return mfwkException;
	}
}
