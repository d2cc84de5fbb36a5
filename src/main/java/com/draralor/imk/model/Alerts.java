/*
 * Stores alert definitions from a JSON array in the application's in-memory cache and reads them
 * back as JSONObjects. parseAlersContent keys each array element by its first JSON key and adds or
 * removes it according to saveData. getContentFromDoc looks up a stored element by that key and
 * parses it again.
 */
package com.draralor.imk.model;

import com.alrarix.common.utils.GeneralLog;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.application.MyApplication;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Alerts {
	
	private final static String TAG = Alerts.class.getSimpleName();

	public final static String TAG_ALERT_DIALOG = "alert";
	
	/**
	 * load content from cache
	 * @return null if not load content, else JSONObject with content load
	 */
	public static JSONObject getContentFromDoc(String tagCaller){
		JSONObject jsonObject =  null;
		try{
			if(tagCaller != null && !tagCaller.isEmpty()) {
				String value = MyApplication.getCacheHelper().getMemCache(tagCaller);
				if(value != null){
					// The cached text is the whole array element, so the result still wraps the
					// key, as in {"key":{...}}.
					jsonObject =  new JSONObject(value);
				}
			}
		}catch (JSONException e) {
			// Malformed cached text is logged and null is returned.
			GeneralLog.d("Error Json", e.getMessage());
		}
		return jsonObject;
	}
	
	/**
	 * parse and cache alerts content
	 */
	public static void parseAlersContent(boolean saveData, JSONArray jsonArrayAlerts){
		if(jsonArrayAlerts != null){

			try {
				for (int i = 0; i < jsonArrayAlerts.length(); i++) {
					JSONObject object = jsonArrayAlerts.getJSONObject(i);
					Iterator<String> iterator = object.keys();
					String key;
					// Only the first key the iterator yields names the entry. Any other keys stay
					// inside the stored text.
					if(iterator.hasNext()){
						key = iterator.next();
					}else{
						// An element with no keys at index 2 is keyed "alert2".
						key = TAG_ALERT_DIALOG+i;
					}
					if(saveData){
						MyApplication.getCacheHelper().addMemCache(key, object.toString());
					}else{
						MyApplication.getCacheHelper().deleteFromCache(key);
					}
				}
			} catch (JSONException e) {
				// A JSONException ends the loop. Earlier elements remain added or removed, and
				// later ones are skipped.
				GeneralLog.e(TAG, "Error to parse Json: "+e.getMessage());
			}
		}
	}
}
