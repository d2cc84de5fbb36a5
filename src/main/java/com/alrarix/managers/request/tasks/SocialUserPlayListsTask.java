/*
 * Builds the URL for a user's playlists, optionally for a given user id and page, and hands the
 * raw reply to JSON.loadJSON to get a list of lists of string maps. Unlike the following-playlists
 * task, it adds no lang segment.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.services.JSON;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialUserPlayListsTask extends AbstractRequestTask<ArrayList<ArrayList<HashMap<String,String>>>> {

	private String idUser;

	private int start;

	private int size;

	public SocialUserPlayListsTask(Context c){
		super(c);
        this.idUser=null;
        this.size=0;
        this.start=0;
	}


	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(RequestMusicManager.getApiEndPoint());
		url.append("social/user_playlists");

        // A null, empty or whitespace-only id leaves the id_user segment out.
        if(this.idUser != null && this.idUser.trim().length() > 0) {
            url.append("/id_user/").append(this.idUser);
        }

        // Paging is sent only when size is positive and start is not negative; for example, start
        // 0 and size 25 give /start/0/size/25.
        if (this.size > 0 && this.start >= 0) {
            url.append("/start/").append(this.start);
            url.append("/size/").append(this.size);
        }

        url.append("/ct/").append(getCountryCode());

		return url.toString();
	}
	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }


	@Override
	public ArrayList<ArrayList<HashMap<String, String>>> processResponse(String response) throws Exception {

        ArrayList<ArrayList<HashMap<String, String>>> userPlayList = JSON.loadJSON(response);

        return userPlayList;
	}
}
