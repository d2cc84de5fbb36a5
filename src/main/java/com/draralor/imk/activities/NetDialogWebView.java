/*
 * Runs a web sign-in inside a WebView and turns its result into an app login. onCreate inflates
 * the layout and calls setWebUI. setWebUI installs a process-wide accept-all cookie handler, wipes
 * the WebView's history, cache and cookies, and loads a login address chosen by country through
 * MyWebViewClient. When a page under the configured content URL finishes, the client reads a JSON
 * payload from the page. A valid payload is passed to login, and anything else shows one of two
 * error dialogs. HTTP redirect statuses and SSL errors close the screen through error dialogs, and
 * clearWebView runs again in onDestroy so the WebView's cookies, cache and history are wiped when
 * the activity ends.
 */
package com.draralor.imk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.activities.BaseActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.utils.MemCacheHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.services.Request_URLs;
import com.draralor.imk.utils.NetDialogUtils;
import com.draralor.imk.utils.Util;

import java.net.CookieHandler;
import java.net.CookiePolicy;

public class NetDialogWebView extends BaseActivity {

    private ImageView closeBotton;
    private WebView netWebView;
    /**
     * Last payload parsed from the page; written inside the JavaScript callback in onPageFinished,
     * then validated and handed to login.
     */
    private LoginRegisterReq loginRegisterRec;
    /**
     * Set to this activity in onCreate; MyWebViewClient uses it as the context for its analytics
     * events.
     */
    private Context context;
    /**
     * When true, onReceivedHttpError skips its redirect check entirely; only the
     * NullPointerException branch of that method sets it.
     */
    private boolean errorControl;

    /**
     * Certificate dialog most recently created; kept so that SSL errors arriving while it is still
     * showing are cancelled at once instead of stacking further dialogs.
     */
    private Dialog certificateDialog;

    /**
     * Any tap on the close icon finishes the activity, which leads to onDestroy and therefore to
     * clearWebView.
     */
    public void closeBottonListener(ImageView closeBotton) {

        closeBotton.setOnClickListener(v -> {
            finish();
        });

    }

