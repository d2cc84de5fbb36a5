package com.alrarix.profile_menu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.managers.ApaManager;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.services.Connectivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account menu of a signed-in free user. */
@RunWith(HostRunner.class)
public class ProfileMenuFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    private static Activity openMenu() {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
    }

    @Test
    public void theMenuShowsTheUsersNameAndOffersAFreeUserTheUnlimitedPlan() throws Exception {
        TestAccounts.signInFresh();
        Activity menu = openMenu();
        assertTrue(Host.texts(menu.getWindow().getDecorView()).contains(TestAccounts.NAME));
        assertTrue(Host.await(menu, R.id.row_get_unlimited_plan, 5000) != null);
        assertRow(menu, R.id.row_get_unlimited_plan, "Obtén el plan ilimitado");
        assertRow(menu, R.id.row_user_data, "Mis datos");
        assertRow(menu, R.id.row_subscription, "Mi suscripción");
        assertRow(menu, R.id.row_payment_method, "Métodos de pago");
        assertRow(menu, R.id.row_my_music, "Mi música");
        assertRow(menu, R.id.row_settings, "Configuración");
        assertRow(menu, R.id.row_about, "Acerca de");
        assertRow(menu, R.id.relativelayout_online, "Activado");
        assertEquals("Cerrar", closeLabel(menu));
        assertEquals("México", userDataCountry(menu));
        // In Brazil's store, "Meus dados" names the store's country and the account's birth date.
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        Activity brMenu = openMenu();
        assertRow(brMenu, R.id.row_user_data, "Meus dados");
        assertEquals("Fechar", closeLabel(brMenu));
        assertEquals("Brasil", userDataCountry(brMenu));
        assertEquals("30/09/1994", ((android.widget.TextView) brMenu.findViewById(R.id.fecha_nacimiento)).getText().toString());
    }

    /** The spoken label of the bar's close item. */
    private static String closeLabel(Activity menu) {
        return String.valueOf(((ProfileMenuActivity) menu).getToolbar().getMenu().findItem(R.id.close_icon).getTitle());
    }

    /** The country that the menu's "Mis datos" shows. */
    private static String userDataCountry(Activity menu) {
        Host.click(menu, R.id.row_user_data);
        return ((android.widget.TextView) Host.await(menu, R.id.user_pais, 5000)).getText().toString();
    }

    /** A row a user can see and tap: laid out with a height, labelled. */
    static void assertRow(Activity screen, int id, String label) {
        android.view.View row = Host.await(screen, id, 5000);
        assertTrue(row != null && row.getHeight() > 0);
        assertTrue(Host.texts(row).contains(label));
    }

    /**
     * The menu after its "Mis datos" (and back) and its "Mi suscripción", which opens the plans and
     * closes the menu: the menu the user opens again.
     */
    public static ProfileMenuActivity reopenedAfterUserDataAndSubscription() {
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        Host.click(menu, R.id.row_user_data);
        assertTrue(Host.idleUntil(() -> Host.texts(menu.getWindow().getDecorView()).contains("Mi perfil"), 5000));
        menu.onBackPressed();
        Host.click(menu, R.id.row_subscription);
        assertTrue(Host.follow(menu, 5000) instanceof UpsellActivity);
        assertTrue(menu.isFinishing());
        return (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
    }

    @Test
    public void aFreeUserWithoutPaymentMethodsChoosingTheFamilyPlanIsSentToTheFamilyUpsell() throws Exception {
        TestAccounts.signInFresh();
        Activity menu = openMenu();
        Host.click(menu, R.id.row_family_plan);
        Intent[] next = new Intent[1];
        // The sign-out ends in a step the app delays by a second: the looper's clock moves on.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null, 10000));
        assertEquals(UpsellActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("FROM_FAMILY", false));
    }

    @Test
    public void aFreeUserCannotGoOffline() throws Exception {
        TestAccounts.signInFresh();
        Activity menu = openMenu();
        android.widget.CompoundButton toggle = menu.findViewById(R.id.toggle_button_online);
        assertTrue(toggle.isChecked());
        Host.click(menu, R.id.relativelayout_online);
        assertFalse(Connectivity.isOfflineMode(RuntimeEnvironment.getApplication()));
        assertTrue(toggle.isChecked());
        // Refused with the premium-download alert the remote config names for a free user.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(ApaManager.getInstance().getMetadata().getString("alert_download_premium")));
    }

    @Test
    public void aPayingUserWhoGoesOfflineRestartsInOfflineMode() throws Exception {
        TestAccounts.signInFresh();
        // A paying user: the plan set by the test.
        com.draralor.imk.model.MySubscription paid = com.draralor.imk.model.MySubscription.getInstance(RuntimeEnvironment.getApplication());
        paid.setPreview(false);
        paid.saveSharedPreference(RuntimeEnvironment.getApplication());
        Activity menu = openMenu();
        Host.click(menu, R.id.relativelayout_online);
        assertTrue(Connectivity.isOfflineMode(RuntimeEnvironment.getApplication()));
        Host.follow(menu, 2000);

        Activity splash = Host.launch();
        if (Host.await(splash, R.id.splash_consent_accept, 3000) != null) {
            Host.click(splash, R.id.splash_consent_accept);
        }
        Activity next = Host.follow(splash, 15000);
        assertTrue(String.valueOf(next), next instanceof com.draralor.imk.activities.ResponsiveUIActivity);
        assertTrue(Connectivity.isOfflineMode(next));
    }

    @Test
    public void myDataAreEditedAndSavedFromTheBarAndTheBarsCloseReturnsHome() throws Exception {
        // An account with all its data, which "Mis datos" shows and the form sends back.
        String email = TestAccounts.register();
        TestAccounts.as(email, "POST", "/api/profile/edit/ct/MX", "sex=F&borndate=21/01/1987");
        Host.signIn(email, TestAccounts.PASSWORD);
        Activity menu = openMenu();
        Host.click(menu, R.id.row_user_data);
        tapBarItem(menu, R.id.imu_action_edit_perfil);
        Host.type(menu, R.id.nombre_et, "Lucía");
        // An account with an e-mail is offered no password change.
        assertFalse(menu.findViewById(R.id.et_password).isShown() || menu.findViewById(R.id.et_confirm_password).isShown());
        tapBarItem(menu, R.id.imu_action_save_perfil);
        assertTrue(Host.idleUntil(() -> {
            try {
                return TestAccounts.as(email, "GET", "/api/profile/detail/ct/MX", null).contains("\"name\":\"Lucía\"");
            } catch (java.io.IOException e) {
                return false;
            }
        }, 10000));
        // The saved form goes home, as the menu's close does.
        assertTrue(menu.isFinishing());
        Activity again = openMenu();
        tapBarItem(again, R.id.close_icon);
        assertTrue(again.isFinishing());
    }

    /** Taps the item the host's bar shows. */
    private static void tapBarItem(Activity screen, int id) {
        assertTrue(screen.getResources().getResourceEntryName(id), Host.idleUntil(() -> {
            android.view.MenuItem item = ((ProfileMenuActivity) screen).getToolbar().getMenu().findItem(id);
            return item != null && item.isVisible();
        }, 5000));
        shadowOf(screen).clickMenuItem(id);
        Host.idleUntil(() -> false, 300);
    }

    /**
     * A user without a name who taps "Plan familiar" (or, in Brazil's store, the profile row) is
     * told to complete the profile, and "Aceptar" opens the form.
     */
    @Test
    public void aUserWithoutANameIsAskedToCompleteTheProfile() throws Exception {
        Host.signIn(TestAccounts.registerUnnamed(), TestAccounts.PASSWORD);
        Activity menu = openMenu();
        Host.click(menu, R.id.row_family_plan);
        assertEquals(java.util.Arrays.asList("Completa tu perfil", "Cancelar", "Aceptar"), shownDialogTexts());
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.accept_cancel_accept));
        assertTrue(Host.await(menu, R.id.nombre_et, 5000) != null);
        AddonsUpsellChooserModelTest.signInInBrazil(TestAccounts.registerUnnamed(), TestAccounts.PASSWORD);
        Host.click(openMenu(), R.id.linearlayout_myprofile);
        assertEquals(java.util.Arrays.asList("Complete seu perfil", "Cancelar", "Aceitar"), shownDialogTexts());
    }

    /** The texts of the dialog shown over the menu, once it shows. */
    private static java.util.List<String> shownDialogTexts() {
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
