/*
 * Exercises the payment methods screen that ProfileMenuActivity opens, for a free user. setUp
 * opens the menu, taps the payment row and waits for exactly two rows. It then drains every
 * activity start recorded so far, so started() sees only intents the test itself causes. Tests tap
 * rows or feed a result into the fragment and check which activity starts with which PaymentVO, or
 * open a registered number's detail to delete it or to recreate the menu around it. Those detail
 * tests sign in a fresh account and register a mobile number first.
 */
package com.alrarix.payment_methods.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.UpsellActivityTest;
import com.alrarix.models.PaymentVO;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.TelmexIFrameWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The payment methods of the profile menu and the landline one, for a free user who holds none. */
@RunWith(HostRunner.class)
public class NewPaymentMethodsFragmentTest {

    /**
     * Menu opened in setUp; tests that need the fragment look it up among this activity's
     * fragments.
     */
    private Activity menu;
    /**
     * List of setUp's menu; the tests tap row 0 for the mobile method and row 1 for the landline
     * one.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        menu = Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        Host.click(menu, R.id.row_payment_method);
        list = (RecyclerView) Host.await(menu, R.id.paymentList, 5000);
        // The store's types the app offers: mobile (1) and landline (2).
        Host.idleUntil(() -> list.getChildCount() == 2, 10000);
        // The wait's result is not checked above; this assertion does it and on failure prints the
        // adapter's item count (-1 without an adapter) and the visible texts.
        assertEquals("rows " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " " + Host.texts(list), 2, list.getChildCount());
        // Each getNextStartedActivity call removes one recorded intent, so the empty loop runs
        // until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities opened before
        }
    }

    private static Intent started() {
        Intent[] next = new Intent[1];
        // Polls up to five seconds for the next recorded start; the assignment inside the lambda
        // keeps the intent it found.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        return next[0];
    }

    private static String method(Intent intent) {
        // Fails unless the intent opens AddPaymentMethodActivity, then returns the id of the
        // PaymentVO it carries, e.g. "MOBILE".
        assertEquals(AddPaymentMethodActivity.class.getName(), intent.getComponent().getClassName());
        return ((PaymentVO) intent.getParcelableExtra(AddPaymentMethodActivity.PAYMENT_METHOD_KEY)).getId();
    }

    @Test
    public void theMobileMethodIsAddedByItsNumber() {
        Host.tap(list.getChildAt(0).findViewById(R.id.layout_payment_item));
        assertEquals("MOBILE", method(started()));
    }

    /** A number the user registered shows whole in its detail, and "Eliminar" removes it from the list. */
    @Test
    public void aRegisteredNumberShowsWholeInItsDetailAndIsRemoved() throws Exception {
        // A fresh account, so the registered number is the only one the user holds; setUp's menu
        // stays open and a second one is opened.
        TestAccounts.signInFresh();
        UpsellActivityTest.registerMobile("5512345678");
        Activity methods = Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        Host.click(methods, R.id.row_payment_method);
        RecyclerView rows = (RecyclerView) Host.await(methods, R.id.paymentList, 5000);
        assertTrue(Host.idleUntil(() -> Host.texts(rows).contains("5512345678"), 10000));
        // Row 0 is expected to be the registered number.
        Host.tap(rows.getChildAt(0).findViewById(R.id.layout_payment_item));
        assertEquals("5512345678", ((TextView) Host.await(methods, R.id.info_payment, 5000)).getText().toString());
        Host.tap(methods.findViewById(R.id.btn_delete));
        DialogFragment[] question = new DialogFragment[1];
        // The confirmation may sit in a child fragment manager, so dialog searches recursively;
        // the view must also exist before its accept button is tapped.
        assertTrue(Host.idleUntil(() -> (question[0] = dialog(((androidx.fragment.app.FragmentActivity) methods).getSupportFragmentManager())) != null
                && question[0].getView() != null, 5000));
        Host.tap(question[0].requireView().findViewById(R.id.accept_cancel_accept));
        RecyclerView after = (RecyclerView) Host.await(methods, R.id.paymentList, 5000);
        // The failure message holds the texts read before the wait; success needs the list back at
        // two rows without the number.
        assertTrue(Host.texts(after).toString(), Host.idleUntil(() -> after.getChildCount() == 2 && !Host.texts(after).contains("5512345678"), 10000));
    }

