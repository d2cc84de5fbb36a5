package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.android.volley.Request;

/**
 * The online probe: a GET of the validation URL whose raw body is handed on unparsed. The server
 * answers "OK" when the device really reaches the internet.
 */
public class DummyTask extends AbstractRequestTask<String> {

    private final String probeUrl;

    public DummyTask(Context context, String url) {
        super(context);
        this.probeUrl = url;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return probeUrl;
    }

    @Override
    public String processResponse(String data) {
        return data == null ? "" : data.trim();
    }
}