    public boolean isErrorControl() {
        return errorControl;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_net_dialog_web_view);
        closeBotton = (ImageView) findViewById(R.id.close_dlogin);
        netWebView = (WebView) findViewById(R.id.webViewNet);
        AnalyticsManager.getInstance(this).sendScreen("ANALYTICS_KEY_LOGIN");
        // setWebUI uses both netWebView and closeBotton, so it has to run after the two lookups
        // above.
        setWebUI();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes back history, the cache including its disk files (clearCache(true)) and every
     * WebView cookie, so a visit does not reuse an earlier session.
     */
    private void clearWebView() {
        if (netWebView != null) {
            netWebView.clearHistory();
            netWebView.clearCache(true);
            android.webkit.CookieManager.getInstance().removeAllCookie();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebUI() {
        // A null store argument gives the default in-memory cookie store; setDefault makes this
        // manager the handler for java.net connections across the whole process, not only for this
        // screen.
        java.net.CookieManager cookieManager = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        String countryCode = Store.getCountryCode(this.getApplicationContext());
        // The login address depends on the country code stored for the app.
        String NET_URL = Request_URLs.REQUEST_URL_NET_LOGIN(countryCode);
        WebSettings webSettings = netWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // SSL decisions and the previous session are cleared before the client is attached and the
        // URL loaded, so neither carries into this load.
        netWebView.clearSslPreferences();
        clearWebView();

        // The client is attached before loadUrl so its callbacks also see the first page.
        netWebView.setWebViewClient(new MyWebViewClient(this));
        netWebView.loadUrl(NET_URL);
        closeBottonListener(closeBotton);
    }

    /**
     * True for any text that Util.isEmpty does not treat as empty; applied to the stripped
     * JavaScript result and to the token.
     */
    public boolean validateText(String valueTo) {
        return !Util.isEmpty(valueTo);
    }

    /**
     * Shown when the payload parses to null or carries no token; the title and message are first
     * set to generic texts and then replaced by the network-error texts, and confirming dismisses
     * the dialog and finishes the screen.
     */
    private void showAlertNet(@NonNull Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_net_msg, null);

        TextView title = dialogView.findViewById(R.id.title_net);
        TextView message = dialogView.findViewById(R.id.tv_message);
        Button accept = dialogView.findViewById(R.id.btn_alert_confirm);

        title.setText(ApaManager.getInstance().getMetadata().getString("title_msg"));
        message.setText(ApaManager.getInstance().getMetadata().getString("remember_msj"));

        accept.setText(ApaManager.getInstance().getMetadata().getString("imu_ok"));

        final DialogCustom alertDialog = new DialogCustom(activity, dialogView, false);
        TextView title_net = dialogView.findViewById(R.id.title_net);
        title_net.setText(ApaManager.getInstance().getMetadata().getString("title_error_net"));
        TextView msg_error_tv = dialogView.findViewById(R.id.tv_message);
        msg_error_tv.setText(ApaManager.getInstance().getMetadata().getString("msg_error_net"));

        alertDialog.show();

        Button btn_alert_confirm = dialogView.findViewById(R.id.btn_alert_confirm);
        btn_alert_confirm.setOnClickListener(v -> {
            alertDialog.dismiss();
            finish();
        });
    }

    /**
     * Every path cancels the SSL handler: immediately when a certificate dialog is already
     * showing, otherwise from either button, which also dismisses the dialog and finishes the
     * screen.
     */
    private void showAlertNetCertificateError(@NonNull Activity activity, final @NonNull SslErrorHandler handler) {
        if (certificateDialog != null && certificateDialog.isShowing()) {
            handler.cancel();
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.alert_net_certificate_error, null);

        final TextView title = dialogView.findViewById(R.id.title_net);
        final Button cancelBtn = dialogView.findViewById(R.id.btn_alert_cancel);
        final Button confirmBtn = dialogView.findViewById(R.id.btn_alert_confirm);

        title.setText(ApaManager.getInstance().getMetadata().getString("title_msg"));
        cancelBtn.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        confirmBtn.setText(ApaManager.getInstance().getMetadata().getString("imu_ok"));

        final Dialog alertDialog = new DialogCustom(activity, dialogView, false);
        // Stored before show so the isShowing check at the top catches errors that arrive while
        // this dialog is up.
        certificateDialog = alertDialog;

        final LinearLayout headerTitle = dialogView.findViewById(R.id.headerTitle);
        headerTitle.setVisibility(View.GONE);

        final TextView message = dialogView.findViewById(R.id.tv_message);
        message.setText(ApaManager.getInstance().getMetadata().getString("certificate_error_message"));

        alertDialog.show();
        Button btn_alert_confirm = dialogView.findViewById(R.id.btn_alert_confirm);
        Button btn_alert_canel = dialogView.findViewById(R.id.btn_alert_cancel);
        btn_alert_confirm.setOnClickListener(v -> {
            handler.cancel();
            alertDialog.dismiss();
            finish();
        });
        btn_alert_canel.setOnClickListener(v -> {
            handler.cancel();
            alertDialog.dismiss();
            finish();
        });
    }

    /**
     * Shown when handling the payload throws; unlike showAlertNet it hides the header and also
     * clears the WebView before finishing.
     */
    private void showAlertNetErrorLogin(@NonNull Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_net_msg, null);

        TextView title = dialogView.findViewById(R.id.title_net);
        TextView message = dialogView.findViewById(R.id.tv_message);
        Button accept = dialogView.findViewById(R.id.btn_alert_confirm);

        title.setText(ApaManager.getInstance().getMetadata().getString("title_msg"));
        message.setText(ApaManager.getInstance().getMetadata().getString("remember_msj"));

        accept.setText(ApaManager.getInstance().getMetadata().getString("imu_ok"));

        final DialogCustom alertDialog = new DialogCustom(activity, dialogView, false);
        LinearLayout headerTitle = dialogView.findViewById(R.id.headerTitle);
        headerTitle.setVisibility(View.GONE);

        TextView msg_error_tv = dialogView.findViewById(R.id.tv_message);
        msg_error_tv.setText(ApaManager.getInstance().getMetadata().getString("msg_error_net_login"));

        alertDialog.show();

        Button btn_alert_confirm = dialogView.findViewById(R.id.btn_alert_confirm);
        btn_alert_confirm.setOnClickListener(v -> {
            clearWebView();
            alertDialog.dismiss();
            finish();
        });
    }

