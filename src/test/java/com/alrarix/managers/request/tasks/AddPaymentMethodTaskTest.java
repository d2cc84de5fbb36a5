/*
 * Runs two card-payment tasks against the test backend with a signed-in user. Each test queues a
 * task on a request manager, catches the success or failure callback in a one-slot array, and
 * idles until the slot is filled or ten seconds pass. The first expects card registration to end
 * in a Throwable with the subscription still in preview. The second expects the first state listed
 * for a country code.
 */
package com.alrarix.managers.request.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.credit_card.model.dao.StateResponse;
import com.alrarix.credit_card.model.task.StateTask;
import com.alrarix.managers.JwtAuthorizationRequestManager;
import com.alrarix.models.CreditCardExtraParam;
import com.alrarix.managers.request.RequestMusicManager;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.MySubscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Paying by card: the card's billing state and the card's registration with the payment service. */
@RunWith(HostRunner.class)
public class AddPaymentMethodTaskTest {

    /**
     * Both tests need a running backend and a signed-in session before any task is queued.
     */
    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    @Test
    public void aCardIsNotRegisteredAndTheUserStaysFree() {
        CreditCardExtraParam card = new CreditCardExtraParam();
        card.setCardToken("tok_4111");
        card.setCardType(1);
        card.setClientId("client-1");
        card.setDeviceFingerPrint("fp-1");
        // Both callbacks write this one slot, so the type of the stored value tells which one
        // fired.
        Object[] r = new Object[1];
        AddPaymentMethodTask task = new AddPaymentMethodTask(RuntimeEnvironment.getApplication(), card);
        task.setOnRequestSuccess(result -> r[0] = result);
        task.setOnRequestFailed(error -> r[0] = error);
        new JwtAuthorizationRequestManager().addRequest(task);
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        // The value itself is the assertion message, so an unexpected success shows what came
        // back.
        assertTrue(String.valueOf(r[0]), r[0] instanceof Throwable);
        assertTrue(MySubscription.getInstance(RuntimeEnvironment.getApplication()).isPreview());
    }

    @Test
    public void theCardFormOffersTheStatesOfTheStoresCountry() {
        StateResponse[] r = new StateResponse[1];
        StateTask task = new StateTask(RuntimeEnvironment.getApplication());
        task.setCountryCode("MX");
        task.setOnRequestSuccess(result -> r[0] = result);
        // The states request goes through RequestMusicManager, while the card task goes through
        // the JWT authorization manager.
        RequestMusicManager.getInstance().addRequest(task);
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        assertEquals("Ciudad de México", r[0].getStates().get(0).getState());
    }
}
