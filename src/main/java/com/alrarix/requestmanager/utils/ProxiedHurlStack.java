/*
 * Opens every HTTP connection through a fixed HTTP proxy at the host and port given to the
 * constructor. Each connection is wrapped with New Relic instrumentation before it is returned.
 */
package com.alrarix.requestmanager.utils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;

@Instrumented
public class ProxiedHurlStack extends CustomHurlStack {

    public String mHost;
    public int mPort;

    public ProxiedHurlStack(final String host, final int port) {
        mHost = host;
        mPort = port;
    }

    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        // createUnresolved does no DNS lookup here, so a bad host name only shows up when the
        // connection is attempted.
        final SocketAddress address = InetSocketAddress.createUnresolved(mHost, mPort);
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
        final URLConnection openConnection = url.openConnection(proxy);
        // The cast assumes an http or https URL; other schemes would not yield an
        // HttpURLConnection.
        return (HttpURLConnection) URLConnectionInstrumentation.openConnectionWithProxy(openConnection);
    }
}
