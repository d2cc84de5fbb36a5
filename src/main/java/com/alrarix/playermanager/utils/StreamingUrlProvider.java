package com.alrarix.playermanager.utils;

/**
 * Turns what a media item holds as its streaming value (a phonogram id for tracks) into the URL
 * to open.
 */
public interface StreamingUrlProvider {

    String getStreamingUrl(String streamingValue);
}
