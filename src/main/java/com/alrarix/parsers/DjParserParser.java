/*
 * Builds a list of DJ entries, each with its songs, from an object that maps country codes or
 * "default" to arrays of DJ objects.
 */
package com.alrarix.parsers;

import com.alrarix.models.DJ;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DjParserParser extends AbstractParser<List<DJ>> {

	public DjParserParser() {
		super();
	}

	@Override
	public List<DJ> parse(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		JSONArray jsonArr;
		
		// The country comes from Store for the app context, not from the parser's country field,
		// which the no-argument constructor leaves unset.
		String countryCode = Store.getCountryCode(MyApplication.getAppContext());
    	if(jsonObject.has(countryCode)){
			jsonArr	= jsonObject.getJSONArray(countryCode);
    	}else{
    		// This throws JSONException if the chosen value is missing or is not an array.
    		jsonArr	= jsonObject.getJSONArray("default");
    	}
		
		List<DJ> listDJ = new ArrayList<>();
		for (int i = 0; i < jsonArr.length(); i++) {
			DJ dj = new DJ();
			
			dj.setName(jsonArr.getJSONObject(i).getString("name"));
			dj.setUserId(jsonArr.getJSONObject(i).getString("user_id"));
			dj.setShortUserPhoto(jsonArr.getJSONObject(i).getString("short_user_photo"));
			// The user id is set first so that getUserId can pass it to DjSongParser, which
			// reparses the songs text. Any missing field aborts the whole list.
			dj.setSongList(DjSongParser.parse(jsonArr.getJSONObject(i).getString("songs"), dj.getUserId()));
			dj.setNumFollowers(jsonArr.getJSONObject(i).getInt("num_followers"));
			
			listDJ.add(dj);
		}
		
		return listDJ;
	}

}
