package com.alrarix.managers.request.tasks;

import android.content.Context;

/**
 * Makes the user stop following a playlist.
 */
public class UnfollowPlaylistTask extends FollowPlaylistTask {

    public UnfollowPlaylistTask(Context context, String playlistId) {
        super(context, playlistId);
    }

    @Override
    String getAction() {
        return "unfollow";
    }
}
