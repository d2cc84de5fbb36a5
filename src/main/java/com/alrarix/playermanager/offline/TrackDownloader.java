/*
 * Track download contract built on MediaDownloader: queueing, removal, cancellation by integer id,
 * and lookups of integer ids by playlist or album, plus the long ids of active downloads.
 */
package com.alrarix.playermanager.offline;

import com.alrarix.models.TrackVO;

import java.util.List;

public interface TrackDownloader extends MediaDownloader {

    void download(TrackVO trackVO, DownloadListener downloadListener);

    void removeDownload(TrackVO trackVO);

    boolean isAlreadyEnqueued(TrackVO trackVO);

    void cancelDownload(int phonoId);

    List<Integer> getPhonogramIdsByPlaylistId(int plistId);

    List<Integer> getPhonogramIdsByAlbumId(String albumId);

    List<Long> getActiveDownloadIds();

}