    /** A number's detail is shown again when the menu is re-created, as after a rotation. */
    @Test
    public void aNumbersDetailOutlivesTheMenusRecreation() throws Exception {
        TestAccounts.signInFresh();
        UpsellActivityTest.registerMobile("5512345678");
        // Built through an ActivityController so recreate below can destroy the activity and
        // create it again.
        ActivityController<ProfileMenuActivity> methods = Robolectric.buildActivity(ProfileMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class)).setup();
        Host.click(methods.get(), R.id.row_payment_method);
        RecyclerView rows = (RecyclerView) Host.await(methods.get(), R.id.paymentList, 5000);
        assertTrue(Host.idleUntil(() -> Host.texts(rows).contains("5512345678"), 10000));
        Host.tap(rows.getChildAt(0).findViewById(R.id.layout_payment_item));
        assertTrue(Host.await(methods.get(), R.id.info_payment, 5000) != null);
        // After recreate, methods.get() returns the new instance, so the detail is looked for
        // there.
        methods.recreate();
        assertEquals("5512345678", ((TextView) Host.await(methods.get(), R.id.info_payment, 5000)).getText().toString());
    }

    /** A number in local form, which the list shows whole, shows whole in its detail too. */
    @Test
    public void aNumberInLocalFormShowsWholeInItsDetail() {
        // A PaymentVO is built locally and passed straight to showPaymentDetail, so nothing has to
        // be registered on the server.
        PaymentVO mobile = new PaymentVO("MOBILE");
        mobile.setAccount("5512345678");
        // get() throws if no NewPaymentMethodsFragment is attached to the menu.
        NewPaymentMethodsFragment methods = (NewPaymentMethodsFragment) ((androidx.fragment.app.FragmentActivity) menu).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof NewPaymentMethodsFragment).findFirst().get();
        methods.showPaymentDetail(mobile);
        assertEquals("5512345678", ((TextView) Host.await(menu, R.id.info_payment, 5000)).getText().toString());
    }

    /** The dialog a screen of the menu shows, or one of its fragments. */
    private static DialogFragment dialog(androidx.fragment.app.FragmentManager fm) {
        // Depth-first: a DialogFragment is returned at once, otherwise its children are searched.
        // The first match wins, and null means no dialog anywhere under fm.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            DialogFragment shown = f instanceof DialogFragment ? (DialogFragment) f : dialog(f.getChildFragmentManager());
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void theLandlineIsAddedOnTheOperatorsPageOnceTheUserAgreesToShareData() {
        // Row 1 is the landline method, which asks for data-sharing consent before any activity
        // starts.
        Host.tap(list.getChildAt(1).findViewById(R.id.layout_payment_item));
        // The condition is never true, so this only idles for about 300 ms before looking for the
        // dialog.
        Host.idleUntil(() -> false, 300);
        // Searches only the children of the top-level fragments, one level deep, unlike dialog.
        DialogFragment permission = (DialogFragment) ((androidx.fragment.app.FragmentActivity) menu).getSupportFragmentManager()
                .getFragments().stream().flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof DialogFragment).findFirst().orElse(null);
        assertTrue(permission != null);
        Host.tap(permission.getDialog().findViewById(R.id.button_accept));
        Intent add = started();
        assertEquals("TELMEX", method(add));
        Activity landline = Host.open(add);
        EditText number = (EditText) Host.await(landline, R.id.edit_text_number, 5000);
        // Text set in the field (as a hardware keyboard would type it) is watched, not refused.
        number.setText("5512345678");
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (1, 1) on the field is what moves the screen on to the web view activity
        // checked next.
        number.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(TelmexIFrameWebView.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aMobileNumberTheCarrierProvisionsLeadsToTheNoProvisionScreenWhoseFreeOptionGoesBack() {
        // Billing never adds a number here: the result a carrier's provisioning gives is set by the test.
        PaymentVO mobile = new PaymentVO("MOBILE");
        mobile.setActionNeeded(true);
        mobile.setActionType("PROVISION");
        androidx.fragment.app.Fragment methods = ((androidx.fragment.app.FragmentActivity) menu).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof NewPaymentMethodsFragment).findFirst().get();
        // Feeds the fragment the result an add screen would give, with result code 2 and a mobile
        // method flagged as needing a PROVISION action.
        methods.onActivityResult(NewPaymentMethodsFragment.REQUEST_CODE, 2, new Intent().putExtra("PAYMENT_METHOD", mobile));
        Intent provision = started();
        // The started intent must carry showProvision as true; it is then opened as its own
        // activity.
        assertTrue(provision.getBooleanExtra("showProvision", false));
        Activity upsell = Host.open(provision);
        // The free option is expected to finish this screen, returning to the one below.
        Host.tap(Host.await(upsell, R.id.btn_free, 5000));
        assertTrue(upsell.isFinishing());
    }
}
