/*
 * Stand-in for AndroidX WebKit's JavaScriptReplyProxy (androidx.webkit): the way back to the page
 * that posted a message to a WebViewCompat.WebMessageListener. The Interactive Media Ads SDK names
 * the type in its listener and calls none of its members; no registry here serves androidx.webkit.
 */
package androidx.webkit;

public abstract class JavaScriptReplyProxy {
}
