/*
 * Robolectric tests of the app's start: the splash's rooted-device, invalid-device, update and
 * consent dialogs, the store lookup with its retry and country choice, sign-in by carrier line,
 * e-mail and recovery link, the language the app then speaks, and online versus offline starts.
 * Tests drive screens through Host and poll with Host.idleUntil. withServerAnswering puts an HTTP
 * front on the backend's default port that fails or rewrites answers per request path, while the
 * real backend runs on a free port. That method and the store-retry test end with backOn18080,
 * which puts the backend back on its default port.
 */
package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.dialogs.ErrorConnectionDialog;
import com.alrarix.fragments.CreatePasswordDialogFragment;
import com.alrarix.fragments.PasswordRecoveryDialogFragment;
import com.alrarix.managers.request.tasks.LoginWithRecoveryTokenTask;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.managers.ApaManager;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.draralor.imk.backend.Backend;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Store;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.model.User;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.fenrofen.presentation.home.new_home.HomeFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The start as the README runs it: splash steps against the backend, landing, sign-in. */
@RunWith(HostRunner.class)
public class NewSplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /**
     * Unlike the landing test's helper, this does not check the screen reached, because some
     * starts go elsewhere, such as the artist choice.
     */
    private static Activity toLanding() {
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        return Host.follow(splash, 15000);
    }

    /** The device on mobile data, where the app tries the carrier's sign-in (header enrichment). */
    private static void onMobileData() {
        // Robolectric's shadow ConnectivityManager is told that a mobile network is connected.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aNewDeviceOnMobileDataIsSignedInByItsLineAndANewLineChoosesItsArtists() throws Exception {
        onMobileData();
        // Ties the id that Encrypt.getCMDeviceId gives for this device to a phone number on the
        // backend, before the app starts.
        Host.backend().simLine(com.draralor.imk.utils.Encrypt.getCMDeviceId(RuntimeEnvironment.getApplication()), "525587654321");
        Activity next = toLanding();
        // String.valueOf names the activity reached in the failure message.
        assertTrue(String.valueOf(next), next instanceof com.fenrofen.presentation.artists.ArtistSelectorActivity);
        assertNotNull(User.loadSharedPreference(next).getUserId());
    }

    @Test
    public void aNewUserAcceptsTheConsentAndReachesTheLandingOfTheServersStore() {
        // On mobile data, with no line the carrier knows: nobody is signed in by the carrier.
        onMobileData();
        Activity landing = toLanding();
        assertTrue(landing instanceof NewLandingActivity);
        // The country code of the store that the backend's store lookup gave (MX).
        assertTrue(Host.idleUntil(() -> Host.texts(landing.getWindow().getDecorView()).contains("+52"), 10000));
    }

    @Test
    public void signingInWithAnAccountOfTheServerReachesTheHomeAndItsOnboardingUpsell() {
        Activity landing = toLanding();
        Host.signInWithEmail(landing, "test@example.com", "secret123");
        // The screen after the sign-in, expected to be the upsell.
        Activity upsell = Host.follow(landing, 15000);
        // The home opens the onboarding upsell after the sign-in; without a payment method it asks for one.
        assertTrue(String.valueOf(upsell), upsell instanceof UpsellActivity);
        RecyclerView methods = (RecyclerView) Host.await(upsell, R.id.paymentList, 10000);
        // Waits until at least one payment method row is laid out before continuing.
        assertTrue(Host.idleUntil(() -> methods.getChildCount() > 0, 10000));
        Host.click(upsell, R.id.btn_continue);
        // Continuing finishes the upsell, and the home is then taken from MyApplication's
        // reference.
        assertTrue(upsell.isFinishing());
        Activity home = com.draralor.imk.application.MyApplication.getResponsiveUIActivityReference();
        // The home feed with the server's catalogue: its newest album, the first banner.
        assertTrue(Host.idleUntil(() -> Host.texts(home.getWindow().getDecorView()).contains("Faro de Noche"), 15000));
        // The app's own texts are Spanish, also after a restart.
        assertSpeaks(home, "Asistiré", "Sin conexión a la red");
        // The same texts are checked again on the screen reached after a simulated restart.
        assertSpeaks(restarted(), "Asistiré", "Sin conexión a la red");
    }

    @Test
    public void onABrazilianDeviceTheAppRunsInPortugueseAlsoAfterARestart() throws Exception {
        // Sets the device country on the backend; the finally block resets it to MX so later tests
        // start from the Mexican store.
        Host.backend().deviceCountry("BR");
        try {
            Activity landing = toLanding();
            Host.signInWithEmail(landing, "ana@example.com", "musica456");
            // continueFree is given the screen that follows the sign-in and returns the home.
            Activity home = Host.continueFree(Host.follow(landing, 15000));
            assertSpeaks(home, "Vou", "Sem conexão com a rede");
            assertSpeaks(restarted(), "Vou", "Sem conexão com a rede");
        } finally {
            Host.backend().deviceCountry("MX");
        }
    }

    /**
     * The app's own (resource) texts: the concert page's first attendance choice on the screen, and
     * the toast of a story share without the story app (the application's).
     */
    private static void assertSpeaks(Activity screen, String going, String noNetwork) {
        // Resolved through the screen's own resources, so the screen's locale decides the
        // language.
        assertEquals(going, screen.getResources().getStringArray(R.array.event_status)[0]);
        // Resolved through the application's resources as well, so both contexts must carry the
        // app's language.
        assertEquals(noNetwork, RuntimeEnvironment.getApplication().getString(R.string.msg_error_net));
    }

    /** A restart: a new process begins in the device's language, with what the app saved; gives the screen reached. */
    private static Activity restarted() {
        // Both the default locale and the qualifiers are set to US English, so any Spanish or
        // Portuguese text seen afterwards comes from the app's own choice.
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.setQualifiers("+en-rUS");
        // Starts the splash again, with the saved data kept, and follows it for up to 15 s.
        return Host.follow(startSignedIn(), 15000);
    }

    @Test
    public void aWrongPasswordShowsTheInvalidCredentialsError() {
        Activity landing = toLanding();
        Host.signInWithEmail(landing, "test@example.com", "not-the-password");
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(Host.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 10000));
        TextView message = popup[0].getContentView().findViewById(R.id.message);
        assertNotNull(message);
        assertEquals(ApaManager.getInstance().getMetadata().getString("EMAIL_OR_PASSWORD_INVALID"), message.getText().toString());
        assertTrue(landing.findViewById(R.id.password).isShown());
    }

    /** The start of a user who signed in before: the splash's steps up to where it sends the user. */
    private static Activity startSignedIn() {
        Activity splash = Host.launch();
        // Consent is accepted only if it shows within 3 s; a user who accepted it earlier may not
        // see it.
        if (Host.await(splash, R.id.splash_consent_accept, 3000) != null) {
            Host.click(splash, R.id.splash_consent_accept);
        }
        return splash;
    }

    private static void paying() {
        Application app = RuntimeEnvironment.getApplication();
        // setPreview(false) on the saved subscription is the state these tests treat as paying.
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
    }

    /** The server's answers, but the online probe fails. */
    private static Function<String, UnaryOperator<String>> probeFails() {
        // Returns null for any path ending in /online, which makes the front answer 503. Every
        // other path passes through with its body unchanged.
        return path -> path.endsWith("/online") ? null : body -> body;
    }

    @Test
    public void aSignedInFreeUserOnlineStartsOnTheHome() {
        Host.signIn("test@example.com", "secret123");
        Activity splash = startSignedIn();
        Activity next = Host.follow(splash, 15000);
        assertTrue(next instanceof ResponsiveUIActivity);
        // The connectivity mode must be online, in contrast with the paying user's offline start
        // below.
        assertEquals(Connectivity.MODE_ONLINE, Connectivity.getConnectivityMode(next));
    }

    @Test
    public void aSignedInNewAccountStartsOnTheArtistChoiceUntilItHasGoneThroughIt() throws Exception {
        // Signs in an account that has not yet been through the artist choice.
        com.draralor.imk.TestAccounts.signInFresh();
        Activity selector = Host.follow(startSignedIn(), 15000);
        assertTrue(selector instanceof com.fenrofen.presentation.artists.ArtistSelectorActivity);
        // Going on with no artist chosen ends the choice too, with no favourite artist.
        Host.click(selector, R.id.artist_selector_next);
        Activity end = Host.follow(selector, 5000);
        assertTrue(end instanceof com.alrarix.recommendation_artist.view.ArtistTopActivity);
        // Polls the saved user until hasOnBoarding is true.
        assertTrue(Host.idleUntil(() -> com.draralor.imk.model.User.loadSharedPreference(end).hasOnBoarding(), 10000));
        // asApp returns the status and then the body, so "200 []" means the favourite list is
        // empty.
        assertEquals("200 []", com.draralor.imk.TestAccounts.asApp("GET", "/api/favorites/list_artist/ct/MX", null).trim());
        // A second start now skips the artist choice and opens the home.
        assertTrue(Host.follow(startSignedIn(), 15000) instanceof ResponsiveUIActivity);
    }

    @Test
    public void aFreeUserWithoutConnectionIsToldTheStartNeedsOne() throws Throwable {
        Host.signIn("test@example.com", "secret123");
        // The steps run while the online probe fails and every other request passes through.
        withServerAnswering(probeFails(), () -> {
            Activity splash = startSignedIn();
            // Requires both the ErrorConnectionDialog type and isShowing, so a dismissed or
            // different dialog does not count.
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorConnectionDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 15000));
            assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(ApaManager.getInstance().getMetadata().getString("alert_connection_subtitle_free_user")));
            // Without a subscription the start does not fall back to offline mode.
            assertFalse(Connectivity.isOfflineMode(splash));
        });
    }

    @Test
    public void aPayingUserWithoutConnectionStartsInOfflineMode() throws Throwable {
        Host.signIn("test@example.com", "secret123");
        // Marking the user as paying before the start is the only difference from the free-user
        // test above.
        paying();
        withServerAnswering(probeFails(), () -> {
            Activity next = Host.follow(startSignedIn(), 15000);
            assertTrue(next instanceof ResponsiveUIActivity);
            // The paying user reaches the home in offline mode.
            assertEquals(Connectivity.MODE_OFFLINE, Connectivity.getConnectivityMode(next));
        });
    }

    /** The dialog the splash stops on, with its message. */
    private static AlertDialog alert(String message) {
        // Polls for up to 15 s for a showing AlertDialog, then requires its message to match
        // exactly.
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The buttons' words stand out from the dialog's surface (contrast of at least 4.5 to 1, as for small text). */
    private static void assertReadable(AlertDialog dialog, int... buttons) {
        // The surface colour is colorBackground from the dialog's own theme; 0 is the value if the
        // attribute is missing.
        android.content.res.TypedArray theme = dialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int surface = theme.getColor(0, 0);
        theme.recycle();
        for (int which : buttons) {
            int text = dialog.getButton(which).getCurrentTextColor();
            // The ratio comes from ColorUtils: black on white gives 21 and two equal colours give
            // 1. The failure message names both colours in hex.
            assertTrue(Integer.toHexString(text) + " on " + Integer.toHexString(surface),
                    androidx.core.graphics.ColorUtils.calculateContrast(text, surface) >= 4.5);
        }
    }

    @Test
    public void onARootedDeviceContinuingGoesOnToTheConsent() {
        // test-keys in the build tags is what these tests use to mark the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        // A Mexican device: the launcher speaks the device's language before any store is known.
        RuntimeEnvironment.setQualifiers("+es-rMX");
        Activity splash = Host.launch();
        AlertDialog dialog = alert("Este dispositivo está rooteado. Es posible que algunos contenidos no se reproduzcan en él.");
        assertEquals("Salir", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Continuar", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertReadable(dialog, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
        // Continuing lets the splash go on to its consent, which must appear within 15 s.
        Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(Host.await(splash, R.id.splash_consent_accept, 15000));
    }

    @Test
    public void onARootedDeviceExitingClosesTheApp() {
        ShadowBuild.setTags("test-keys");
        // Portuguese qualifiers, so the dialog and its exit button must speak Portuguese.
        RuntimeEnvironment.setQualifiers("+pt-rBR");
        Activity splash = Host.launch();
        android.widget.Button exit = alert("Este dispositivo tem root. Alguns conteúdos podem não ser reproduzidos nele.")
                .getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Sair", exit.getText().toString());
        Host.tap(exit);
        // Exiting must finish the splash within 2 s.
        assertTrue(Host.idleUntil(splash::isFinishing, 2000));
    }

    @Test
    public void turningTheDeviceWhileTheRootedDeviceDialogIsShownKeepsItAndContinuingGoesOnToTheLanding() {
        ShadowBuild.setTags("test-keys");
        Application app = RuntimeEnvironment.getApplication();
        // Built with an ActivityController instead of Host.launch, so a configuration change can
        // be applied to this same start.
        ActivityController<NewSplashActivity> start = Robolectric.buildActivity(NewSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        alert(app.getString(R.string.splash_rooted_device));
        // "+land" turns the device to landscape and configurationChange applies it; start.get()
        // then gives the activity after any recreation.
        RuntimeEnvironment.setQualifiers("+land");
        start.configurationChange(new Configuration(app.getResources().getConfiguration()));
        Activity splash = start.get();
        // The rooted-device dialog must still show after the turn, and Continue is tapped on it.
        Host.tap(alert(app.getString(R.string.splash_rooted_device)).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.click(splash, R.id.splash_consent_accept);
        assertTrue(Host.follow(splash, 15000) instanceof NewLandingActivity);
    }

    @Test
    public void aHuaweiWithoutPlayServicesNorWidevineIsTurnedAway() {
        // Only the manufacturer is set; the test expects the start to treat such a device as
        // invalid.
        ShadowBuild.setManufacturer("HUAWEI");
        Activity splash = Host.launch();
        Host.tap(alert(splash.getString(R.string.splash_invalid_device)).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Host.idleUntil(splash::isFinishing, 2000));
        // The consent never becomes visible on a device that is turned away.
        assertTrue(splash.findViewById(R.id.splash_consent).getVisibility() != View.VISIBLE);
    }

    @Test
    public void rejectingTheConsentTwiceClosesTheApp() {
        Activity splash = Host.launch();
        // The first rejection opens PermissionDialogFragment; its reject button is the second
        // rejection.
        Host.click(splash, R.id.splash_consent_reject);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager()
                .findFragmentByTag(PermissionDialogFragment.getTAG());
        assertNotNull(dialog);
        Host.tap(dialog.getDialog().findViewById(R.id.button_reject));
        // A 200 ms pause lets the tap's effects run before the finish check.
        Host.idleUntil(() -> false, 200);
        assertTrue(Host.idleUntil(splash::isFinishing, 2000));
        // The refusal is stored: the data permission is not accepted.
        assertFalse(PersistentDataDiskUtility.getInstance().getUserAcceptDataPermission(splash));
    }

    @Test
    public void withoutTheServerTheStoreLookupOffersRetryAndRetryingGoesOn() throws Exception {
        Backend backend = Host.backend();
        // Stopped before the launch so that the store lookup fails.
        backend.stop();
        RuntimeEnvironment.setQualifiers("+es-rMX");
        Activity splash;
        AlertDialog dialog;
        try {
            splash = Host.launch();
            dialog = alert("No se pudo conectar. Revisa tu conexión e inténtalo de nuevo.");
        } finally {
            // Restarted in finally on its default port even if the launch or the alert check
            // fails, so the Retry tapped below can reach it.
            backOn18080(backend);
        }
        assertEquals("Reintentar", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertReadable(dialog, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE);
        Host.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(Host.await(splash, R.id.splash_consent_accept, 15000));
        // MX is the store the backend gives once the retry succeeds.
        assertEquals("MX", Store.getCountryCode(splash));
    }

    @Test
    public void theRecoveryLinkOfTheMailSignsTheUserIn() throws Exception {
        // Reads the link from the recovery mail the backend prints for this address.
        String link = recoveryLinkMailedTo("leo@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // As a tapped push with the link opens it (the link in the "deeplink" extra).
        Activity splash = Host.open(new Intent(app, NewSplashActivity.class).putExtra("deeplink", link));
        Host.click(splash, R.id.splash_consent_accept);
        Activity next = Host.follow(splash, 15000);
        assertTrue(next != splash);
        // isLogged together with the saved e-mail show that the link signed in the mailed account.
        assertTrue(LoginRegisterReq.isLogged(app));
        assertEquals("leo@example.com", User.loadSharedPreference(app).getEmail());
    }

    /**
     * A wrong token leads to the landing; the mailed link signs in, and the home (under the
     * onboarding upsell that follows a sign-in) offers, once, to create a password now, which opens
     * the password's creation.
     */
    @Test
    public void theMailedRecoveryLinkOpenedByTheSystemSignsInAndAWrongTokenLeadsToTheLanding() throws Exception {
        String link = recoveryLinkMailedTo("ana@example.com");
        Application app = RuntimeEnvironment.getApplication();
        // Everything from "token/" onwards is replaced, so the link carries the token "unknown".
        Activity landing = Host.follow(openLink(link.replaceAll("token/.*", "token/unknown")), 15000);
        assertTrue(landing instanceof NewLandingActivity);
        // The wrong token leaves nobody signed in.
        assertFalse(LoginRegisterReq.isLogged(app));
        Activity upsell = Host.follow(openLink(link), 15000);
        // The home activity behind the upsell, held by MyApplication.
        FragmentActivity main = com.draralor.imk.application.MyApplication.getResponsiveUIActivityReference();
        assertTrue(upsell instanceof UpsellActivity && main != null);
        assertEquals("ana@example.com", User.loadSharedPreference(app).getEmail());

        Host.click(upsell, R.id.btn_continue);
        // awaitHomeDialog waits for the home's dialog with this tag and gives its view.
        View offer = HomeFragmentTest.awaitHomeDialog(main, PasswordRecoveryDialogFragment.TAG);
        assertTrue(Host.texts(offer).containsAll(Arrays.asList(ApaManager.getInstance().getMetadata().getString("create_later"),
                ApaManager.getInstance().getMetadata().getString("create_password"))));
        Host.tap(offer.findViewById(R.id.create_password));
        HomeFragmentTest.awaitHomeDialog(main, CreatePasswordDialogFragment.TAG);
        // The offer is gone once the password creation dialog is up.
        assertTrue(HomeFragmentTest.homeDialog(main, PasswordRecoveryDialogFragment.TAG) == null);
        // After the offer, the memory-cache flag under LoginWithRecoveryTokenTask.TAG reads false.
        assertFalse(MemCacheHelper.getInstance().getMemCache(LoginWithRecoveryTokenTask.TAG, false));
    }

    /** The link opened as the system opens it: a VIEW intent to the activity the manifest names for it. */
    private static Activity openLink(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // resolveActivity finds the activity whose manifest filter accepts a VIEW of this URI.
        // Naming it explicitly lets Host.open start it as the system would.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Host.open(view.setComponent(new ComponentName(app,
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name)));
        if (Host.await(splash, R.id.splash_consent_accept, 3000) != null) {
            Host.click(splash, R.id.splash_consent_accept);
        }
        return splash;
    }

    /** Asks the server for a recovery mail and reads its link (the server prints the mail). */
    private static String recoveryLinkMailedTo(String email) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        System.setErr(new PrintStream(mail, true));
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl()
                    + "/api/profile/passwordRecovery/ct/MX").openConnection();
            c.setDoOutput(true);
            // The form body has the single email field.
            c.getOutputStream().write(("email=" + email).getBytes(StandardCharsets.UTF_8));
            // getResponseCode sends the request; the finally block restores stderr whatever the
            // outcome.
            assertEquals(200, c.getResponseCode());
        } finally {
            System.setErr(err);
        }
        // Matches an http URL containing recoveryLogin/token/ up to the next whitespace. If none
        // is found, the whole mail becomes the failure message.
        Matcher m = Pattern.compile("http\\S*recoveryLogin/token/\\S+").matcher(mail.toString());
        assertTrue(mail.toString(), m.find());
        return m.group();
    }

    @Test
    public void whenTheStoreLookupFailsOnlineTheUserChoosesTheCountry() throws Throwable {
        // The store lookup fails; everything else answers as the server does, which notes the requests.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // Every path is noted before the decision. The list is synchronized because the front's
        // pool threads add to it while the test reads it.
        withServerAnswering(path -> {
            sent.add(path);
            // Paths containing store/getStore/ get a 503; all others pass through unchanged.
            return path.contains("store/getStore/") ? null : body -> body;
        }, () -> {
            Activity splash = Host.launch();
            RecyclerView countries = (RecyclerView) Host.await(splash, R.id.fragment_latam_country_chooser_rv_countries, 15000);
            assertNotNull(countries);
            // row waits for the tile showing Chile and returns its tappable view.
            Host.tap(row(countries, "Chile"));
            Host.click(splash, R.id.splash_consent_accept);
            Activity landing = Host.follow(splash, 15000);
            assertTrue(landing instanceof NewLandingActivity);
            // After the choice, CL is stored as the country code, and the landing must show +56.
            assertEquals("CL", Store.getCountryCode(landing));
            assertTrue(Host.idleUntil(() -> Host.texts(landing.getWindow().getDecorView()).contains("+56"), 10000));
            // Brasil in the landing's country list: the app goes on in Portuguese.
            Spinner stores = (Spinner) Host.await(landing, R.id.landing_country_spinner_countries, 10000);
            assertTrue(Host.idleUntil(() -> stores.getCount() > 0, 10000));
            // Selects each entry whose view shows +55, without animation; if several match, the
            // last one stays selected.
            for (int i = 0; i < stores.getCount(); i++) {
                if (Host.texts(stores.getAdapter().getView(i, null, stores)).contains("+55")) {
                    stores.setSelection(i, false);
                }
            }
            // Once its loader has gone, the landing speaks Portuguese.
            assertTrue(Host.idleUntil(() -> Host.texts(landing.getWindow().getDecorView()).containsAll(Arrays.asList("+55", "Entrar com e-mail")), 10000));
            assertSpeaks(landing, "Vou", "Sem conexão com a rede");
            Host.signInWithEmail(landing, "ana@example.com", "musica456");
            // The sign-in request's path must carry the BR store and Portuguese.
            String login = sentOnce(sent, "loginEmailAndPassword");
            assertTrue(login, login.contains("/ct/BR/lang/pt/"));
        });
    }

    @Test
    public void aForcedUpdateAboveThisBuildStopsTheStartAndRejectingClosesTheApp() throws Throwable {
        // Every answer is rewritten so that a minVersionForced of 1400 becomes 1500, which the
        // test treats as above this build.
        withServerAnswering(path -> body -> body.replace("\"minVersionForced\":1400", "\"minVersionForced\":1500"), () -> {
            Activity splash = Host.launch();
            AlertDialog dialog = alert(ApaManager.getInstance().getMetadata().getString("update_alert_message"));
            // The negative button rejects the update, and a forced update then closes the app.
            Host.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertTrue(Host.idleUntil(splash::isFinishing, 2000));
        });
    }

    @Test
    public void aRecommendedUpdateMayBeRejectedOnceAndTheStartGoesOn() throws Throwable {
        // The same rewrite as the forced case, applied to minVersionRecommended.
        withServerAnswering(path -> body -> body.replace("\"minVersionRecommended\":1432", "\"minVersionRecommended\":1500"), () -> {
            Activity splash = Host.launch();
            AlertDialog dialog = alert(ApaManager.getInstance().getMetadata().getString("update_alert_message"));
            Host.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            // Unlike the forced case, rejecting lets the start go on to the consent.
            assertNotNull(Host.await(splash, R.id.splash_consent_accept, 15000));
            // Not asked again for the same version.
            assertEquals(1500, PersistentDataDiskUtility.getInstance().lastUpgradeVersion(splash));
        });
    }

    /** The first of the noted requests whose path holds the text, once the app has sent it. */
    public static String sentOnce(List<String> sent, String text) {
        String[] found = new String[1];
        // Polls the noted paths for the first that contains the text; found carries it out of the
        // lambda.
        assertTrue(Host.idleUntil(() -> (found[0] = sent.stream().filter(p -> p.contains(text)).findFirst().orElse(null)) != null, 10000));
        return found[0];
    }

    /**
     * Runs the steps with port 18080 answering through the given rule: per request path, null
     * fails the request (503), else a rewrite of the server's answer. The server itself moves to
     * another port meanwhile.
     */
    public static void withServerAnswering(Function<String, UnaryOperator<String>> rule, ThrowingRunnable steps) throws Throwable {
        Backend backend = Host.backend();
        backend.stop();
        // start(0) returns the port the backend actually took, and the front forwards every
        // request there.
        int port = backend.start(0);
        // The front binds the default port on loopback with a backlog of 16, so the app's requests
        // now reach it instead of the backend.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Backend.DEFAULT_PORT), 16);
        // Four threads let several of the app's requests be forwarded at once.
        ExecutorService threads = Executors.newFixedThreadPool(4);
        front.setExecutor(threads);
        // The rule is applied per request, to the full request URI including any query.
        front.createContext("/", ex -> forward(ex, port, rule.apply(ex.getRequestURI().toString())));
        front.start();
        try {
            steps.run();
        } finally {
            // Teardown order matters: the front stops first to free the default port, then its
            // threads, then the backend on its temporary port, and last the backend returns to the
            // default port.
            front.stop(0);
            threads.shutdownNow();
            backend.stop();
            backOn18080(backend);
        }
    }

    /** Starts the server on its port again, once the port is free. */
    private static void backOn18080(Backend backend) throws IOException, InterruptedException {
        // Up to 101 attempts 100 ms apart, about 10 s, for the port to be released; the last
        // BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                backend.start(Backend.DEFAULT_PORT);
                return;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The tappable tile of the list that shows the text, once the list shows it. */
    private static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        // Checks every laid-out child, so the last one that shows the text wins.
        assertTrue(Host.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        }, 10000));
        // The container_item view inside the tile is what the caller taps.
        return found[0].findViewById(R.id.container_item);
    }

    private static void forward(HttpExchange ex, int port, UnaryOperator<String> rewrite) throws IOException {
        String path = ex.getRequestURI().toString();
        if (rewrite == null) {
            // A length of -1 sends the 503 with no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        // The same path and query, sent to the backend's temporary port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        ex.getRequestHeaders().forEach((k, v) -> {
            // Host and Content-Length are skipped because HttpURLConnection sets them for the new
            // target and body. Repeated header values are joined with commas.
            if (k != null && !k.equalsIgnoreCase("Host") && !k.equalsIgnoreCase("Content-Length")) {
                c.setRequestProperty(k, String.join(",", v));
            }
        });
        byte[] body = ex.getRequestBody().readAllBytes();
        // Output is enabled only when there is a body, because setDoOutput would turn a GET into a
        // POST.
        if (body.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(body);
        }
        int code = c.getResponseCode();
        // getInputStream throws for a status of 400 or more, so the error stream is read instead.
        // It may be null, which gives an empty answer.
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        // The server names its hosts after the request's; they stay on 18080.
        byte[] answer = in == null ? new byte[0] : rewrite.apply(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                .replace("127.0.0.1:" + port, "127.0.0.1:" + Backend.DEFAULT_PORT)).getBytes(StandardCharsets.UTF_8);
        String type = c.getContentType();
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        // -1 tells HttpServer there is no body; otherwise the length is the rewritten answer's
        // byte count, for example 120 for a 120-byte answer.
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            ex.getResponseBody().write(answer);
        }
        ex.close();
    }
}