    /**
     * Finishes at once when the activity or request is null. Otherwise it shows loading, caches
     * the new-onboarding flag under NEW_ONBOARDING and saves the login data; success and error
     * both hide loading and open the responsive UI, so the user moves on even when saving fails.
     */
    private void login(final Activity myActivity, final LoginRegisterReq loginreq, final Boolean isNetUser) {
        if (myActivity == null || loginreq == null) {
            this.finish();
        } else {
            showLoading();
            LoginDataRepository loginDataRepository = new LoginDataRepository(mContext);
            MemCacheHelper.getInstance().addMemCache("NEW_ONBOARDING", ApaManager.getInstance().getMetadata().useNewOnboarding());
            loginDataRepository.saveLoginData(loginreq, isNetUser, new LoginDataImpl.LoginDataCallback() {
                @Override
                public void onSuccess(User data) {
                    hideLoading();
                    Connectivity.goResponsiveUIActivity(myActivity);
                }

                @Override
                public void onError(Throwable throwable) {
                    hideLoading();
                    Connectivity.goResponsiveUIActivity(myActivity);
                }
            });
        }
    }

    /**
     * Checks only for null; the token is checked separately in onPageFinished.
     */
    public boolean validateLoginreq(final LoginRegisterReq loginreq) {
        boolean isValid;
        isValid = loginreq != null;
        return isValid;
    }

    public void setErrorControl(boolean errorControl) {
        this.errorControl = errorControl;
    }

    /**
     * Inner class so its callbacks can reach this activity's dialogs, login, finish and
     * errorControl; the Activity passed in is the one the dialogs are built on.
     */
    @Instrumented
    public class MyWebViewClient extends WebViewClient {
        private final Activity activity;

        public MyWebViewClient(Activity appCompatActivity) {
            activity = appCompatActivity;
        }

        private String getApaText(String key) {
            return ApaManager.getInstance().getMetadata().getString(key);
        }

        /**
         * The label depends on the user type: "net" in any letter case picks one label, and any
         * other value, including null, picks the other.
         */
        private void sendSuccessAnalytic(String netUserType) {
            String label = "ANALYTICS_LABEL_NET_USER_HDTV";
            if ("net".equalsIgnoreCase(netUserType))
                label = "ANALYTICS_LABEL_NET_USER_CLARO";

            AnalyticsManager.getInstance(context).sendEvent(
                    "ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    label,
                    "ANALYTICS_KEY_SUCCESSFUL_LOGIN");
        }

