package com.alrarix.requestmanager.utils;

import com.android.volley.toolbox.HurlStack;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP stack every Volley request runs on. Connections are monitored by New Relic and do not
 * follow redirects themselves: a 3xx answer reaches VolleyRequestTask.deliverError, which sends
 * the task again to the Location URL so the cache rules apply to it.
 */
@Instrumented
public class CustomHurlStack extends HurlStack {

    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        // The cast requires an HTTP or HTTPS URL.
        final HttpURLConnection connection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
