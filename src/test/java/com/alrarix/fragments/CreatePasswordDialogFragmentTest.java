/*
 * Opens password recovery on a bare FragmentActivity, follows its "create now" path to set a new
 * password, then verifies that password against the backend directly over HTTP rather than through
 * the app.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Creating a new password from the password-recovery dialog ("create now"). */
@RunWith(HostRunner.class)
public class CreatePasswordDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the local backend running before it signs in.
        Host.backend();
    }

    @Test
    public void aNewPasswordBecomesTheOneTheServerSignsInWith() throws Exception {
        // signInFresh gives the e-mail of the account it signed in, used for the HTTP sign-in at
        // the end.
        String email = TestAccounts.signInFresh();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        new PasswordRecoveryDialogFragment().show(fm, PasswordRecoveryDialogFragment.TAG);
        Host.idleUntil(() -> fm.findFragmentByTag(PasswordRecoveryDialogFragment.TAG) != null, 2000);
        Host.tap(((PasswordRecoveryDialogFragment) fm.findFragmentByTag(PasswordRecoveryDialogFragment.TAG))
                .getView().findViewById(R.id.create_password));
        // The create dialog is shown by the recovery dialog's tap, so it is looked up in the same
        // fragment manager.
        assertTrue(Host.idleUntil(() -> fm.findFragmentByTag(CreatePasswordDialogFragment.TAG) != null, 2000));
        CreatePasswordDialogFragment create = (CreatePasswordDialogFragment) fm.findFragmentByTag(CreatePasswordDialogFragment.TAG);
        EditText password = create.getView().findViewById(R.id.password);
        // The password typed is masked.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("Nueva1234");
        Host.tap(create.getView().findViewById(R.id.create));
        // The password-changed dialog appears only once the create request has been answered; the
        // 10 s allows for the server round trip.
        assertTrue(Host.idleUntil(() -> fm.findFragmentByTag(PasswordChangedDialogFragment.TAG) != null, 10000));
        assertEquals(200, signIn(email, "Nueva1234"));
    }

    /** The backend's answer code to an e-mail sign-in, 200 with a session only for the right password. */
    private static int signIn(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().baseUrl()
                + "/api/profile/loginEmailAndPassword/ct/MX").openConnection();
        c.setDoOutput(true);
        // Closing the stream with try-with-resources ends the form body before the answer is read.
        try (OutputStream out = c.getOutputStream()) {
            // Only the e-mail is URL-encoded; the password is sent as typed.
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // On a 4xx or 5xx status, getInputStream throws, so such an answer fails the test here
        // rather than returning a code.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A 2xx body without a token is reported as 401, so 200 means a session was actually
        // granted.
        return body.contains("\"token\"") ? c.getResponseCode() : 401;
    }
}
