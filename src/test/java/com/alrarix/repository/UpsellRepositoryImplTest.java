/*
 * Checks the upsell repository against the host backend after a sign-in: the plan list its product
 * callback delivers, and a purchase confirmation that ends in an error. Each test starts an
 * asynchronous call, and whichever callback fires writes into a one-slot array. The test then
 * waits up to the timeout for that slot to fill. plans() casts the slot to a list, so an error
 * delivered there fails as a ClassCastException rather than as a timeout.
 */
package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.MySubscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The plans of the upsell and their purchase, on the server's unpaid billing. */
@RunWith(HostRunner.class)
public class UpsellRepositoryImplTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        context = RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private List<ProductUpsell> plans() {
        // A one-element array lets the anonymous callback hand back a result, since captured
        // locals must be effectively final; null means no callback has run yet.
        Object[] r = new Object[1];
        new UpsellRepositoryImpl(context).getListProducts(new UpsellRepository.ProductUpsellCallback() {
            @Override
            public void onSuccess(List<ProductUpsell> list, boolean hasPaymentGroup) {
                r[0] = list;
            }

            @Override
            public void onError(Throwable throwable) {
                r[0] = throwable;
            }
        });
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        return (List<ProductUpsell>) r[0];
    }

    /**
     * Linear search by plan id; an absent id fails the test with that id in the message rather
     * than returning null.
     */
    private static ProductUpsell plan(List<ProductUpsell> plans, int id) {
        for (ProductUpsell p : plans) {
            if (p.getId() == id) {
                return p;
            }
        }
        throw new AssertionError("no plan " + id);
    }

    @Test
    public void theServersPlansAreListedWithTheirPricesInTheChoosersOrder() {
        List<ProductUpsell> plans = plans();
        // The chooser config's order: the payment-method card, then weekly, monthly and family.
        assertEquals(-1, plans.get(0).getId());
        // Prices are compared as the formatted card strings, currency sign and two decimals
        // included.
        assertEquals("$115.00", plan(plans, 39).getCardPrice());
        assertEquals("$169.00", plan(plans, 64).getCardPrice());
    }

    @Test
    public void buyingAPlanIsNotCompletedAndTheUserStaysFree() {
        ProductUpsell monthly = plan(plans(), 39);
        Object[] r = new Object[1];
        new UpsellRepositoryImpl(context).buyConfirm(monthly, new PaymentUpsell(2), new UpsellRepository.ProductBuyConfirmCallback() {
            @Override
            public void onSuccess() {
                r[0] = "bought";
            }

            @Override
            public void onError(Throwable e) {
                r[0] = e;
            }
        });
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        // Only an error is accepted: a success would leave the string "bought" in the slot and
        // fail here.
        assertTrue(r[0] instanceof Throwable);
        // After the failed purchase the shared subscription must still report the preview state.
        assertTrue(MySubscription.getInstance(context).isPreview());
    }
}
