/*
 * Converts JSON text from a server into a list of lists of string maps, then searches or edits
 * that structure by key. loadJSON reads the text as an object first and hands it to parseNodes. If
 * that fails, it reads the text as a top-level array through parseListItemJSON and
 * loadJSONListByArray, and parseItemJSONArray flattens any nested arrays. Each top-level key of an
 * object yields one or more inner lists, and array rows are tagged with their parent key so
 * getDatasByTag can find them later. Errors are logged through GeneralLog and become null or
 * skipped entries instead of being thrown, except in renameField.
 */
package com.draralor.imk.services;

import com.alrarix.common.utils.GeneralLog;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class JSON {
	
	private static final String LOG_CONSTANT = JSON.class.getName();
	private static final String LOG_MSG = "";

	/**
	 * Returns a shallow copy of the first inner list whose first map contains tag, which matches
	 * rows that loadJSONListByArray tagged with their parent key; the maps themselves are shared.
	 * A null or empty tag, or no match, gives an empty list. For example, parsing
	 * {"genres":[{"id":"1"}]} gives [[{id=1, genres=genres}]], so the tag "genres" returns [{id=1,
	 * genres=genres}].
	 */
	public static ArrayList<HashMap<String, String>> getDatasByTag(String tag,
			ArrayList<ArrayList<HashMap<String, String>>> serverSearchDatas) {

		if (tag == null || tag.equals("")) {
			return new ArrayList<HashMap<String, String>>();
		} else {
		
			Iterator<ArrayList<HashMap<String, String>>> iter = serverSearchDatas.iterator();
			
			while (iter.hasNext()) {
				ArrayList<HashMap<String, String>> serverItem = iter.next();
				// Only the first row is checked, so a tag that appears only in later rows is not
				// found.
				if (!serverItem.isEmpty() && serverItem.get(0).containsKey(tag)) {
					ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
					for (HashMap<String, String> serverInnerItem : serverItem) {
						listItems.add(serverInnerItem);
					}
					return listItems;
				}
			}
			
		}
		
		return new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Scans outer lists, then inner lists, in order and returns the first map holding key, or
	 * null. A null searchDatas throws inside the try, is logged, and also yields null.
	 */
	public static HashMap<String, String> getItemByKey(
			ArrayList<ArrayList<HashMap<String, String>>> searchDatas, String key) {
		
		try {
			for (int i= 0; i < searchDatas.size(); i++){
				for(int j= 0; j<searchDatas.get(i).size(); j++) {
					HashMap<String, String> map = searchDatas.get(i).get(j);
					if (map.containsKey(key)) {
						return map;
					}
				}
			}
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}
		return null;
	}

	/**
	 * Uses the same scan as getItemByKey but returns the value, so a key mapped to null cannot be
	 * told apart from an absent key.
	 */
	public static String getValueByKey(ArrayList<ArrayList<HashMap<String, String>>> searchDatas, String key) {
		
		if (searchDatas == null) {
			return null;
		}
		
		try {
			for (int i= 0; i < searchDatas.size(); i++){
				for(int j= 0; j<searchDatas.get(i).size(); j++) {
					HashMap<String, String> map = searchDatas.get(i).get(j);
					if (map.containsKey(key)) {
						return map.get(key);
					}
				}
			}
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}
		
		return null;
	}
	
	/**
	 * Null or blank text returns null without logging. Text that is not a JSON object throws, and
	 * the catch retries it as an array, wrapping the rows as the only inner list; if both attempts
	 * fail, the result is null.
	 */
	public static ArrayList<ArrayList<HashMap<String, String>>> loadJSON(
			String result) {

		try {
			if (result != null && result.trim().length() != 0) {
				JSONObject jObj = new JSONObject(result);

				return parseNodes(jObj);
			}
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
			// Not a JSON object: try reading it as a JSON array
			try {
				ArrayList<ArrayList<HashMap<String, String>>> dataFeed = new ArrayList<ArrayList<HashMap<String, String>>>();

				ArrayList<HashMap<String, String>> dataItems = parseListItemJSON(result);
				if (dataItems != null) {
					dataFeed.add(dataItems);

					return dataFeed;
				}
			} catch (Exception ec) {
				GeneralLog.d(LOG_CONSTANT, LOG_MSG, ec);
			}
		}

		return null;
	}

	/**
	 * Builds one map per array element. position is the parent key when called from parseNodes and
	 * null for a top-level array; when it is set, each map lacking that key gets position mapped
	 * to itself as a tag. An element that fails is logged and skipped without stopping the loop.
	 */
	private static ArrayList<HashMap<String, String>> loadJSONListByArray(
			JSONArray jArray, String position) {
		try {

			if (jArray == null) {
				return null;
			}

			ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();

			
			for (int i = 0; i < jArray.length(); i++) {
				try {
					HashMap<String, String> curDataList = new HashMap<String, String>();
					if (jArray.get(i) instanceof JSONArray) {
						curDataList = parseItemJSONArray((JSONArray) jArray.get(i), null);
					} else if (jArray.get(i) instanceof JSONObject) {
						JSONObject jObject = jArray.getJSONObject(i);
						JSONArray namesItem = jObject.names();
						JSONArray valuesItem = jObject.toJSONArray(namesItem);
						for (int j = 0; j < valuesItem.length(); j++) {
							String key = namesItem.getString(j);
							// JSON null values become empty strings here, unlike in
							// parseItemJSONArray.
							if (valuesItem.isNull(j)) {
								curDataList.put(key, "");
							} else {																
								curDataList.put(key,valuesItem.getString(j));
							}
						}
					} else if (jArray.get(i) instanceof String) {
						// A string element stores the text of the whole array under position, not
						// the element itself.
						curDataList.put(position, JSONArrayInstrumentation.toString(jArray));
					}
					if (position != null && curDataList != null) {
						if (!curDataList.containsKey(position)) {
							curDataList.put(position, position);
						}
					}

					listItems.add(curDataList);
				} catch (Exception e) {
					GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
				}
			}
			return listItems;
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}

		return null;
	}

	/**
	 * Merges every object found in jArray, at any depth of nested arrays, into one map passed down
	 * the recursion, so later keys overwrite earlier ones. Elements that are neither arrays nor
	 * objects are ignored.
	 */
	private static HashMap<String, String> parseItemJSONArray(JSONArray jArray,
			HashMap<String, String> itemData) {
		try {

			if (itemData == null) {
				itemData = new HashMap<String, String>();
			}

			if (jArray == null) {
				return null;
			}
			
			for (int i = 0; i < jArray.length(); i++) {

				if (jArray.get(i) instanceof JSONArray) {
					parseItemJSONArray((JSONArray) jArray.get(i), itemData);
				} else if (jArray.get(i) instanceof JSONObject) {

					JSONObject jObject = (JSONObject) jArray.get(i);
					JSONArray namesItem = jObject.names();
					JSONArray valuesItem = jObject.toJSONArray(namesItem);
					for (int j = 0; j < valuesItem.length(); j++) {
						itemData.put(namesItem.getString(j),valuesItem.getString(j));		
					}
				}
			}
			return itemData;
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}

		return null;
	}

	private static ArrayList<HashMap<String, String>> parseListItemJSON(
			String result) {

		if (result == null) {
			return null;
		}

		try {
			JSONArray jArray = new JSONArray(result);

			ArrayList<HashMap<String, String>> curItemList = loadJSONListByArray(
					jArray, null);
			return curItemList;
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}

		return null;
	}
	
	/**
	 * Turns each top-level key into entries of the result: an array becomes one inner list, a
	 * nested object gives one single-map list per inner key, and any other value gives
	 * {key=value}. Empty array results are dropped, and each key has its own try, so one bad key
	 * is logged and skipped.
	 */
	public static ArrayList<ArrayList<HashMap<String, String>>> parseNodes(
			JSONObject jObj) {
		try {

			JSONArray jObjNames = jObj.names();
			ArrayList<ArrayList<HashMap<String, String>>> data = new ArrayList<ArrayList<HashMap<String, String>>>();

			for (int x = 0; x < jObjNames.length(); x++) {
				try {

					String position = jObjNames.getString(x);

					if (jObj.get(position) instanceof JSONArray) {

						JSONArray jArray = jObj.getJSONArray(position);
						if (jArray != null) {
							ArrayList<HashMap<String, String>> curItemList = null;

							// A lone string is not tagged: {"name":["Ana"]} gives [[{name=Ana}]]
							// rather than the rows loadJSONListByArray would build.
							if (jArray.length() == 1
									&& (jArray.get(0) instanceof String)) {

								String itemStr = (String) jArray.get(0);
								if (itemStr != null) {
									curItemList = new ArrayList<HashMap<String, String>>();
									HashMap<String, String> curDataList = new HashMap<String, String>();
									curDataList.put(position, itemStr);
									curItemList.add(curDataList);
								}
							} else {
								curItemList = loadJSONListByArray(jArray,
										position);
							}

							if (curItemList != null && curItemList.size() > 0) {
								data.add(curItemList);
							}
						}
					} else if (jObj.get(position) instanceof JSONObject) {

						JSONObject jObjinternal = (JSONObject) jObj
								.get(position);
						JSONArray jObjinternalNames = jObjinternal.names();

						for (int k = 0; k < jObjinternalNames.length(); k++) {

							HashMap<String, String> curDataList = new HashMap<String, String>();

							String key = jObjinternalNames.getString(k);
							String value = jObjinternal.getString(key);
							if (key != null && value != null) {
								curDataList.put(key, value);
							}

							if (curDataList.size() > 0) {
								ArrayList<HashMap<String, String>> curItemList = new ArrayList<HashMap<String, String>>();
								curItemList.add(curDataList);
								data.add(curItemList);
							}
						}
					} else {
						try {
							String value = jObj.getString(position);

							if (value != null) {
								ArrayList<HashMap<String, String>> curItemList = new ArrayList<HashMap<String, String>>();
								HashMap<String, String> curDataList = new HashMap<String, String>();
								curDataList.put(position, value);
								curItemList.add(curDataList);
								data.add(curItemList);
							}
						} catch (Exception e) {
							GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
						}
					}

				} catch (Exception e) {
					GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
				}
			}
			return data;
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}

		return null;
	}
	
	/**
	 * Overwrites the value in every map that already contains key, not just the first; maps
	 * without the key are left alone and no key is added.
	 */
	public static void setValueByKey(
			ArrayList<ArrayList<HashMap<String, String>>> searchDatas, String key, String value) {
		
		try {
			for (int i= 0; i < searchDatas.size(); i++){
				for(int j= 0; j<searchDatas.get(i).size(); j++) {
					HashMap<String, String> map = searchDatas.get(i).get(j);
					if (map.containsKey(key)) {
						map.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			GeneralLog.d(LOG_CONSTANT, LOG_MSG, e);
		}
	}
	
	 /**
	  * Copies the value to newField, replacing any value already there, then removes oldField;
	  * nothing happens if oldField is absent.
	  */
	 public static void renameField(JSONObject obj, String oldField, String newField)
	            throws JSONException {
	        if (obj.has(oldField)) {
	            obj.put(newField, obj.get(oldField));
	            obj.remove(oldField);
	        }
	    }
}
