/*
 * Reports taps in a playlist list. Following, favorite-songs and create taps carry no data;
 * identified-songs and playlist taps carry their PlaylistVO.
 */
package com.alrarix.profile.contract;

import com.alrarix.models.PlaylistVO;

public interface MyPlaylistItemClickListener {

    void onFollowingClick();

    void onMyIdentifiedSongsClick(PlaylistVO entity);

    void onMyFavoriteSongsClick();

    void onPlaylistClick(PlaylistVO entity);

    void onCreatePlaylistClick();
}