        /**
         * Unlike sendSuccessAnalytic, the three label texts come from metadata rather than fixed
         * keys.
         */
        private void sendErrorAnalytic() {
            final String ANALYTICS_LABEL_NET_USER_CLARO = getApaText("ANALYTICS_LABEL_NET_USER_CLARO");
            final String ANALYTICS_LABEL_NET_USER_HDTV = getApaText("ANALYTICS_LABEL_NET_USER_HDTV");
            final String ANALYTICS_LABEL_NET_USERS = getApaText("ANALYTICS_LABEL_NET_USERS");

            // The metadata text is used as a format for the other two labels; for example a format
            // "%s,%s" with labels A and B gives "A,B".
            String label = String.format(ANALYTICS_LABEL_NET_USERS, ANALYTICS_LABEL_NET_USER_CLARO, ANALYTICS_LABEL_NET_USER_HDTV);

            AnalyticsManager.getInstance(context).sendEvent(
                    "ANALYTICS_KEY_HOME_FREE",
                    "ANALYTICS_KEY_ACTION_LOGIN",
                    label,
                    "ANALYTICS_KEY_SCREEN_ERROR");
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Only pages whose URL contains the configured content URL carry the payload; every
            // other page is left alone.
            if (url.contains(ApaManager.getInstance().getMetadata().getEndpointsConfig().getContentUrlNet())) {
                // The login payload is read as JSON from the first input field of the page
                webView.evaluateJavascript("(function() { return (document.getElementsByTagName('input')[0].value); })();", (String s) -> {
                    // evaluateJavascript hands back the input's value as a JSON string literal, so
                    // the first and last characters are its enclosing quotes; stripping them and
                    // testing for text skips an empty field.
                    if (validateText((s.substring(1, s.length() - 1)))) {

                        Gson gson = GsonSingleton.getInstanceGson();

                        try {
                            // Inside that literal the payload's own quotes arrive as
                            // backslash-quote; each becomes a single quote before the outer quotes
                            // are stripped, so "{\"token\":\"abc\"}" turns into {'token':'abc'},
                            // which Gson's lenient reading accepts.
                            loginRegisterRec = gson.fromJson(s.replace("\\\"", "'").substring(1, s.replace("\\\"", "'").length() - 1), LoginRegisterReq.class);
                            // A payload is accepted only when it parsed to an object with a
                            // non-empty token; a null user type still counts as success.
                            if (validateLoginreq(loginRegisterRec) && validateText(loginRegisterRec.getToken())) {

                                sendSuccessAnalytic(loginRegisterRec.getNetUserType());

                                // true is passed on to saveLoginData as the isNetUser flag.
                                login(activity, loginRegisterRec, true);

                            } else {

                                sendErrorAnalytic();
                                showAlertNet(activity);
                            }

                        } catch (NullPointerException | JsonSyntaxException e) {

                            // A payload that is not valid JSON, or a null field hit during
                            // validation, analytics or login, shows the login-error dialog in
                            // place of the generic alert.
                            sendErrorAnalytic();
                            showAlertNetErrorLogin(activity);
                            GeneralLog.e(e);
                        }
                    }
                });
            }
        }

        /**
         * Closes this screen and shows the error dialog when a redirect status is
         * received outside the landing page.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            try {
                // Only statuses from 300 to 399 close the screen: a 302 does, while a 404 or 500
                // is ignored. The page URL must not contain "landing", and errorControl must still
                // be false.
                if (!NetDialogWebView.this.isErrorControl() && !view.getUrl().contains("landing")) {
                    if (response.getStatusCode() != 200 && response.getStatusCode() >= 300 && response.getStatusCode() < 400) {
                        // The activity is finished first, then the error dialog is started from
                        // the activity held by this client.
                        NetDialogWebView.this.finish();
                        NetDialogUtils.startErrorInWebViewDialog(activity);
                        GeneralLog.w("Error", response.getStatusCode());
                        GeneralLog.w("Error", view.getUrl());
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException in the check above, such as from a null page URL, is
                // handled like a redirect and additionally sets errorControl, so later HTTP errors
                // on this screen are skipped.
                GeneralLog.e(e);
                NetDialogWebView.this.finish();
                NetDialogUtils.startErrorInWebViewDialog(activity);
                GeneralLog.w("Error", response.getStatusCode());
                GeneralLog.w("Error", view.getUrl());
                setErrorControl(true);
            }
        }

        /**
         * Informs the user and cancels the page load when an SSL error occurs.
         */
        @Override
        public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
            // Logs the error text under the "ssl" tag; the handler is never told to proceed, and
            // showAlertNetCertificateError cancels it either at once or from its buttons.
            GeneralLog.d("ssl", error.toString());
            showAlertNetCertificateError(this.activity, handler);
        }
    }
}
