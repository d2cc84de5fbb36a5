/*
 * Stand-in for ExoPlayer's cast extension (com.google.android.exoplayer2.ext.cast), which the
 * registry does not serve at 2.19.1. Only the Cast-to-player direction is used by the app: the
 * item takes the content URL (or the content id when there is none) and the content type, and
 * carries the queue item itself as its tag, which is where the app's own converter reads it back.
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

public class DefaultMediaItemConverter implements MediaItemConverter {

    @Override
    public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
        MediaInfo mediaInfo = mediaQueueItem.getMedia();
        MediaItem.Builder builder = new MediaItem.Builder().setTag(mediaQueueItem);
        if (mediaInfo != null) {
            String uri = mediaInfo.getContentUrl() != null ? mediaInfo.getContentUrl() : mediaInfo.getContentId();
            builder.setUri(uri == null ? "" : uri).setMimeType(mediaInfo.getContentType());
        }
        return builder.build();
    }

    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
        return mediaItem.localConfiguration == null ? null : (MediaQueueItem) mediaItem.localConfiguration.tag;
    }
}
