package com.alrarix.managers.request.tasks;

import android.content.Context;

/**
 * The playlists a free user may play, of a genre ("general" for all), in one list.
 */
public class FreePlaylistsTask extends TopPlaylistsTask {

    public FreePlaylistsTask(Context context, String genre) {
        super(context, genre);
    }

    @Override
    String getAction() {
        return "freePlaylists";
    }
}
