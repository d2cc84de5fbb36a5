/*
 * Requests the playlists a user follows, turns the playlists array of the reply into PlaylistVO
 * items, and wraps them with a has-more flag for paging. The setters for user id, start and size
 * must be called before getUrl, which reads them to build the path. processResponse reads size and
 * start again to decide the page size. Only published, non-empty entries are mapped through
 * FollowingMapper into the result.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.PaginatedPlaylist;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.mapper.FollowingMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.model.FollowingList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Instrumented
public class SocialUserPlayListsFollowingTask extends AbstractRequestTask<PaginatedPlaylist> {

    private final static String KEY_PLAYLIST="playlists";

    /**
     * Starts as an empty string; like a null or blank value, this leaves the id_user segment out
     * of the URL.
     */
    private String idUser;	

	private int start;

	private int size;

	public SocialUserPlayListsFollowingTask(Context c){
		super(c);
        idUser = "";
        this.size = 0;
        this.start = 0;
	}


	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(RequestMusicManager.getApiEndPoint());
		url.append("social/user_playlists_following_raw");

        if (idUser != null && !idUser.trim().isEmpty()) {
            url.append("/id_user/").append(idUser);
        }

        // Uses the same paging rule as processResponse, so with size 0 no start or size segment is
        // sent.
        if (this.size > 0 && this.start >= 0) {
            url.append("/start/").append(this.start);
            url.append("/size/").append(this.size);
        }

        url.append("/ct/").append(getCountryCode());
        url.append("/lang/").append(getLanguage());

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
	public PaginatedPlaylist processResponse(String response) throws Exception {

        JSONObject rootObj = new JSONObject(response);
        // A reply without the key, or with an explicit JSON null under it, fails the whole task
        // instead of yielding an empty page.
        if(!rootObj.has(KEY_PLAYLIST)
            || rootObj.get(KEY_PLAYLIST).toString().equals("null")){
            throw new Exception("No playlists key");
        }

        try{
            Gson gson = new Gson();
            // TypeToken keeps the generic element type, so Gson builds FollowingList objects
            // instead of untyped maps.
            Type type = new TypeToken<List<FollowingList>>() {}.getType();
            List<FollowingList> followingLists = gson.fromJson(rootObj.get(KEY_PLAYLIST).toString(), type);
            List<PlaylistVO> playlistVOList = new ArrayList<>();
            FollowingMapper followingMapper = new FollowingMapper();

            for (FollowingList item : followingLists){
                // Unpublished or empty playlists are dropped here but are still counted by the
                // has-more check below.
                if(item.isPublished() && !item.isEmpty()){
                    playlistVOList.add(followingMapper.map(item));
                }
            }
            PaginatedPlaylist paginatedPlaylist = new PaginatedPlaylist();
            // The page size check counts the raw list before filtering, so a full page sets the
            // flag even if fewer playlists pass the filter. A shorter page means no more pages.
            // Without a requested size the page size stays 100.
            int pageSize = (this.size > 0 && this.start >= 0) ? this.size : 100;
            paginatedPlaylist.setHasMoreItems(followingLists.size() == pageSize);
            paginatedPlaylist.setPlaylistVOList(playlistVOList);
            return paginatedPlaylist;
        }catch(Exception ex){
            throw new Exception(ex);
        }
    }
}
