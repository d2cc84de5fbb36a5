/*
 * Reports a tap on a followed playlist, passing that playlist.
 */
package com.alrarix.profile.contract;

import com.alrarix.models.PlaylistVO;

public interface FollowingClickListener {

    void onPlaylistClick(PlaylistVO entity);
}
