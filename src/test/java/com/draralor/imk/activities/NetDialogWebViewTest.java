package com.draralor.imk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.managers.ApaManager;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The landing's partner-TV button opens the partner's sign-in page, whose last
 * page (contentUrlNet) holds the login data the web view's client reads; the partner's subscriber
 * is then offered the partner's purchase instead of the plans. The host has no WebView engine: the
 * test loads the pages and posts the form as the engine would, and hands the client the end.
 */
@RunWith(HostRunner.class)
public class NetDialogWebViewTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @Test
    public void aPartnerSubscriberSignsInOnThePartnersPageAndIsOfferedThePartnersPurchase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        Activity landing = Host.follow(splash, 15000);
        // The remote config's netConfig turns the partner button on.
        assertTrue(Host.texts(landing.getWindow().getDecorView()).contains(ApaManager.getInstance().getMetadata().getString("landing_net_login")));
        Host.click(landing, R.id.net_button);
        Activity dialog = Host.follow(landing, 5000);
        assertTrue(String.valueOf(dialog), dialog instanceof NetDialogWebView);
        WebView web = dialog.findViewById(R.id.webViewNet);
        String form = match("action=\"([^\"]+)\"", get(shadowOf(web).getLastLoadedUrl())).group(1);
        assertTrue(form.contains(ApaManager.getInstance().getMetadata().getEndpointsConfig().getContentUrlNet()));

        // A wrong password: the page says so, its first field is empty, and the client waits on it.
        String refused = post(form, "email=leo@example.com&password=ritmo");
        assertTrue(refused.contains("The e-mail or password is not right."));
        pageFinished(web, form, refused);
        Host.idleUntil(() -> false, 500);
        assertFalse(dialog.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        pageFinished(web, form, post(form, "email=leo@example.com&password=ritmo789"));
        Activity upsell = Host.follow(dialog, 15000);
        assertTrue(String.valueOf(upsell), upsell instanceof UpsellActivity);
        assertTrue(LoginRegisterReq.isNetUser(app));
        assertEquals("leo@example.com", User.loadSharedPreference(app).getEmail());

        // Going offline, refused to a free user, offers the partner's purchase instead of the plans.
        Activity main = Host.continueFree(upsell);
        Host.click(main, R.id.profile_icon);
        Activity menu = Host.follow(main, 5000);
        assertTrue(String.valueOf(menu), menu instanceof ProfileMenuActivity);
        Host.click(menu, R.id.relativelayout_online);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_confirm));
        Activity purchase = Host.follow(menu, 10000);
        assertTrue(String.valueOf(purchase), purchase instanceof NetDialogsActivity);
        assertTrue(Host.texts(purchase.getWindow().getDecorView()).contains(ApaManager.getInstance().getMetadata().getString("subscribe")));
        // The retry belongs to the error layout: the purchase offer has none.
        assertNull(purchase.findViewById(R.id.retryButton));
        assertFalse(Host.texts(purchase.getWindow().getDecorView()).contains(ApaManager.getInstance().getMetadata().getString("title_btn_tentar_novamente")));
        Host.click(purchase, R.id.btn_net_subscribe);
        Intent provider = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, provider.getAction());
        assertTrue(purchase.isFinishing());
    }

    /** A partner page whose first field holds plain text, not the login data, gives the sign-in error. */
    @Test
    public void aPartnerPageWithPlainTextInItsFirstFieldShowsTheSignInError() throws Exception {
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        Activity landing = Host.follow(splash, 15000);
        Host.click(landing, R.id.net_button);
        Activity dialog = Host.follow(landing, 5000);
        WebView web = dialog.findViewById(R.id.webViewNet);
        String form = match("action=\"([^\"]+)\"", get(shadowOf(web).getLastLoadedUrl())).group(1);
        // The partner's page shows back the e-mail typed in its first field.
        pageFinished(web, form, "<html><body><input name=\"email\" value='leo@example.com'/></body></html>");
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ApaManager.getInstance().getMetadata().getString("msg_error_net_login")));
        assertFalse(dialog.isFinishing());
    }

    /** The end of a page load as the engine reports it: finished, then the first input's value for the client's script. */
    private static void pageFinished(WebView web, String url, String html) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Matcher input = match("<input[^>]*>", html);
        Matcher value = Pattern.compile("value='([^']*)'").matcher(input.group());
        String text = value.find() ? value.group(1).replace("&#39;", "'").replace("&amp;", "&") : "";
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(new GsonBuilder().disableHtmlEscaping().create().toJson(text));
    }

    private static Matcher match(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m;
    }

    private static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
