package com.alrarix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alrarix.managers.ApaManager;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

/** The upsell of a free user, on the server's unpaid answers. */
@RunWith(HostRunner.class)
public class UpsellActivityTest {

    private UpsellActivity upsell;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @After
    public void backInMexico() throws Exception {
        Host.backend().deviceCountry("MX");
    }

    /** The upsell of test@, signed in, as its opener shows it. */
    private void openUpsell() {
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
    public void aFreeUserWithoutAPaymentMethodIsOfferedToAddOneOrToRedeemACode() {
        openUpsell();
        ViewPager plans = (ViewPager) Host.await(upsell, R.id.recycler_plan, 5000);
        assertTrue(Host.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0, 10000));
        // Plan cards are shown without a payment method only for a plan the user bought: none.
        // Besides adding a payment method, a prepaid card or promotional code can be redeemed.
        assertEquals(2, plans.getAdapter().getCount());
        assertTrue(Host.texts(plans).contains(apa("select_payment")));
        Host.tap(card(plans, apa("upsell_promo_code_description")).findViewById(R.id.card_plan_button));
        // The code's card opens its payment screen, whose activate button opens the redeem.
        android.widget.Button active = (android.widget.Button) Host.await(upsell, R.id.btn_active, 5000);
        assertEquals(apa("activate"), active.getText().toString());
        Host.tap(active);
        assertTrue(Host.await(upsell, R.id.edit_text_number, 5000) != null);
    }

