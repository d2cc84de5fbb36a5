/*
 * Model behind playlist deletion: removes a downloaded playlist through PlaylistsRepository, first
 * releasing the player when offline and that playlist is the one playing.
 */
package com.draralor.imk.view;

import android.content.Context;

import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.mvp.PagerPlaylistsMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.PlaylistsRepository;

public class PagerPlaylistsModel extends BaseModel implements PagerPlaylistsMVP.Model {

    private PlaylistsRepository playlistsRepository;

    public PagerPlaylistsModel(Context context) {
        super(context);
        playlistsRepository = new PlaylistsRepository(context);
    }

    @Override
    public void clearCache() {
        // clearCache only cancels the repository's pending requests. The presenter calls it on
        // destroy, outside configuration changes.
        playlistsRepository.cancelPendingRequests();
    }

    @Override
    public void deletePlaylistFromDownloads(int playlistId, CompleteCallback completeCallback) {
        // The player compares list ids as strings, so the int id is converted first. The
        // completion callback goes straight to the repository.
        if (isOffline() && PlayerMusicManager.getInstance().isAlreadyPlayingThisList(String.valueOf(playlistId))) {
            PlayerMusicManager.getInstance().release();
        }
        playlistsRepository.deleteDownloadedPlaylist(playlistId, completeCallback);
    }
}
