package com.alrarix.interfaces.player;

import com.alrarix.models.IRadio;

import java.util.List;

import okhttp3.Response;

/**
 * The outcome of reading a radio's playlist (PLS) file: the stream addresses it lists, or the
 * failure (with the HTTP response when there was one).
 */
public interface PLSRadioResponse {
    void onSuccessPLSResponse(IRadio radio, List<String> streams, Response response);

    void onErrorPLSResponse(Response response);
}
