/*
 * Stand-in for AndroidX WebKit's WebMessageCompat (androidx.webkit): a message a page posted to a
 * WebViewCompat.WebMessageListener, of which the Interactive Media Ads SDK reads the text; no
 * registry here serves androidx.webkit. It holds the message's data.
 */
package androidx.webkit;

import androidx.annotation.Nullable;

public class WebMessageCompat {

    @Nullable
    private final String data;

    public WebMessageCompat(@Nullable String data) {
        this.data = data;
    }

    @Nullable
    public String getData() {
        return data;
    }
}
