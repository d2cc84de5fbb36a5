package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alrarix.managers.ApaManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The upsell of a free user, on the server's unpaid answers. */
@RunWith(HostRunner.class)
public class UpsellActivityTest {

    private UpsellActivity upsell;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
        Host.signIn("test@example.com", "secret123");
        upsell = (UpsellActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), UpsellActivity.class));
    }

    private static String apa(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    private String tooltip() {
        PopupWindow[] popup = new PopupWindow[1];
        Host.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 10000);
        return popup[0] == null ? null : ((TextView) popup[0].getContentView().findViewById(com.facebook.R.id.message)).getText().toString();
    }

    @Test
    public void aFreeUserWithoutAPaymentMethodIsOfferedToAddOneBeforeThePlans() {
        ViewPager plans = (ViewPager) Host.await(upsell, R.id.recycler_plan, 5000);
        assertTrue(Host.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0, 10000));
        // Plan cards are shown without a payment method only for a plan the user bought: none.
        assertEquals(1, plans.getAdapter().getCount());
        assertTrue(Host.texts(plans).contains(apa("select_payment")));
    }

    @Test
    public void aPrepaidCardTheServerDoesNotKnowIsRefusedWithItsMessage() {
        upsell.changeFragment(UpsellActivity.NavigationFragment.PINCODE_REDEEM);
        Host.type(upsell, R.id.edit_text_number, "12345678");
        Host.click(upsell, R.id.button_next);
        assertEquals(apa("message_pincode_not_found"), tooltip());
    }

    @Test
    public void anEmptyPrepaidCodeIsNotSent() {
        upsell.changeFragment(UpsellActivity.NavigationFragment.PINCODE_REDEEM);
        Host.click(upsell, R.id.button_next);
        assertEquals(apa("required_field"), tooltip());
    }
}
