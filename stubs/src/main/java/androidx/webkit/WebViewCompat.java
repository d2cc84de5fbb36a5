/*
 * Stand-in for AndroidX WebKit's WebViewCompat (androidx.webkit), of which the Interactive Media
 * Ads SDK uses the web-message listener of its ad WebView; no registry here serves androidx.webkit.
 * The library lets these be called only where WebViewFeature says WEB_MESSAGE_LISTENER is supported
 * and otherwise throws UnsupportedOperationException; this host has no WebView engine and supports
 * no feature, so both calls throw.
 */
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

public final class WebViewCompat {

    /**
     * Receives the messages a page posts to the JavaScript object the listener is added under.
     */
    public interface WebMessageListener {
        void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                           JavaScriptReplyProxy replyProxy);
    }

    private WebViewCompat() {
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
                                             WebMessageListener listener) {
        throw unsupported();
    }

    public static void removeWebMessageListener(WebView webView, String jsObjectName) {
        throw unsupported();
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("This method is not supported by the current version of the"
                + " framework and the current WebView APK");
    }
}
