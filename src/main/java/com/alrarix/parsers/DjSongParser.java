/*
 * Parses a JSON array of song objects into DjSong entries and stamps each one with the given DJ
 * user id.
 */
package com.alrarix.parsers;

import com.alrarix.models.DjSong;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DjSongParser {

	public static ArrayList<DjSong> parse(String songsJSON, String djUserId) throws JSONException {
		JSONArray jsonArr = new JSONArray(songsJSON);
		ArrayList<DjSong> listDjSong = new ArrayList<>();
		for (int i = 0; i < jsonArr.length(); i++) {
			DjSong song = new DjSong();
			song.setUserId(djUserId);
			
			// The fields name, artistName, numTrack, trackPicture and urlTrack are all required.
			// One missing field throws JSONException, and then no list is returned.
			song.setName(jsonArr.getJSONObject(i).getString("name"));
			song.setArtistName(jsonArr.getJSONObject(i).getString("artistName"));
			song.setNumTrack(jsonArr.getJSONObject(i).getInt("numTrack"));
			song.setTrackPicture(jsonArr.getJSONObject(i).getString("trackPicture"));
			song.setUrlTrack(jsonArr.getJSONObject(i).getString("urlTrack"));
			
			listDjSong.add(song);
		}
		return listDjSong;
	}
}
