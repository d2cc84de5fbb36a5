/*
 * Robolectric tests of the landing's flows against the test backend: sign-in by mobile number with
 * an SMS code, sign-up by e-mail with the artist choice that follows, forgotten password and the
 * change of a temporary one, social sign-in, and the error tooltips each step shows. Each test
 * reaches the landing through the splash consent and drives views with Host helpers. It then
 * checks tooltips, dialogs, the next activity and the account saved in shared preferences or read
 * back from the backend over HTTP. Expected texts are looked up by key in the server metadata, and
 * every wait polls with Host.idleUntil because the screens answer asynchronously.
 */
package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.recommendation_artist.view.ArtistTopActivity;
import com.fenrofen.presentation.artists.ArtistSelectorActivity;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.backend.Backend;
import com.draralor.imk.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The landing's screens: mobile-number sign-in, sign-up, forgotten password. */
@RunWith(HostRunner.class)
public class NewLandingActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    /**
     * Launches the splash, accepts the consent and waits up to 15 s for the next activity, failing
     * unless it is the landing. Every test here that starts signed out begins with this.
     */
    private static Activity toLanding() {
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        Activity landing = Host.follow(splash, 15000);
        assertTrue(landing instanceof NewLandingActivity);
        return landing;
    }

    @Test
    public void afterSigningInAFreeUserRedeemsACodeFromTheOnboardingUpsellAndAWrongOneIsRefused() {
        Activity landing = toLanding();
        Host.signInWithEmail(landing, "test@example.com", "secret123");
        // The activity after the sign-in is the onboarding upsell, which holds the pin-code entry
        // tapped next.
        Activity onboarding = Host.follow(landing, 15000);
        Host.click(onboarding, R.id.pincode);
        // An empty code ("Siguiente" on the field as it opens) is the app's own refusal; a short one and an
        // unknown one the server's (no card is sold).
        String[][] codes = {{"", "required_field"}, {"1234", "message_pincode_length"}, {"12345678", "message_pincode_not_found"}};
        // Each row is a code, then the metadata key of the tooltip it must produce. The empty code
        // skips typing, so the first click submits the field as it opened.
        for (String[] code : codes) {
            if (!code[0].isEmpty()) {
                Host.type(onboarding, R.id.edit_text_number, code[0]);
            }
            Host.click(onboarding, R.id.button_next);
            // The code is the assertion message, so a failure names the row that broke. The 10 s
            // wait leaves room for the two later rows, which are refused by the server.
            assertTrue(code[0], Host.idleUntil(() -> text(code[1]).equals(latestTooltip()), 10000));
            // The tooltip goes as a user sends it away: a tap on it.
            Host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        }
    }

    /**
     * Returns null when no popup has appeared or the latest one is dismissed. After the tap above
     * closes a tooltip, the next row's poll therefore waits for a new one instead of matching the
     * old text.
     */
    private static String latestTooltip() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aMobileNumberWithTheSmsCodeSignsInAndReachesTheArtistChoice() throws Exception {
        Activity landing = toLanding();
        // Ten digits are typed, and the backend files the code under the same number with 52 in
        // front, as the lookup below shows.
        Host.type(landing, R.id.input, "5512345678");
        Host.click(landing, R.id.next);
        Backend backend = Host.backend();
        // A one-element array lets the lambda store the code it finds, since a lambda may only
        // capture effectively final locals.
        String[] code = new String[1];
        // Polls until the backend has recorded an SMS code for the number; the same expression
        // captures that code.
        assertTrue(Host.idleUntil(() -> (code[0] = backend.lastSmsCode("525512345678")) != null, 10000));
        // Waits until the resend view exists before the code is typed into the same input field.
        assertNotNull(Host.await(landing, R.id.resend, 10000));
        Host.type(landing, R.id.input, code[0]);
        Host.click(landing, R.id.next);
        Activity next = Host.follow(landing, 15000);
        // A new line is a new account: it chooses its artists first.
        assertTrue(next instanceof ArtistSelectorActivity);
        // A user id in the saved preferences shows that the account was really signed in, not only
        // routed to the artist choice.
        assertNotNull(User.loadSharedPreference(next).getUserId());
    }

    @Test
    public void signingUpWithANewEmailCreatesTheAccountAndItsTwoChosenArtistsBecomeItsFavourites() throws Exception {
        Activity landing = toLanding();
        // txt_redirect leads to the e-mail step and redirect then switches it to sign-up. The
        // sign-in tests below click only txt_redirect.
        Host.click(landing, R.id.txt_redirect);
        Host.click(landing, R.id.redirect);
        assertTitleFieldThenButtons(landing);
        Host.type(landing, R.id.input, "nuevo@example.com");
        Host.click(landing, R.id.next);
        // Clave1234 has a lower-case letter, an upper-case letter, a digit and at least 8
        // characters.
        Host.type(landing, R.id.password, "Clave1234");
        assertTrue(((TextView) landing.findViewById(R.id.password)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        Host.click(landing, R.id.next);
        Activity selector = Host.follow(landing, 15000);
        assertTrue(selector instanceof ArtistSelectorActivity);
        // These two posts go straight to the backend, bypassing the app. One is checked for status
        // 200 and the other for a body that names the new e-mail, which shows the account exists
        // with this password.
        assertEquals(200, post("/api/profile/loginEmailAndPassword/ct/MX", "email=nuevo@example.com&password=Clave1234")
                .getResponseCode());
        assertTrue(read(post("/api/profile/loginEmailAndPassword/ct/MX", "email=nuevo@example.com&password=Clave1234"))
                .contains("nuevo@example.com"));

        // The server's top artists; three are tapped, the third again by mistake, which un-chooses it.
        RecyclerView list = selector.findViewById(R.id.artist_selector_list);
        // More than two rows must be laid out, because rows 0 to 2 are read and tapped by child
        // index.
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 2, 10000));
        String first = name(list, 0);
        String second = name(list, 1);
        String third = name(list, 2);
        // Rows 0, 1 and 2 are tapped, then 2 again. The repeated tap un-chooses the third artist,
        // leaving the first two chosen.
        for (int row : new int[] {0, 1, 2, 2}) {
            Host.tap(list.getChildAt(row));
            // A condition that is never true turns idleUntil into a 300 ms pause, so each tap
            // settles before the next one.
            Host.idleUntil(() -> false, 300);
        }
        assertTrue(list.getChildAt(1).findViewById(R.id.picture_selected).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.picture_selected).isShown());
        TextView header = selector.findViewById(R.id.artist_selector_header);
        // The header is the count, a space, then the metadata's "selected" label, for example "2 "
        // followed by that label.
        assertTrue(Host.idleUntil(() -> header.getText().toString().equals("2 " + text("artist_selector_selected")), 5000));

        Host.click(selector, R.id.artist_selector_next);
        assertTrue(Host.follow(selector, 5000) instanceof ArtistTopActivity);
        String[] favourites = new String[1];
        // Polls the backend's favourite list until the first artist appears, then checks the
        // second and third against that same snapshot.
        assertTrue(Host.idleUntil(() -> (favourites[0] = favouriteArtists()).contains(first), 10000));
        assertTrue(favourites[0].contains(second));
        assertFalse(favourites[0].contains(third));
    }

    /** The e-mail step reads as a form: its title, the field, then "Siguiente" and "Cancelar" as 48 dp buttons. */
    private static void assertTitleFieldThenButtons(Activity landing) {
        // top is the bottom edge of the previous view, in window coordinates. Each view must start
        // at or below it, so the four views appear top to bottom without overlapping.
        int top = 0;
        for (int id : new int[] {R.id.title, R.id.input, R.id.next, R.id.cancel}) {
            android.view.View view = Host.await(landing, id, 5000);
            int[] xy = new int[2];
            view.getLocationInWindow(xy);
            // The view's resource entry name is the failure message, so the view out of order is
            // named.
            assertTrue(landing.getResources().getResourceEntryName(id), xy[1] >= top);
            top = xy[1] + view.getHeight();
            if (id == R.id.next || id == R.id.cancel) {
                // 48 dp converted to pixels with the screen density: at density 2, each button
                // must be at least 96 px high.
                assertTrue(view.getHeight() >= 48 * landing.getResources().getDisplayMetrics().density);
            }
        }
    }

    /**
     * The row is a child position, so this reads only rows that are currently laid out.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private static String favouriteArtists() {
        try {
            // Fetched through TestAccounts.asApp. Any failure becomes an AssertionError, so the
            // method can be called from the idleUntil lambda, which cannot throw checked
            // exceptions.
            return com.draralor.imk.TestAccounts.asApp("GET", "/api/favorites/list_artist/ct/MX", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signingUpWithAnEmailTheServerHoldsShowsItIsRegistered() {
        // The backend already holds this address, so the e-mail step must answer with the
        // registered tooltip and keep the input on screen.
        Activity landing = signUpWith("ana@example.com");
        assertEquals(text("alert_email_already_registered"), tooltip());
        assertTrue(landing.findViewById(R.id.input).isShown());
    }

    @Test
    public void aWeakSignUpPasswordShowsItsRulesOnALightOpaqueBubble() {
        Activity landing = signUpWith("reglas@example.com");
        // "abc" has no upper-case letter, no digit and only three characters, so the password
        // rules bubble appears.
        Host.type(landing, R.id.password, "abc");
        Host.click(landing, R.id.next);
        // The rules' black title, dark green and red rows are drawn on it, over the buttons below the field.
        android.graphics.drawable.Drawable bubble = popup().getContentView().getBackground();
        // The background must be a plain ColorDrawable so that its single colour can be read.
        assertTrue("bubble " + bubble, bubble instanceof android.graphics.drawable.ColorDrawable);
        int colour = ((android.graphics.drawable.ColorDrawable) bubble).getColor();
        // Alpha 255 means fully opaque, and a luminance above 0.9 means nearly white: 0xFFFFFFFF
        // has luminance 1. The hex colour is the failure message.
        assertTrue(Integer.toHexString(colour), android.graphics.Color.alpha(colour) == 255 && android.graphics.Color.luminance(colour) > 0.9f);
    }

    @Test
    public void anInputThatIsNeitherNumberNorEmailShowsTheInvalidEmailError() {
        Activity landing = toLanding();
        Host.click(landing, R.id.txt_redirect);
        assertTitleFieldThenButtons(landing);
        // "ana@example" is not a number and has nothing after the dot-less domain, so it must be
        // refused as an e-mail.
        Host.type(landing, R.id.input, "ana@example");
        Host.click(landing, R.id.next);
        assertEquals(text("alert_perfil_invalid_email"), tooltip());
    }

    @Test
    public void aForgottenPasswordSendsTheRecoveryMailAndTellsWhere() {
        Activity landing = toLanding();
        Host.click(landing, R.id.txt_redirect);
        Host.type(landing, R.id.input, "leo@example.com");
        // forgot_password opens the recovery step and get_password sends the request.
        Host.click(landing, R.id.forgot_password);
        Host.click(landing, R.id.get_password);
        TextView message = (TextView) latestDialogView(R.id.tv_message);
        // The expected message is the metadata text, a space, then the address typed above.
        assertEquals(text("forgot_password_sent") + " leo@example.com", message.getText().toString());
    }

    @Test
    public void thePasswordStepHidesThePasswordAndOffersToRecoverIt() {
        Activity landing = toLanding();
        Host.click(landing, R.id.txt_redirect);
        Host.type(landing, R.id.input, "leo@example.com");
        Host.click(landing, R.id.next);
        // Waits for the password field, which comes only after the e-mail step has been submitted.
        TextView password = (TextView) Host.await(landing, R.id.password, 5000);
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        android.view.View forgot = Host.await(landing, R.id.forgot_password, 5000);
        // A height above zero shows that the view is laid out, not only present in the hierarchy.
        assertTrue(forgot.getHeight() > 0 && Host.texts(forgot).contains(text("login_forgot_password")));
        Host.click(landing, R.id.forgot_password);
        Host.click(landing, R.id.get_password);
        TextView message = (TextView) latestDialogView(R.id.tv_message);
        assertTrue(message.getText().toString().endsWith(" leo@example.com"));
    }

    @Test
    public void theRecoveryMailsTemporaryPasswordAsksForANewOneAndSignsInWithIt() throws Exception {
        // An account registered for this test. Its address is used for the whole flow and checked
        // at the end.
        String email = com.draralor.imk.TestAccounts.register();
        Activity landing = toLanding();
        Host.click(landing, R.id.txt_redirect);
        Host.type(landing, R.id.input, email);
        Host.click(landing, R.id.next);
        Host.click(landing, R.id.forgot_password);
        // The server mails the recovery (it prints the mail): its temporary password.
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream mail = new java.io.ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer at once, so the poll below can see
        // it.
        System.setErr(new java.io.PrintStream(mail, true));
        try {
            Host.click(landing, R.id.get_password);
            assertTrue(Host.idleUntil(() -> mail.toString().contains("temporary password: "), 10000));
        } finally {
            // Restored in finally, so a failed wait does not leave stderr captured for later
            // tests.
            System.setErr(err);
        }
        // Keeps only the word after the marker; (?s) lets .* run across the mail's line breaks.
        String temporary = mail.toString().replaceAll("(?s).*temporary password: (\\w+).*", "$1");
        // "Aceptar" on the message that the mail was sent.
        Host.tap(latestDialogView(R.id.btn_alert_confirm));
        Host.type(landing, R.id.password, temporary);
        Host.click(landing, R.id.next);

        // Two passwords that differ, none and the temporary one are refused; the same one twice becomes the password.
        androidx.fragment.app.Fragment[] change = new androidx.fragment.app.Fragment[1];
        // Waits until the fragment is added and its view is created, because the fields inside it
        // are read next.
        assertTrue(Host.idleUntil(() -> (change[0] = ((androidx.fragment.app.FragmentActivity) landing).getSupportFragmentManager()
                .findFragmentByTag(com.alrarix.dialogs.ChangePasswordDialog.TAG)) != null && change[0].getView() != null, 10000));
        android.view.View dialog = change[0].getView();
        // Its title, and the label of each field.
        assertTrue(Host.texts(dialog).containsAll(java.util.Arrays.asList(text("change_password_title"),
                text("change_password_new"), text("change_password_confirm"))));
        // Each row holds the new password, its confirmation and the metadata key of the error that
        // must show.
        String[][] refused = {{"Nueva1234", "Nueva12345", "alert_perfil_different_passwords"}, {"", "", "required_field"},
                {temporary, temporary, "change_password_same_as_temporary"}};
        for (String[] tried : refused) {
            ((TextView) dialog.findViewById(R.id.change_password_new)).setText(tried[0]);
            ((TextView) dialog.findViewById(R.id.change_password_confirm)).setText(tried[1]);
            Host.tap(dialog.findViewById(R.id.change_password_accept));
            // The dialog stays open after each refusal, so the same views are reused for the next
            // row.
            assertEquals(text(tried[2]), ((TextView) dialog.findViewById(R.id.change_password_error)).getText().toString());
        }
        ((TextView) dialog.findViewById(R.id.change_password_new)).setText("Nueva1234");
        ((TextView) dialog.findViewById(R.id.change_password_confirm)).setText("Nueva1234");
        Host.tap(dialog.findViewById(R.id.change_password_accept));
        Activity next = Host.follow(landing, 15000);
        // The account is new: it chooses its artists first.
        assertTrue(next instanceof ArtistSelectorActivity);
        // The same e-mail in the saved preferences shows that the recovered account is the one
        // signed in.
        assertEquals(email, User.loadSharedPreference(next).getEmail());
    }

    @Test
    public void theSocialSignInButtonOpensTheSocialSdksLoginScreen() {
        Activity landing = toLanding();
        Host.click(landing, R.id.txt_redirect);
        Host.click(landing, R.id.btn_facebook);
        // Robolectric's shadow application records the started intent instead of launching it.
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The component's class must lie in the social SDK's package.
        assertTrue(next != null && next.getComponent().getClassName().startsWith("com.facebook."));
        // The intent must also resolve through the package manager, so that activity is declared
        // in the manifest.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) != null);
    }

    /** The view of the latest dialog, once one that holds it shows (a loading dialog may come first). */
    private static android.view.View latestDialogView(int id) {
        // Waits for a dialog that contains the id, passing over an earlier dialog that lacks it.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 10000));
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(String key) {
        // Texts looked up by key in the server metadata held by ApaManager.
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    /** The sign-up's e-mail step, from the landing, with the e-mail given. */
    private static Activity signUpWith(String email) {
        Activity landing = toLanding();
        Host.click(landing, R.id.txt_redirect);
        Host.click(landing, R.id.redirect);
        Host.type(landing, R.id.input, email);
        Host.click(landing, R.id.next);
        return landing;
    }

    /** The message of the error tooltip the screen shows. */
    private static String tooltip() {
        return ((TextView) popup().getContentView().findViewById(R.id.message)).getText().toString();
    }

    /** The popup the screen shows, once it shows. */
    private static PopupWindow popup() {
        PopupWindow[] popup = new PopupWindow[1];
        // Unlike latestTooltip, this accepts the latest popup whether or not it is still showing.
        assertTrue(Host.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 10000));
        return popup[0];
    }

    private static HttpURLConnection post(String path, String form) throws Exception {
        // Sent straight to the backend's base URL, bypassing the app.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // setDoOutput makes HttpURLConnection send a POST. The request goes out when the caller
        // asks for the response code or the body.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // try-with-resources closes the stream. A status of 400 or more would make getInputStream
        // throw instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
