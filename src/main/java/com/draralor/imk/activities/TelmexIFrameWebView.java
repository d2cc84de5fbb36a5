/*
 * Shows a web page in a WebView so the page can pass a token back, which is then returned to the
 * calling activity as its result. onCreate sets the layout and loads the address from
 * getIframeUrl, which prefers the configured endpoint over a bundled string resource. Page script
 * can call setTelmexTicket through the bridge registered as "Android". That call returns RESULT_OK
 * with the token under KEY_TOKEN. A register or home navigation, the close icon, or a certificate
 * error each end the screen without that call.
 */
package com.draralor.imk.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrarix.activities.BaseActivity;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.Util;

public class TelmexIFrameWebView extends BaseActivity {

    public static final String KEY_TOKEN = "telmex_token";

    /**
     * Keeps the certificate dialog last shown, so that a repeat SSL error while it is still
     * visible is cancelled at once rather than stacking a second dialog.
     */
    private Dialog mCertificateDialog;


    private String getIframeUrl(){
        String telmexIframeUrl = ApaManager.getInstance().getMetadata().getEndpointsConfig().getTelmexIframeUrl();
        // Uses the resource string whenever the configured value does not pass Util.isNotEmpty.
        if (Util.isNotEmpty(telmexIframeUrl)){
            return telmexIframeUrl;
        }
        return getString(R.string.telmex_iframe_url);
    }

    private void initWebView(String url){
        WebView mWebView = findViewById(R.id.webView);
        ImageView vClose = findViewById(R.id.close);
        mWebView.setWebViewClient(new TelmexWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page script as the object "Android"; only methods marked
        // @JavascriptInterface, here setTelmexTicket, can be called from the page.
        mWebView.addJavascriptInterface(this, "Android");
        mWebView.clearSslPreferences();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        vClose.setOnClickListener(view -> finish());
        mWebView.loadUrl(url);
    }

    public class TelmexWebViewClient extends WebViewClient {
        private TelmexWebViewClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This is a plain substring test, so any address containing "/register/" or "/home"
            // anywhere, even in a query string, closes the screen.
            if (url.contains("/register/") || url.contains("/home")) {
                finish();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            showAlertNetCertificateError(TelmexIFrameWebView.this, handler);
        }
    }

    private void showAlertNetCertificateError(Activity mActivity, final SslErrorHandler handler) {
        // An error arriving while the earlier dialog is still showing is answered immediately, so
        // no handler is left pending.
        if (mCertificateDialog != null && mCertificateDialog.isShowing()) {
            handler.cancel();
            return;
        }
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_net_certificate_error, null);
        TextView title = layout.findViewById(R.id.title_net);
        Button btnCancel = layout.findViewById(R.id.btn_alert_cancel);
        Button btnAccept = layout.findViewById(R.id.btn_alert_confirm);
        // Translate
        title.setText(ApaManager.getInstance().getMetadata().getString("title_msg"));
        btnCancel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        btnAccept.setText(ApaManager.getInstance().getMetadata().getString("imu_ok"));
        Dialog dialog = new DialogCustom(mActivity, layout, false);
        mCertificateDialog = dialog;
        LinearLayout headerTitle = layout.findViewById(R.id.headerTitle);
        headerTitle.setVisibility(View.GONE);
        TextView text= ((TextView)layout.findViewById(R.id.tv_message));
        text.setText(ApaManager.getInstance().getMetadata().getString("certificate_error_message"));
        dialog.show();
        // Both buttons act the same way: they cancel the failed load, close the dialog and end the
        // activity.
        btnAccept.setOnClickListener(e -> {
            handler.cancel();
            dialog.dismiss();
            finish();
        });
        btnCancel.setOnClickListener(e -> {
            handler.cancel();
            dialog.dismiss();
            finish();
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iframe_telmex);
        initWebView(getIframeUrl());
    }

    /**
     * WebView calls this from its own background thread rather than the UI thread; it sets
     * RESULT_OK with the token under KEY_TOKEN and finishes.
     */
    @JavascriptInterface
    public void setTelmexTicket(String token) {
        Intent result = new Intent();
        result.putExtra(KEY_TOKEN, token);
        setResult(RESULT_OK, result);
        finish();
    }

}
