/*
 * Checks what the payment-methods repository reports for a free account, and that removing a
 * method fails. Each repository call answers through a callback that writes a result or a
 * Throwable into a one-slot array. await polls until that slot is filled and returns it.
 * paymentGroup builds a new repository for each call, so the second fetch in the removal test goes
 * through a separate instance.
 */
package com.alrarix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The user's payment methods: the server's store types, none stored for a free user. */
@RunWith(HostRunner.class)
public class PaymentMethodsRepositoryImplTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the slot's content once it is filled, and asserts if the limit passes while it is
     * still null.
     */
    private static Object await(Object[] result) {
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        return result[0];
    }

    private PaymentGroup paymentGroup() {
        Object[] r = new Object[1];
        new PaymentMethodsRepositoryImpl(context).getPaymentMethods(new PaymentMethodsRepository.PaymentMethodsCallback() {
            @Override
            public void onSuccess(PaymentGroup group) {
                r[0] = group;
            }

            @Override
            public void onError(Throwable throwable) {
                r[0] = throwable;
            }
        });
        // An error delivered to the callback would make this cast throw, failing the test.
        return (PaymentGroup) await(r);
    }

    @Test
    public void aFreeUserHasNoPaymentMethodStored() {
        PaymentGroup group = paymentGroup();
        assertFalse(group.hasPaymentGroup());
        // The store's mobile and landline types, neither with an account.
        assertEquals(2, group.getPaymentVOList().size());
        assertEquals("MOBILE", group.getPaymentVOList().get(0).getId());
        assertEquals("TELMEX", group.getPaymentVOList().get(1).getId());
        assertTrue(group.getPaymentVOList().get(1).getAccount() == null);
        assertTrue(group.getUserMe().getUserPayments().isEmpty());
    }

    @Test
    public void removingAMethodTheServerDoesNotHoldFails() {
        PaymentGroup group = paymentGroup();
        // Falls back to a bare "MOBILE" method when the list is null or empty, so the remove call
        // always has a method to send.
        PaymentVO method = group.getPaymentVOList() != null && !group.getPaymentVOList().isEmpty() ? group.getPaymentVOList().get(0) : new PaymentVO("MOBILE");
        Object[] r = new Object[1];
        new PaymentMethodsRepositoryImpl(context).removePaymentMethod(method, new PaymentMethodsRepository.RemovePaymentMethodsCallback() {
            @Override
            public void onSuccess(boolean removed) {
                r[0] = removed;
            }

            @Override
            public void onError(Throwable throwable) {
                r[0] = throwable;
            }
        });
        // The removal must fail, and a fresh fetch shows the account still has no payment group.
        assertTrue(await(r) instanceof Throwable);
        assertFalse(paymentGroup().hasPaymentGroup());
    }
}
