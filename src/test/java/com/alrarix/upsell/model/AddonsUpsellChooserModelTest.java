/*
 * Signs in through the Brazilian store, then lists the add-on chooser's plans and checks their
 * order and card prices. It then tries to buy one through the upsell repository, expecting an
 * error and no recorded purchase. signInInBrazil repeats the sign-in steps by hand: set the
 * language, request the country code, log in, then save the session, waiting on each in turn. The
 * plan list is fetched a second time after the purchase attempt, so the last check reads the
 * server's state afresh.
 */
package com.alrarix.upsell.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrarix.models.NewSplashModel;
import com.alrarix.mvp.models.LoginEmailModel;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The add-on (video service) plans of the add-on chooser, on the server's unpaid billing. */
@RunWith(HostRunner.class)
public class AddonsUpsellChooserModelTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        context = RuntimeEnvironment.getApplication();
        // Brazil's remote config enables the add-ons.
        signInInBrazil("ana@example.com", "musica456");
    }

    /** Host.signIn's steps in the Brazilian store. */
    public static void signInInBrazil(String email, String password) {
        Context app = RuntimeEnvironment.getApplication();
        NewSplashModel splash = new NewSplashModel(app, null);
        splash.setLanguage("pt", "BR");
        // Either callback fills the slot, so the wait ends on success or on failure.
        Object[] r = new Object[1];
        splash.requestApa("BR", code -> r[0] = code, e -> r[0] = e);
        assertTrue(Host.idleUntil(() -> r[0] != null, 15000));
        LoginEmailModel login = new LoginEmailModel(app, email, "BR", null);
        Object[] user = new Object[1];
        // The session is saved only inside the login's success callback, so user ends up holding
        // either the saved user or the first error from either step.
        login.requestLogin(password, request -> login.saveSession(request, u -> user[0] = u, e -> user[0] = e), e -> user[0] = e);
        assertTrue(Host.idleUntil(() -> user[0] != null, 15000));
        assertTrue(!(user[0] instanceof Throwable));
    }

    private List<ProductUpsell> plans() {
        Object[] r = new Object[1];
        new AddonsUpsellChooserModel(context, null).getListProducts(list -> r[0] = list, e -> r[0] = e);
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        // Both callbacks share the slot, so an error delivered there fails this cast with a
        // ClassCastException.
        @SuppressWarnings("unchecked") List<ProductUpsell> list = (List<ProductUpsell>) r[0];
        return list;
    }

    private static ProductUpsell plan(List<ProductUpsell> plans, int id) {
        for (ProductUpsell p : plans) {
            if (p.getId() == id) {
                return p;
            }
        }
        throw new AssertionError("no plan " + id);
    }

    @Test
    public void aBrazilianUserIsOfferedTheAddOnsAtTheirPricesAndBuyingOneLeavesHimWithoutIt() {
        List<ProductUpsell> plans = plans();
        // After the music plans, the chooser config's services order: payment card, Qello and karaoke.
        List<Integer> ids = new ArrayList<>();
        for (ProductUpsell p : plans) {
            ids.add(p.getId());
        }
        // The payment card id -2 marks where the add-on services start, and everything from it to
        // the end must be exactly these five ids. For example, ids [.., -2, 65, 66, 67, 68] pass,
        // while any further plan after 68 fails. If -2 is absent, indexOf gives -1 and subList
        // throws.
        assertEquals(java.util.Arrays.asList(-2, 65, 66, 67, 68), ids.subList(ids.indexOf(-2), ids.size()));
        // Prices are compared as the formatted card strings, with the R$ sign and two decimals.
        assertEquals("R$12.90", plan(plans, 66).getCardPrice());
        assertEquals("R$3.90", plan(plans, 67).getCardPrice());

        Object[] r = new Object[1];
        new UpsellRepositoryImpl(context).buyConfirm(plan(plans, 66), new PaymentUpsell(3), new UpsellRepository.ProductBuyConfirmCallback() {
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
        // An error is the only accepted outcome of the purchase attempt.
        assertTrue(r[0] instanceof Throwable);
        // The server's user holds no Qello purchase.
        assertNotEquals(66, plan(plans(), 66).getPurchaseProductId());
    }
}
