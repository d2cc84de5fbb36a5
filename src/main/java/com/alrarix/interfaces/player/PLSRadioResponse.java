package com.alrarix.interfaces.player;

import androidx.annotation.Nullable;

import com.alrarix.models.IRadio;

import java.util.List;

import okhttp3.Response;

/**
 * Outcome of reading a radio URL as a PLS playlist, on the main thread.
 */
public interface PLSRadioResponse {

    /**
     * The URL was a PLS playlist: the radio now points at its first stream.
     */
    void onSuccessPLSResponse(IRadio newRadio, List<String> streams, Response response);

    /**
     * The URL was not a PLS playlist (response given) or could not be fetched (null).
     */
    void onErrorPLSResponse(@Nullable Response response);
}
