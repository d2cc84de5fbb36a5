/*
 * Serves playlist, track and downloaded-content data to callbacks. It reads from the local
 * download database when built in offline mode and from network request tasks otherwise. Online
 * track loads also compare the fresh track list with any downloaded copy of the playlist, unlink
 * the downloaded tracks the playlist no longer contains and ask the player manager to download the
 * playlist again. The playlist type number decides which request task fetches a playlist or its
 * tracks.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.CompleteCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.managers.request.tasks.PlaylistByIdGetTask;
import com.alrarix.managers.request.tasks.PlaylistByIdTask;
import com.alrarix.managers.request.tasks.TopCollectionsTask;
import com.alrarix.managers.request.tasks.UserPlaylistTask;
import com.alrarix.managers.request.tasks.UserPlaylistTracksTask;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.TrackVO;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.alrarix.utils.BackgroundUtil;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlaylistsRepository extends BaseRepositoryImpl implements PlaylistDataRepository {

    private final DbInterface db = DbInterfaceImpl.getInstance();
    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays false,
     * so every lookup goes to the network.
     */
    private boolean isOffline;

    public PlaylistsRepository( Context context ) {
        super( context );
    }

    public PlaylistsRepository( Context context, boolean isOffline ) {
        super( context );
        this.isOffline = isOffline;
    }

    private void enqueueDownloads( final PlaylistVO playlist ) {
        // Runs only for a playlist that has a downloaded copy with at least one track. Otherwise
        // nothing is unlinked and no download is started.
        db.getDownloadedPlaylist( playlist.getId(), ( playlistDb ) -> {
            if( playlistDb != null && playlistDb.getTrackList() != null && playlistDb.getTrackList().size() > 0 ) {
                playlist.setDownloaded( true );
                // The filter keeps downloaded tracks that are missing from the fresh list, using
                // TrackVO equality, and it runs on a new thread. For example, downloaded [a, b, c]
                // against fresh [a, c] yields [b].
                Observable.fromIterable( playlistDb.getTrackList() )
                        .subscribeOn( Schedulers.newThread() )
                        .filter( track -> !playlist.getTrackList().contains( track ) )
                        .toList()
                        .subscribe( ( downloadedTrack ) -> {
                            updatePlaylistDownload( downloadedTrack, playlist );
                        } );
            }
        } );
    }

    /**
     * Types 3, 5 and 0 use the GET variant of the playlist request. Any other type uses the base
     * PlaylistByIdTask.
     */
    public static PlaylistByIdTask getPlaylistTask( Context context, int playlistType, String playlistId ) {
        if( playlistType == 3 || playlistType == 5 || playlistType == 0 ) {
            return new PlaylistByIdGetTask( context, playlistId );
        } else {
            return new PlaylistByIdTask( context, playlistId );
        }
    }

    /**
     * gets the tracks associated with a playlist
     * @param playlist to get the tracks
     * @return track task
     */
    private AbstractRequestTask<List<TrackVO>> getTracksTask( PlaylistVO playlist ) {
        final String playlistId = String.valueOf( playlist.getId() );
        // Type 4 is fetched as a user playlist together with the owner's id, which may be null.
        // Every other type goes through the top collections request.
        if( playlist.getPlaylistType() == 4 ) {
            return new UserPlaylistTracksTask( context, playlistId, getUserId( playlist ) );
        } else {
            return new TopCollectionsTask( context, playlistId );
        }
    }

    /**
     * returns the user id of a playlist, if it does not have an associated user, returns null
     */
    private static String getUserId( PlaylistVO playlist ) {
        return playlist.getUser() == null ? null : playlist.getUser().getId();
    }

    /**
     * enqueues a set of tracks to be downloaded
     * and if they exist in the local database, they are eliminated from the list
     * @param tracks to download
     * @param playlist to which they belong
     */
    private void updatePlaylistDownload( List<TrackVO> tracks, PlaylistVO playlist ) {
        // Relations are deleted only when there is something to unlink, but the playlist download
        // is requested in every case.
        if( tracks != null && tracks.size() > 0 ) {
            db.deleteRelationPlaylist( playlist.getId(), tracks );
        }
        PlayerMusicManager.getInstance().downloadPlaylist( playlist );
    }

    @Override
    public void deleteDownloadedPlaylist(@NonNull Integer idPlaylist, CompleteCallback callback) {
        PlayerMusicManager.getInstance().removeDownloadedPlaylist(idPlaylist, callback );
    }

    @Override
    public void getAppTopsPlaylists(@NonNull String country, @NonNull PlaylistDataRepository.OnGetAppTopsCallback callback) {
        GetAppTopsTask task = new GetAppTopsTask( context );
        task.setCt( country );
        task.setOnRequestSuccess( callback::onSuccess );
        task.setOnRequestFailed( failure -> callback.onError( failure ) );
        sendRequest(task);
    }

    @Override
    public void getDownloadedAlbums(@NonNull final GenericCallback<List<AlbumVO>> callback) {
        db.getDownloadedAlbums( callback );
    }

    @Override
    public void getDownloadedPlaylists(@NonNull GenericCallback<List<PlaylistVO>> callback ) {
        db.getDownloadedPlaylists( callback );
    }

    @Override
    public void getPlaylistDetail(@NonNull String idPlaylist, @NonNull PlaylistDataRepository.OnPlaylistCallback callback) {
        // Unlike getPlaylistDetailSmart, this always uses the GET variant, whatever the playlist
        // type.
        PlaylistByIdGetTask task = new PlaylistByIdGetTask( context, idPlaylist );
        task.setOnRequestSuccess(playlist -> {
            // An empty result is reported as an IndexOutOfBoundsException instead of a playlist.
            if (playlist.size() > 0) {
                callback.onSuccessPlaylist(playlist.get(0));
            } else {
                callback.onError(new IndexOutOfBoundsException());
            }
        });
        task.setOnRequestFailed( callback::onError );
        sendRequest(task);
    }

    @Override
    public void getPlaylistDetailSmart( @NonNull String idPlaylist, int playlistType, @NonNull OnPlaylistCallback callback ) {
        if( isOffline ){
            // The string id is converted with 0 as the fallback value passed to Util.toInt.
            db.getDownloadedPlaylist( Util.toInt( idPlaylist, 0 ), (playlist ) -> {
                if (playlist == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccessPlaylist(playlist);
                }
            } );
        } else {
            final PlaylistByIdTask task = getPlaylistTask( context, playlistType, idPlaylist );
            task.setOnRequestSuccess(playlist -> {
                if (playlist.size() > 0) {
                    callback.onSuccessPlaylist(playlist.get(0));
                } else {
                    callback.onError(new Exception());
                }
            });
            task.setOnRequestFailed( callback::onError );
            sendRequest(task);
        }
    }

    @Override
    public void getTracksByPlaylistId(@NonNull PlaylistVO playlist, @NonNull PlaylistDataRepository.OnPlaylistCallback callback) {
        if( isOffline ) {
            db.getTracksByPlaylistId( playlist.getId(), tracks -> {
                // Offline tracks are set as both the current and the original list and are
                // delivered without the playlist fields that the online path copies onto each
                // track.
                playlist.setTrackList( tracks );
                playlist.setOriginTrackList( tracks );
                callback.onSuccessPlaylist( playlist );
            } );
        } else{
            final AbstractRequestTask<List<TrackVO>> task = getTracksTask( playlist );
            task.setOnRequestSuccess(tracks -> {
                playlist.setTrackList(tracks);
                playlist.setOriginTrackList(tracks);

                // Started before the tracks are tagged. It only reads the track list, which has
                // already been set on the playlist above.
                enqueueDownloads(playlist);

                // Every track is tagged with the playlist's type, title, id, cover path and covers
                // on a background thread. The callback runs on the UI thread only after all tracks
                // have been tagged.
                BackgroundUtil.executeLongTaskInBackground(() -> {
                    for (TrackVO track : tracks) {
                        track.setPlaylistType(playlist.getPlaylistType());
                        track.setPlaylistName(playlist.getTitle());
                        track.setPlaylistId(playlist.getId());
                        track.setPlaylistPath(playlist.getPlaylistCoverPath());
                        track.setPlaylistCovers( playlist.getCovers() );
                    }

                    BackgroundUtil.runOnUiThread(() -> {
                        callback.onSuccessPlaylist( playlist );
                    });
                });
            });
            task.setOnRequestFailed( callback::onError );
            sendRequest(task);
        }
    }

    @Override
    public void getUserPlaylists(@NonNull String idUser, @NonNull PlaylistDataRepository.OnPlaylistsCallback callback) {
        // The default page is the first 100 playlists, starting at offset 0.
        getUserPlaylists( idUser, 0, 100, callback );
    }

    @Override
    public void getUserPlaylists(@NonNull String idUser, int start, int size, @NonNull OnPlaylistsCallback callback) {
        UserPlaylistTask task = new UserPlaylistTask( context, idUser );
        task.setStart( start );
        task.setSize( size );
        task.setOnRequestSuccess( (data) -> {
            if( callback != null ){
                callback.onSuccessPlaylists( data );
            }
        } );
        task.setOnRequestFailed( ( error ) -> {
            if( callback != null ) {
                callback.onError( error );
            }
        } );

        sendRequest( task );
    }
}
