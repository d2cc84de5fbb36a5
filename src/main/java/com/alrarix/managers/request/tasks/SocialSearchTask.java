/*
 * Builds the URL for one of six search kinds and parses the reply with JSON.loadJSON into a list
 * of lists of string maps. A caller creates the task with a Type, then may set start, size and the
 * term. getUrl reads these fields each time it builds the path, so the setters must run before the
 * request is built.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.services.JSON;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class SocialSearchTask extends AbstractRequestTask<ArrayList<ArrayList<HashMap<String, String>>>> {
    /**
     * Each constant holds the path segment that getUrl appends right after the API endpoint, so a
     * new search kind needs only a new constant with its segment.
     */
    public enum Type {
        ALBUM("album/search"),
        ARTIST("artist/search"),
        AUTO_COMPLETE("search/newAutoComplete"),
        MUSIC("track/search"),
        PLAYLIST("social/search_playlists"),
        USER("social/search_users");


        private final String api;

        Type(@NonNull final String api) {
            this.api = api;
        }

        public String getApi() {
            return api;
        }
    }

    private Type type;


    private int start;

    private int size;

    private String searchTerm;

	public SocialSearchTask(Context c,@NonNull Type type) {
        super(c);
        this.size=0;
        this.start=0;
        // PLAYLIST is set first, and getUrl also falls back to it when setType is later given
        // null, so the URL always has a search path.
        this.type =Type.PLAYLIST;
		this.setType(type);
	}


    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder();
        url.append(RequestMusicManager.getApiEndPoint());
        if (type != null) {
            url.append(type.getApi());
        } else {
            url.append(Type.PLAYLIST.getApi());
        }


        url.append("/appId/" + "YOUR_APP_ID");
        url.append("/ct/" + this.getCountryCode());
        url.append("/lang/" + this.getLanguage());
        url.append("/");
        // Paging segments are added only as a pair, and only when size is positive and start is
        // not negative. For example, start 20 and size 10 give start/20/size/10, while the default
        // size of 0 leaves both out.
        if (this.size > 0 && this.start >= 0) {
            url.append("start/").append(this.start);
            url.append("/size/").append(this.size);
        }
        if (this.searchTerm != null) {
            // Uri.encode percent-escapes the term, so a term such as rock pop becomes rock%20pop
            // and a slash inside the term cannot add a path level.
            url.append("/term/").append(Uri.encode(searchTerm));
        }

        GeneralLog.i("REQUEST_TASK", url.toString());
        return url.toString();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }


    public void setType(Type type) {
        this.type = type;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }
    @Override
    public ArrayList<ArrayList<HashMap<String, String>>> processResponse(String response) throws Exception {
        return JSON.loadJSON(response);
    }

    @Override
    public int getMethod() {
        return 0;
    }


}