    /**
     * A tablet, which may turn, without connection: its payment options do not load and the
     * connection dialog offers a retry; the tablet turns, the connection comes back and the retry
     * shows the plans.
     */
    @Test
    @Config(qualifiers = "es-rMX-sw720dp-land") // a tablet on its side, in the language the sign-in sets
    public void aTabletTurnedWhileTheRetryOfThePaymentOptionsIsShownKeepsItAndTheRetryShowsThePlans() throws Exception {
        Host.signIn("test@example.com", "secret123");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        Host.backend().stop();
        try {
            ActivityController<UpsellActivity> open = Robolectric.buildActivity(UpsellActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UpsellActivity.class)).setup();
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null, 10000));
            RuntimeEnvironment.setQualifiers("+port");
            open.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setActiveNetworkInfo(mobile);
            Host.backend().start();
            Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
            ViewPager plans = (ViewPager) Host.await(open.get(), R.id.recycler_plan, 5000);
            assertTrue(plans != null && Host.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0, 10000));
        } finally {
            Host.backend().start();
        }
    }

    /** Each plan's summary, system back to the plans, then a code redeemed. */
    @Test
    public void aUserWithAMobileMethodGoesBackFromEachOnboardingPlanAndRedeemsACodeAndAnUnknownOneIsRefused() throws Exception {
        com.draralor.imk.TestAccounts.signInFresh();
        registerMobile("5512345678");
        // The upsell as the container's openUpsellOnboarding opens it: with a payment method, its onboarding.
        UpsellActivity upsell = (UpsellActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), UpsellActivity.class)
                .putExtra("FROM_ONBOARDING", true));
        int[] cards = {R.id.card_button_plan_weekly, R.id.card_button_plan_monthly};
        String[] prices = {"$ 35.00", "$ 115.00"};
        for (int i = 0; i < cards.length; i++) {
            int card = cards[i];
            assertTrue(Host.idleUntil(() -> upsell.findViewById(card) != null && Host.texts(upsell.findViewById(card)).size() > 2, 10000));
            // The card's button (the first view of its layout) takes the tap.
            Host.tap(((android.view.ViewGroup) ((android.view.ViewGroup) upsell.findViewById(card)).getChildAt(0)).getChildAt(0));
            TextView price = (TextView) Host.await(upsell, R.id.txt_price, 5000);
            assertEquals(prices[i], price.getText().toString());
            // The system back restores the plans' screen.
            upsell.onBackPressed();
            assertTrue(Host.idleUntil(() -> upsell.findViewById(R.id.txt_price) == null && upsell.findViewById(card) != null, 5000));
        }
        Host.tap(Host.await(upsell, R.id.btn_pincode, 10000));
        Host.await(upsell, R.id.edit_text_number, 5000);
        Host.type(upsell, R.id.edit_text_number, "12345678");
        Host.click(upsell, R.id.button_next);
        assertEquals(apa("message_pincode_not_found"), tooltip());
    }

    /** The server's plan with the id, as the upsell's repository gives it. */
    private static ProductUpsell serverPlan(int id) {
        ProductUpsell[] found = new ProductUpsell[1];
        new UpsellRepositoryImpl(RuntimeEnvironment.getApplication()).getListProducts(new UpsellRepository.ProductUpsellCallback() {
            @Override
            public void onSuccess(List<ProductUpsell> list, boolean hasPaymentGroup) {
                for (ProductUpsell p : list) {
                    if (p.getId() == id) {
                        found[0] = p;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        Host.idleUntil(() -> found[0] != null, 10000);
        return found[0];
    }

    @Test
    public void theOnboardingOffersTheWeeklyAndMonthlyPlansAtTheStorePrices() {
        openUpsell();
        upsell.changeFragment(UpsellActivity.NavigationFragment.ONBOARDING);
        Host.await(upsell, R.id.card_button_plan_weekly, 5000);
        assertTrue(Host.idleUntil(() -> Host.texts(upsell.findViewById(R.id.card_button_plan_monthly)).contains("$115.00"), 10000));
        assertTrue(Host.texts(upsell.findViewById(R.id.card_button_plan_weekly)).contains("$35.00"));
        // The cards' labels and periods are the remote config's texts (es for MX).
        assertTrue(Host.texts(upsell.findViewById(R.id.card_button_plan_weekly)).containsAll(java.util.Arrays.asList("Plan semanal", "/semana")));
        assertTrue(Host.texts(upsell.findViewById(R.id.card_button_plan_monthly)).containsAll(java.util.Arrays.asList("Plan mensual", "/mes")));
    }

    /** With no plan to offer, the onboarding still sets up its screen: its label and legal text. */
    @Test
    public void theOnboardingWithoutPlansStillShowsItsTexts() {
        openUpsell();
        android.os.Bundle none = new android.os.Bundle();
        none.putParcelableArrayList(com.alrarix.models.ProductsReq.ID, new java.util.ArrayList<ProductUpsell>());
        upsell.changeFragment(UpsellActivity.NavigationFragment.ONBOARDING, none);
        TextView legal = (TextView) Host.await(upsell, R.id.txt_legal, 5000);
        assertTrue(Host.idleUntil(() -> apa("upsell_legal").equals(legal.getText().toString()), 5000));
        assertEquals(apa("new"), ((TextView) upsell.findViewById(R.id.card_plan_top_label)).getText().toString());
    }

    @Test
    public void theSummaryOfAChosenPlanShowsItsPriceAndAsksForAPaymentMethod() {
        openUpsell();
        ProductUpsell monthly = serverPlan(39);
        upsell.changeFragment(UpsellActivity.NavigationFragment.CONFIRM_PLAN, UpsellNavigationUtils.getBundleProductUpsell(monthly));
        TextView price = (TextView) Host.await(upsell, R.id.txt_price, 5000);
        assertEquals("$ 115.00", price.getText().toString());
    }

    /** Registers a mobile number as the app's own flow does: its number, then the code the SMS carries (its last four digits). */
    public static void registerMobile(String number) {
        com.alrarix.models.PaymentVO mobile = new com.alrarix.models.PaymentVO("MOBILE");
        android.app.Activity add = Host.open(new Intent(RuntimeEnvironment.getApplication(), com.alrarix.register_number.view.AddPaymentMethodActivity.class)
                .putExtra(com.alrarix.register_number.view.AddPaymentMethodActivity.PAYMENT_METHOD_KEY, mobile));
        Host.type(add, R.id.edit_text_number, number);
        Host.click(add, R.id.button_next);
        // The code step: its label asks for the code the SMS carries.
        assertTrue(Host.idleUntil(() -> apa("activation_code_label").equals(((TextView) add.findViewById(R.id.subtitle)).getText().toString()), 10000));
        Host.type(add, R.id.edit_text_number, number.substring(number.length() - 4));
        Host.click(add, R.id.button_next);
        Host.idleUntil(() -> false, 1000);
    }

    /**
     * From the start, as a new user does: the launcher, the e-mail sign-in,
     * "Continuar gratis" on the onboarding upsell, a mobile method added (the add screen the
     * payment methods' mobile row opens), then the container's profile and its "Obtén el plan
     * ilimitado": the chooser with its cards, once loaded.
     */
    private static UpsellActivity chooserFromTheStart() throws Exception {
        String email = com.draralor.imk.TestAccounts.register();
        // An account past its onboarding: it chose an artist before.
        com.draralor.imk.TestAccounts.as(email, "POST", "/api/favorites/addArtists/ct/MX", "artists=%5B101%5D");
        Activity main = Host.signInFromTheStart(email, com.draralor.imk.TestAccounts.PASSWORD);
        registerMobile("5512345678");
        UpsellActivity chooser = chooserFrom(main, R.id.row_get_unlimited_plan);
        // The weekly, monthly and family plans, and the promotional code, without tabs (MX offers no add-ons).
        assertEquals(4, ((ViewPager) chooser.findViewById(R.id.recycler_plan)).getAdapter().getCount());
        assertEquals(0, ((TabLayout) chooser.findViewById(R.id.tabs)).getTabCount());
        return chooser;
    }

    /** The container's profile, then its row that opens the plans: the chooser with its cards, once loaded. */
    private static UpsellActivity chooserFrom(Activity main, int row) {
        Host.click(main, R.id.profile_icon);
        Activity menu = Host.follow(main, 5000);
        Host.click(menu, row);
        UpsellActivity chooser = (UpsellActivity) Host.follow(menu, 10000);
        ViewPager plans = (ViewPager) Host.await(chooser, R.id.recycler_plan, 5000);
        assertTrue(Host.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 2, 10000));
        return chooser;
    }

    /**
     * No card offers a free user a cancel; the weekly and monthly summaries,
     * titled to confirm, offer to subscribe, without the parts of a code or a bundle; back goes to
     * the plans; the refused charge offers a retry.
     */
    @Test
    public void theWeeklyAndMonthlySummariesOfferToSubscribeAndTheRefusedChargeOffersARetry() throws Exception {
        UpsellActivity chooser = chooserFromTheStart();
        for (String plan : new String[]{"$35.00", "$115.00", "$169.00", apa("upsell_promo_code_button")}) {
            assertFalse(Host.texts(card(chooser.findViewById(R.id.recycler_plan), plan)).contains(apa("cancel_subscription")));
        }
        String[][] summaries = {{"$35.00", "$ 35.00"}, {"$115.00", "$ 115.00"}};
        for (String[] summary : summaries) {
            Host.tap(card(chooser.findViewById(R.id.recycler_plan), summary[0]).findViewById(R.id.card_plan_button));
            assertEquals(summary[1], ((TextView) Host.await(chooser, R.id.txt_price, 5000)).getText().toString());
            assertEquals("Suscribirme", ((TextView) Host.await(chooser, R.id.btn_buy, 5000)).getText().toString());
            List<String> shown = Host.texts(chooser.getWindow().getDecorView());
            assertTrue(shown.contains("Confirma tu suscripción"));
            assertFalse(shown.contains(apa("label_title_pincode")) || shown.contains(apa("upsell_card_title_bundle")) || shown.contains(apa("listening")));
            if (summary[0].equals("$35.00")) {
                chooser.onBackPressed();
                assertTrue(Host.idleUntil(() -> chooser.findViewById(R.id.txt_price) == null && chooser.findViewById(R.id.recycler_plan) != null
                        && Host.texts(chooser.findViewById(R.id.recycler_plan)).contains("$115.00"), 5000));
            }
        }
        // The stand-in's billing refuses the charge: the connection dialog offers to try again.
        Host.click(chooser, R.id.btn_buy);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(apa("title_btn_tentar_novamente")));
    }

    /**
     * A payer of the weekly plan, then of the monthly one (set by the test),
     * opens "Mi suscripción": the held card shows how it is paid and its cancel, the other plan's
     * card neither; "Cancelar" on the cancel's question keeps the plan.
     */
    @Test
    public void aPayerSeesHowTheHeldPlanIsPaidAndKeepsItOnTakingTheCancelBack() throws Exception {
        String email = com.draralor.imk.TestAccounts.register();
        com.draralor.imk.TestAccounts.as(email, "POST", "/api/favorites/addArtists/ct/MX", "artists=%5B101%5D");
        com.draralor.imk.TestAccounts.subscribe(email, 38);
        Activity main = Host.signInFromTheStart(email, com.draralor.imk.TestAccounts.PASSWORD);
        registerMobile("5512345678");
        String[][] plans = {{"38", "Semanal", "$115.00"}, {"39", "Mensual", "$35.00"}};
        for (String[] plan : plans) {
            com.draralor.imk.TestAccounts.subscribe(email, Integer.parseInt(plan[0]));
            UpsellActivity chooser = chooserFrom(main, R.id.row_subscription);
            android.view.View held = card(chooser.findViewById(R.id.recycler_plan), apa("cancel_subscription"));
            assertTrue(Host.texts(held).toString(), Host.texts(held).containsAll(java.util.Arrays.asList("Cargo a tu celular", plan[1])));
            assertFalse(Host.texts(card(chooser.findViewById(R.id.recycler_plan), plan[2])).contains(apa("cancel_subscription")));
            if (plan[0].equals("39")) {
                Host.tap(card(chooser.findViewById(R.id.recycler_plan), apa("cancel_subscription")).findViewById(R.id.button_cancel_subscription));
                assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null, 5000));
                Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
                Host.idleUntil(() -> false, 500);
                assertEquals(List.of(39), Host.backend().subscriptions().get(email));
            }
            chooser.finish();
        }
    }

    /**
     * In Brazil: a payer of the monthly plan who holds the monthly Qello add-on (set by the
     * test) taps "Cancelar" on each held card in "Minha assinatura" and reads the question; its right
     * button keeps the plan, its left one ends it on the server.
     */
    @Test
    public void aBrazilianHolderReadsTheCancelQuestionKeepsTheAddOnOrPlanThenCancelsIt() throws Exception {
        Activity main = signedInInBrazil(39, 66);
        String email = Host.backend().subscriptions().keySet().iterator().next();
        List<Integer> held = new java.util.ArrayList<>(List.of(39, 66));
        String[][] plans = {{"39", "Cancelar seu plano mensal?", "Você manterá o plano ilimitado até o fim do mês que já pagou."},
                {"66", "Cancelar sua assinatura mensal do Qello?", "Você manterá o Qello até o fim do mês que já pagou."}};
        for (String[] plan : plans) {
            int id = Integer.parseInt(plan[0]);
            UpsellActivity chooser = chooserFrom(main, R.id.row_subscription);
            ViewPager cards = id == 66 ? services(chooser) : chooser.findViewById(R.id.recycler_plan);
            for (int button : new int[]{R.id.addons_tutorial_btn_right, R.id.addons_tutorial_btn_left}) {
                Host.tap(card(cards, "Assinatura ativa").findViewById(R.id.card_plan_button));
                assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.addons_tutorial_header) != null, 5000));
                android.app.Dialog question = ShadowDialog.getLatestDialog();
                assertEquals(Arrays.asList(plan[1], plan[2]), Arrays.asList(
                        ((TextView) question.findViewById(R.id.addons_tutorial_header)).getText().toString(),
                        ((TextView) question.findViewById(R.id.addons_tutorial_content)).getText().toString()));
                Host.tap(question.findViewById(button));
                Host.idleUntil(() -> false, 500);
                held.remove((Integer) (button == R.id.addons_tutorial_btn_right ? 0 : id));
                assertEquals(held, Host.backend().subscriptions().get(email));
            }
            chooser.finish();
        }
    }

    /**
     * The signed-in user registers a mobile method, opens the
     * chooser from the profile menu's "Obtén el plan ilimitado", taps the family plan's card and
     * accepts the address question.
     */
    public static UpsellActivity familyPlanChosen() {
        registerMobile("5512345678");
        Activity menu = Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        Host.click(menu, R.id.row_get_unlimited_plan);
        UpsellActivity chooser = (UpsellActivity) Host.follow(menu, 10000);
        ViewPager plans = (ViewPager) Host.await(chooser, R.id.recycler_plan, 5000);
        assertTrue(Host.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 2, 10000));
        // plans.json: the family plan (64) costs 169 in MX, a month.
        android.view.View family = card(plans, "$169.00");
        assertTrue(Host.texts(family).contains("/mes"));
        Host.tap(family.findViewById(R.id.card_plan_button));
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_accept));
        Host.idleUntil(() -> false, 300);
        return chooser;
    }

    /**
     * In Brazil, where the store's add-ons are enabled: a free user's chooser from the
     * profile, its music plans on the "Música" tab and the add-ons on "Serviços", each drawn in full;
     * a music plan's and an add-on's summaries with their period, and the charge each is refused.
     */
    @Test
    public void aBrazilianFreeUserChoosesAMusicPlanOrAnAddOnFromTheirTabsAndEachPurchaseIsRefused() throws Exception {
        UpsellActivity chooser = chooserFrom(signedInInBrazil(), R.id.row_get_unlimited_plan);
        ViewPager music = chooser.findViewById(R.id.recycler_plan);
        View weekly = card(music, "R$5.90");
        assertEquals(Arrays.asList("/semana", "R$5.90", "Assinar", "Ver mais"), Host.texts(weekly));
        // "Ver mais", a 48 dp target, opens the plan's features.
        View more = weekly.findViewById(R.id.card_plan_more_info);
        assertTrue(more.getHeight() >= 48 * more.getResources().getDisplayMetrics().density);
        Host.tap(more);
        Host.await(chooser, R.id.view_upsell_recyclerView, 5000);
        chooser.onBackPressed();
        assertTrue(Host.idleUntil(() -> chooser.findViewById(R.id.view_upsell_recyclerView) == null && chooser.findViewById(R.id.recycler_plan) != null
                && ((ViewPager) chooser.findViewById(R.id.recycler_plan)).getAdapter() != null
                && ((ViewPager) chooser.findViewById(R.id.recycler_plan)).getAdapter().getCount() > 0 && chooser.findViewById(R.id.recycler_plan).isShown(), 5000));
        buyRefused(chooser, card(chooser.findViewById(R.id.recycler_plan), "R$16.90"), Arrays.asList("R$ 16.90", "Mensal"), "Verifique sua conexão");
        ShadowDialog.getLatestDialog().dismiss();
        chooser.onBackPressed();
        assertTrue(Host.idleUntil(() -> chooser.findViewById(R.id.btn_buy) == null && chooser.findViewById(R.id.tabs) != null, 5000));
        View qello = card(services(chooser), "R$4.90");
        assertEquals(Arrays.asList("Semanal", "Qello", "/semana", "R$4.90", "Assinar"), Host.texts(qello));
        buyRefused(chooser, qello, Arrays.asList("R$ 4.90", "Semanal", "Cobrança na sua linha móvel"), "A assinatura não foi concluída");
    }

    /** In Brazil, the holder of the monthly Qello add-on (set by the test) finds it held in her subscription's "Serviços". */
    @Test
    public void aBrazilianHolderOfAnAddOnSeesItHeldInHerSubscription() throws Exception {
        UpsellActivity chooser = chooserFrom(signedInInBrazil(66), R.id.row_subscription);
        List<String> held = Host.texts(card(services(chooser), "Assinatura ativa"));
        assertTrue(held.toString(), held.containsAll(Arrays.asList("Qello", "Mensal", "Cobrança na sua linha móvel", "Cancelar", "31 Dezembro 2099")) && !held.contains("Assinar"));
    }

    /** The chooser's "Serviços" tab, once its add-ons are drawn. */
    private static ViewPager services(UpsellActivity chooser) {
        Host.tap(((TabLayout) chooser.findViewById(R.id.tabs)).getTabAt(1).view);
        ViewPager services = chooser.findViewById(R.id.recycler_plan);
        assertTrue(Host.idleUntil(() -> Host.texts(services).contains("Karaoke"), 5000));
        return services;
    }

    /** The card's summary shows the texts; its purchase ends on the refusal's dialog, which shows the text. */
    private static void buyRefused(UpsellActivity chooser, View card, List<String> summary, String refusal) {
        Host.tap(card.findViewById(R.id.card_plan_button));
        assertTrue(Host.texts(Host.await(chooser, R.id.btn_buy, 5000).getRootView()).containsAll(summary));
        Host.click(chooser, R.id.btn_buy);
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refusal), 10000));
    }

    /** A new Brazilian user, holding the plans given, from the launcher with a mobile number to pay with: the main container. */
    private static Activity signedInInBrazil(int... plans) throws Exception {
        Host.backend().deviceCountry("BR");
        String email = com.draralor.imk.TestAccounts.register("BR");
        com.draralor.imk.TestAccounts.as(email, "POST", "/api/favorites/addArtists/ct/BR", "artists=%5B104%5D");
        Host.backend().subscriptions().put(email, Arrays.stream(plans).boxed().collect(java.util.stream.Collectors.toList()));
        Activity main = Host.signInFromTheStart(email, com.draralor.imk.TestAccounts.PASSWORD);
        registerMobile("11987654321");
        return main;
    }

    /** The card of the chooser that shows the text, brought to the front as a user does: a tap on each page's dot in turn. */
    public static android.view.View card(ViewPager plans, String text) {
        TabLayout dots = ((View) plans.getParent()).findViewById(R.id.into_tab_layout);
        for (int page = 0; page < plans.getAdapter().getCount(); page++) {
            if (page != plans.getCurrentItem()) {
                Host.tap(dots.getTabAt(page).view);
            }
            frames(plans.getRootView(), 700);
            // The page shown: the one at the pager's scroll.
            for (int i = 0; i < plans.getChildCount(); i++) {
                if (plans.getChildAt(i).getLeft() == plans.getScrollX() && Host.texts(plans.getChildAt(i)).contains(text)) {
                    return plans.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(plans));
    }

    /** The screen's frames for the time given, as a device draws them (a pager's scroll moves on each). */
    private static void frames(View screen, int millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int time = 0; time < millis; time += 16) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            Host.idleUntil(() -> true, 0);
            screen.draw(canvas);
        }
    }

    /** The family and weekly plans' features against the free tier, under the plan's name; "Suscribirme" leads to the summary. */
    @Test
    public void aUserComparesTheFamilyAndWeeklyPlansAgainstTheFreeTierAndSubscribesFromTheComparison() throws Exception {
        UpsellActivity chooser = chooserFromTheStart();
        String[][] comparisons = {{"$169.00", "Plan familiar"}, {"$35.00", "Plan ilimitado"}};
        for (String[] comparison : comparisons) {
            Host.tap(card(chooser.findViewById(R.id.recycler_plan), comparison[0]).findViewById(R.id.card_plan_more_info));
            androidx.recyclerview.widget.RecyclerView features = (androidx.recyclerview.widget.RecyclerView) Host.await(chooser, R.id.view_upsell_recyclerView, 5000);
            // The server's plansComparisonConfig: three features a row each.
            assertTrue(Host.idleUntil(() -> features.getChildCount() == 3, 5000));
            assertEquals(java.util.Arrays.asList("Escucha donde quieras", "Música ilimitada", "Sin anuncios"), Host.texts(features));
            // The line under the rows (the rows' plan checks share its id).
            android.view.ViewGroup compare = (android.view.ViewGroup) features.getParent();
            assertEquals(comparison[1], ((TextView) compare.getChildAt(compare.indexOfChild(features) + 1)).getText().toString());
            if (comparison[1].equals("Plan familiar")) {
                assertTrue(Host.texts(compare).contains("Compara el plan familiar"));
                chooser.onBackPressed();
                assertTrue(Host.idleUntil(() -> chooser.findViewById(R.id.view_upsell_recyclerView) == null, 5000));
            }
        }
        Host.click(chooser, R.id.btn_get_plan);
        assertEquals("$ 35.00", ((TextView) Host.await(chooser, R.id.txt_price, 5000)).getText().toString());
    }
}
