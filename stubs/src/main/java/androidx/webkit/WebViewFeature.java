/*
 * Stand-in for AndroidX WebKit's WebViewFeature (androidx.webkit), which the Interactive Media Ads
 * SDK asks before it talks to its ad WebView; no registry here serves androidx.webkit. It tells
 * which features of the device's WebView can be used. This host has no WebView engine, so no
 * feature is supported.
 */
package androidx.webkit;

public final class WebViewFeature {

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        return false;
    }
}
