/*
 * Drives the profile-completion screen end to end against a test backend. Each test signs in (by
 * phone code, as a fresh account or as a Brazilian user), opens the screen through form(), then
 * fills or inspects its fields. It checks either the profile detail the server returns or what the
 * screen shows. pickGender() relies on focusing the gender field to open the gender list dialog.
 * Several checks measure readability: button text against its background must reach a 4.5:1
 * contrast, and the alert message must fit its view.
 */
package com.alrarix.complete_user_data.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.backend.Backend;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Completing the profile's data (gender, birth date) after signing in, saved with "Guardar" in the screen's bar. */
@RunWith(HostRunner.class)
public class CompleteDataActivityTest {

    @Before
    public void setUp() throws Exception {
        // The backend starts before each test, so the sign-ins and profile requests below have a
        // server to reach.
        Host.backend();
        Host.serveBindings();
    }

    @Test
    public void anAccountWithoutEmailGivesOneAndAMaskedPasswordThatThenSignsIn() throws Exception {
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        Activity landing = Host.follow(splash, 15000);
        // A ten-digit number between 5500000000 and 5599999999, varying with the clock so runs
        // rarely reuse an account; a nanoTime ending in 12345678 gives 5512345678.
        String number = String.valueOf(5500000000L + System.nanoTime() % 100000000L);
        Host.type(landing, R.id.input, number);
        Host.click(landing, R.id.next);
        Backend backend = Host.backend();
        String[] code = new String[1];
        // The array lets the lambda hand out the code it reads; the backend records the SMS under
        // the number with "52" in front.
        assertTrue(Host.idleUntil(() -> (code[0] = backend.lastSmsCode("52" + number)) != null, 10000));
        Host.type(landing, R.id.input, code[0]);
        Host.click(landing, R.id.next);
        Host.follow(landing, 15000);
        Activity activity = form();
        pickGender(activity, 1);
        // Built from the phone number, so the email is as unlikely to repeat as the account.
        String email = "line" + number + "@example.com";
        // Saved without a name: the alert asks for it, its message whole above its button.
        Host.click(activity, R.id.imu_action_save_perfil);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_view_name) != null, 5000));
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(R.id.text_view_name);
        assertEquals(com.alrarix.managers.ApaManager.getInstance().getMetadata().getString("alert_perfil_no_name"), message.getText().toString());
        // The laid-out text's height must fit inside the view's height less its top and bottom
        // padding, so no line of the message is cut off.
        assertTrue(message.getLayout().getHeight() <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
        Host.tap(alert.findViewById(R.id.btn_alert_ok));
        assertFalse(alert.isShowing());
        Host.type(activity, R.id.nombre_et, "Rocío");
        Host.type(activity, R.id.apellido_et, "Ibarra");
        Host.type(activity, R.id.email_et, email);
        Host.type(activity, R.id.fecha_nacimiento_et, "07/11/1992");
        // Both password fields get the same password, and each must mask what was typed.
        for (int id : new int[]{R.id.et_password, R.id.et_confirm_password}) {
            Host.type(activity, id, TestAccounts.PASSWORD);
            assertTrue(((TextView) activity.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        Host.click(activity, R.id.imu_action_save_perfil);
        assertTrue(Host.idleUntil(() -> {
            try {
                // Signing in as the new email only works once the save went through, so an
                // exception here counts as not yet and polling goes on until the surname appears.
                return TestAccounts.as(email, "GET", "/api/profile/detail/ct/MX", null).contains("Ibarra");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void theGenderAndBirthDateTheUserGivesAreSavedOnTheServer() throws Exception {
        TestAccounts.signInFresh();
        Activity activity = form();
        pickGender(activity, 0);
        // The birth date's picker: its buttons read on its surface, and "Cancelar" closes it.
        Host.tap(activity.findViewById(R.id.fecha_nacimiento_et));
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        TypedValue surface = new TypedValue();
        // The picker theme's colorBackground is the surface the buttons sit on; with references
        // resolved, surface.data holds the color itself.
        picker.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, surface, true);
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            Button button = picker.getButton(which);
            // The failure message names the button text and both colors in hex.
            assertTrue(button.getText() + " " + Integer.toHexString(button.getCurrentTextColor()) + " on " + Integer.toHexString(surface.data),
                    ColorUtils.calculateContrast(button.getCurrentTextColor(), surface.data) >= 4.5);
        }
        Host.tap(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(picker.isShowing());
        Host.type(activity, R.id.fecha_nacimiento_et, "15/03/1990");
        // The bar must show exactly the title and the save action, in this order.
        assertEquals(List.of("Completa tu perfil", "Guardar"), Host.texts(activity.findViewById(R.id.complete_data_toolbar)));
        Host.click(activity, R.id.imu_action_save_perfil);
        String[] profile = new String[1];
        // The fetched detail is kept so the next assertion can print it; row 0, "Masculino", is
        // saved as "M".
        assertTrue(Host.idleUntil(() -> (profile[0] = detail()).contains("15/03/1990"), 10000));
        assertTrue(profile[0], profile[0].contains("\"sex\":\"M\""));
    }

    /**
     * Wraps the checked exception in an AssertionError so it can be called inside a lambda; unlike
     * the first test's lambda, a failed request ends the test instead of polling again.
     */
    private static String detail() {
        try {
            return TestAccounts.asApp("GET", "/api/profile/detail/ct/MX", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBrazilianUserWithAnEmailReadsTheFormInPortugueseWithoutPasswordFields() throws Exception {
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        Activity activity = form();
        // Focusing the gender field opens the gender list read below.
        activity.findViewById(R.id.sexo_et).requestFocus();
        StringBuilder form = new StringBuilder();
        for (int id : new int[]{R.id.nombre_et, R.id.apellido_et, R.id.email_et, R.id.fecha_nacimiento_et,
                R.id.et_password, R.id.et_confirm_password, R.id.sexo_et}) {
            TextView field = activity.findViewById(id);
            // Only visible fields add their hint, so the password fields, hidden for this account,
            // do not appear in the expected text.
            if (field.isShown()) {
                form.append(field.getHint()).append(", ");
            }
        }
        // The result is not checked; the next line reads the dialog directly.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.gender_listView);
        form.append(Host.texts(activity.findViewById(R.id.saltar_paso_btn))).append(Host.texts(genders));
        assertEquals("Nome, Sobrenome, E-mail, Data de nascimento, Sexo, [Pular][Masculino, Feminino]", form.toString());
    }

    @Test
    public void theFormShowsOneReadableFacebookControlWhichStartsTheFacebookLogin() throws Exception {
        TestAccounts.signInFresh();
        Activity activity = form();
        Button facebook = activity.findViewById(R.id.fb_fake_button);
        assertTrue(facebook.isShown() && !activity.findViewById(R.id.buttonFacebook).isShown());
        // The background color comes from the tint list for the button's current state, with 0 if
        // no color matches.
        int background = facebook.getBackgroundTintList().getColorForState(facebook.getDrawableState(), 0);
        assertTrue(ColorUtils.calculateContrast(facebook.getCurrentTextColor(), background) >= 4.5);
        assertEquals("Imagen de perfil", activity.findViewById(R.id.profile_image_view).getContentDescription());
        Host.click(activity, R.id.fb_fake_button);
        // The tap must start the Facebook login activity for a result.
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aBrazilianFacebookAccountSeesNoFacebookControlAndItsImageDescribedInPortuguese() throws Exception {
        String email = TestAccounts.register("BR");
        // The account is linked to a Facebook id before sign-in, so the form treats it as a
        // Facebook account.
        TestAccounts.as(email, "POST", "/api/faceController/association/ct/BR", "facebookId=4711");
        AddonsUpsellChooserModelTest.signInInBrazil(email, TestAccounts.PASSWORD);
        Activity activity = form();
        assertFalse(activity.findViewById(R.id.fb_fake_button).isShown()
                || activity.findViewById(R.id.buttonFacebook).isShown());
        assertEquals("Imagem do perfil", activity.findViewById(R.id.profile_image_view).getContentDescription());
    }

    private static Activity form() {
        Activity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), CompleteDataActivity.class)
                .putExtra(CompleteDataActivity.KEY_ORIGIN, "ANALYTICS_KEY_ORIGIN_HOME"));
        // Returns only once the gender field is found, within 5 seconds, so callers can use it at
        // once.
        Host.await(activity, R.id.sexo_et, 5000);
        return activity;
    }

    /** Taps the gender field and chooses the list's row (0 "Masculino", 1 "Femenino"). */
    private static void pickGender(Activity form, int row) {
        form.findViewById(R.id.sexo_et).requestFocus();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ListView genders = ShadowDialog.getLatestDialog().findViewById(R.id.gender_listView);
        // getChildAt counts the rows on screen; the row index is passed as both position and id.
        genders.performItemClick(genders.getChildAt(row), row, row);
    }
}
