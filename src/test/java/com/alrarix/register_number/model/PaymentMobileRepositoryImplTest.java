/*
 * Exercises carrier billing through the repository's two steps: ask for an SMS code for a number,
 * then add the payment method with a code. Both steps answer through callbacks that write into a
 * one-slot array, and the test waits until the slot is filled. A Boolean means success and a
 * Throwable means failure. Refusals are expected as PaymentsMobileException carrying a code
 * string, and after a refused code the subscription must still be in preview.
 */
package com.alrarix.register_number.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.models.exceptions.PaymentsMobileException;
import com.alrarix.register_number.contract.PaymentMobileRepository;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.MySubscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Carrier billing: the phone number and its SMS code, on the server's unpaid answers. */
@RunWith(HostRunner.class)
public class PaymentMobileRepositoryImplTest {

    private Context context;
    private PaymentMobileRepositoryImpl repository;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        context = RuntimeEnvironment.getApplication();
        repository = new PaymentMobileRepositoryImpl(context);
    }

    /**
     * Sends the SMS request and returns whatever the callback delivered, either the Boolean answer
     * or the error, so callers can assert on either.
     */
    private Object requestSms(String number) {
        Object[] r = new Object[1];
        repository.requestSMSForAssociationGatewayBr(number, new PaymentMobileRepository.RequestSMSCodeCallback() {
            @Override
            public void onRequestSMSCodeSuccess(Boolean response) {
                r[0] = response;
            }

            @Override
            public void onRequestSMSCodeFailure(Throwable error) {
                r[0] = error;
            }
        });
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        return r[0];
    }

    @Test
    public void aCodeOtherThanTheOneSentRegistersNothingAndTheUserStaysFree() {
        // The SMS step has to succeed first, so the refusal below comes from the code and not from
        // the number.
        assertEquals(Boolean.TRUE, requestSms("5512345678"));
        Object[] r = new Object[1];
        repository.addMobilePaymentMethodGatewayBr("5512345678", "12345", new PaymentMobileRepository.AddMobilePaymentMethodCallback() {
            @Override
            public void onAddMobilePaymentMethodSuccess(PaymentsMobileFinishTask.PaymentsMobileFinishResponse response) {
                r[0] = response;
            }

            @Override
            public void onAddMobilePaymentMethodFailure(Throwable error) {
                r[0] = error;
            }
        });
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        // The cast expects the failure branch, and its code string names the reason.
        assertEquals("INVALID_CODE", ((PaymentsMobileException) r[0]).getCode());
        // Still in preview after the rejected code, so nothing was registered.
        assertTrue(MySubscription.getInstance(context).isPreview());
    }

    @Test
    public void aNumberThatIsNotAPhoneIsRefused() {
        // A two-digit value is refused at the SMS step itself, before any code is involved.
        assertEquals("INVALID_MSISDN", ((PaymentsMobileException) requestSms("12")).getCode());
    }
}
