/*
 * Adds one phonogram to a user playlist and turns the server reply into a boolean.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.services.Request_URLs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agrega un phonogram a la playlist del usuario
 */
public class AddPhonogramToPlaylistTask extends AbstractRequestTask<Boolean> {

	private final String phonogramId;
    private final String playlistId;

	public AddPhonogramToPlaylistTask(Context context, String phonogramId, String playlistId)
	{
		super(context);
		this.phonogramId = phonogramId;
        this.playlistId = playlistId;
	}

	@Override
	public String getUrl() 
	{
		// The URL helper takes country, playlist, then phonogram.
		return Request_URLs.REQUEST_URL_USER_PLAYLIST_ADD_ITEM(getCountryCode(), playlistId, phonogramId);
	}

	@Override
	public Boolean processResponse(String response) throws Exception 
	{
		try
		{
			JSONObject json = new JSONObject(response);
			String success = json.getString("response");
			
			// Case-insensitive match, so "SUCCESS" also counts as added.
			return success.equalsIgnoreCase("success");
		}
		catch (JSONException e) 
		{
			// Malformed JSON or a missing response key is logged and reported as false instead of
			// being thrown.
			GeneralLog.e(e);
		}

		return false;
	}

	@Override
	public int getMethod() 
	{
		return 0;
	}

}
