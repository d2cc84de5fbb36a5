package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.activities.UpsellActivityTest;
import com.alrarix.mvp.models.AddOnHomeModel;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.alrarix.upsell.view.AddonsUpsellChooserFragment;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.customviews.dialogs.DialogAddonsSignatureTutorial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The add-on (video) services of a Brazilian user. */
@RunWith(HostRunner.class)
public class AddOnListHomeFragmentTest {

    @Before
    public void noServiceHomeCached() {
        // As in a started app: the host keeps the app's statics from one test to the next.
        AddOnHomeModel.Cache.Companion.setInstance(null);
    }

    @After
    public void backInMexico() throws Exception {
        Host.backend().deviceCountry("MX");
    }

    @Test
    public void fromTheLauncherInBrazilTheToolbarOpensTheServicesAndEachServicesVideos() throws Exception {
        // The device is in Brazil: the store service locates it there, so the app starts in the BR store.
        Host.backend().deviceCountry("BR");
        Host.serveBindings();
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        Activity landing = Host.follow(splash, 15000);
        assertTrue(Host.idleUntil(() -> Host.texts(landing.getWindow().getDecorView()).contains("+55"), 10000));
        // A new Brazilian user past the artists' choice, who registers a mobile number to pay with.
        String email = TestAccounts.register("BR");
        TestAccounts.as(email, "POST", "/api/favorites/addArtists/ct/BR", "artists=%5B104%5D");
        Host.signInWithEmail(landing, email, TestAccounts.PASSWORD);
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.continueFree(Host.follow(landing, 15000));
        UpsellActivityTest.registerMobile("11987654321");
        RecyclerView services = servicesFromTheToolbar(main);
        List<CharSequence> shown = new ArrayList<>();
        for (int i = 0; i < services.getChildCount(); i++) {
            shown.add(services.getChildAt(i).findViewById(R.id.mvp_addon_image).getContentDescription());
        }
        // BR's addonsConfig: Qello and karaoke, each with its image.
        assertEquals(java.util.Arrays.asList("addons_services_image_addon_stingrayqello", "addons_services_image_addon_stingraykaraoke"), shown);

        // The concerts service: its banner colours and its videos.
        Host.tap(services.getChildAt(0));
        Fragment home = shown(main, ResponsiveUIState.ADDON_HOME);
        assertTrue(MainScreen.shows(home, "Noite de Gala", 10000));
        assertTrue(MainScreen.texts(home).contains("Destaques"));
        assertTrue(home.getView().findViewById(R.id.ly_gradient_addon).getBackground() instanceof GradientDrawable);

        RecyclerView row = ((RecyclerView) home.getView().findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.addon_home_row_recycler);
        Host.tap(row.getChildAt(0));
        Fragment detail = shown(main, ResponsiveUIState.ADDON_DETAILS);
        assertTrue(MainScreen.shows(detail, "A orquestra toca sinfonias e aberturas num teatro lotado.", 10000));
        assertTrue(MainScreen.texts(detail).contains("Noite de Gala"));
        // Its play button reads the remote text in Portuguese.
        assertEquals("Tocar", ((TextView) detail.getView().findViewById(R.id.btn_play)).getText().toString());
        // The content (title, author, synopsis, duration, year) and its play button come before its recommendations.
        View recommendations = detail.getView().findViewById(R.id.recyclerContent);
        assertTrue(Host.idleUntil(() -> recommendations.getHeight() > 0, 10000));
        for (int id : new int[]{R.id.title, R.id.author_addon, R.id.description_addon, R.id.time_addon, R.id.publish_year_addon, R.id.btn_play}) {
            View content = detail.getView().findViewById(id);
            assertTrue(content.getHeight() > 0 && content.getBottom() <= recommendations.getTop());
        }
        // A finger's swipe up the page, held still before it lifts, scrolls it towards the recommendations.
        View page = detail.getView();
        assertTrue(Host.idleUntil(() -> page.canScrollVertically(1), 10000));
        int[] at = new int[2];
        page.getLocationInWindow(at);
        int x = page.getWidth() / 2;
        int from = at[1] + page.getHeight() * 3 / 4;
        long t = android.os.SystemClock.uptimeMillis();
        page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int k = 1; k <= 10; k++) {
            page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + k * 16, MotionEvent.ACTION_MOVE, x, from - k * 30, 0));
        }
        page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, from - 300, 0));
        page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, from - 300, 0));
        assertTrue(Host.idleUntil(() -> page.getScrollY() > 0, 2000));

        // A user without the add-on is offered its subscription instead of the video.
        Host.tap(detail.getView().findViewById(R.id.btn_play));
        assertTrue(Host.idleUntil(() -> signatureOffer(main.getSupportFragmentManager()) != null, 5000));
        assertTrue(Host.texts(signatureOffer(main.getSupportFragmentManager()).getView())
                .contains("Assine o complemento de vídeo para reproduzir este conteúdo."));
        // Its "subscribe" opens the upsell at the add-on's plans.
        Host.tap(signatureOffer(main.getSupportFragmentManager()).getView().findViewById(R.id.addons_tutorial_btn_right));
        Activity upsell = Host.follow(main, 5000);
        assertEquals(66, upsell.getIntent().getIntExtra("upsellType", 0));
        assertTrue(Host.idleUntil(() -> {
            AddonsUpsellChooserFragment chooser = find(((FragmentActivity) upsell).getSupportFragmentManager(), AddonsUpsellChooserFragment.class);
            ViewPager cards = chooser == null || chooser.getView() == null ? null : chooser.getView().findViewById(R.id.recycler_plan);
            return cards != null && cards.getAdapter() != null && cards.getAdapter().getCount() > 0;
        }, 10000));
        // Each service's cards show its name, the plan, its price and period (plans.json, BR).
        ViewPager cards = find(((FragmentActivity) upsell).getSupportFragmentManager(), AddonsUpsellChooserFragment.class).getView().findViewById(R.id.recycler_plan);
        assertTrue(Host.texts(UpsellActivityTest.card(cards, "R$4.90")).containsAll(Arrays.asList("Qello", "Semanal", "/semana")));
        assertTrue(Host.texts(UpsellActivityTest.card(cards, "R$10.90")).containsAll(Arrays.asList("Karaoke", "Mensal", "/mês")));
        assertFalse(Host.texts(cards).contains("Cancelar assinatura"));
        // The monthly Karaoke's and the weekly Qello's summaries are titled to confirm, with the period, without the
        // parts of a code or a bundle; the Qello's purchase: the stand-in refuses the charge, and the dialog says so.
        for (String[] plan : new String[][]{{"R$10.90", "Mensal"}, {"R$4.90", "Semanal"}}) {
            String price = plan[0];
            ViewPager plans = find(((FragmentActivity) upsell).getSupportFragmentManager(), AddonsUpsellChooserFragment.class).getView().findViewById(R.id.recycler_plan);
            Host.tap(front(plans, price).findViewById(R.id.card_plan_button));
            List<String> summary = Host.texts(Host.await(upsell, R.id.btn_buy, 5000).getRootView());
            assertTrue(summary.toString(), summary.containsAll(Arrays.asList("Confirme sua assinatura", "Cobrança na sua linha móvel", plan[1])));
            assertFalse(summary.contains("Resgatar um código") || summary.contains("Seu pacote inclui música") || summary.contains("Ouvindo"));
            if (price.equals("R$10.90")) {
                upsell.onBackPressed();
                assertTrue(Host.idleUntil(() -> upsell.findViewById(R.id.btn_buy) == null && upsell.findViewById(R.id.tabs) != null, 5000));
                // Back on the chooser's first tab: the services' tab again.
                ((com.google.android.material.tabs.TabLayout) upsell.findViewById(R.id.tabs)).getTabAt(1).select();
                Host.idleUntil(() -> false, 300);
            }
        }
        Host.click(upsell, R.id.btn_buy);
        assertTrue(Host.idleUntil(() -> signatureOffer(((FragmentActivity) upsell).getSupportFragmentManager()) != null, 5000));
        assertEquals(Arrays.asList("A assinatura não foi concluída",
                "Não conseguimos cobrar o Qello na sua forma de pagamento. Verifique-a e tente novamente.", "Tentar novamente"),
                Host.texts(signatureOffer(((FragmentActivity) upsell).getSupportFragmentManager()).getView()));

        // The karaoke service, from the list again, once the user leaves the plans.
        upsell.finish();
        Fragment again = MainScreen.show(main, ResponsiveUIState.ADDON_LIST, null);
        MainScreen.tapRow(again, R.id.mvp_recycler_addons_list, 1);
        assertTrue(MainScreen.shows(shown(main, ResponsiveUIState.ADDON_HOME), "Clássicos do Samba", 10000));
    }

    /**
     * A holder of the concerts add-on (set by the test): the partner refuses the stream, and
     * "Cancelar" on the retry question leaves the detail as it was, its play button reached again.
     */
    @Test
    public void aHolderWhoseStreamIsRefusedCancelsTheRetryAndPlaysAgainFromTheDetail() throws Exception {
        Host.backend().deviceCountry("BR");
        Host.serveBindings();
        String email = TestAccounts.register("BR");
        TestAccounts.as(email, "POST", "/api/favorites/addArtists/ct/BR", "artists=%5B104%5D");
        Host.backend().subscriptions().put(email, Arrays.asList(66));
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.signInFromTheStart(email, TestAccounts.PASSWORD);
        Host.tap(servicesFromTheToolbar(main).getChildAt(0));
        Fragment home = shown(main, ResponsiveUIState.ADDON_HOME);
        assertTrue(MainScreen.shows(home, "Noite de Gala", 10000));
        Host.tap(((RecyclerView) ((RecyclerView) home.getView().findViewById(R.id.recycler)).getChildAt(0)
                .findViewById(R.id.addon_home_row_recycler)).getChildAt(0));
        Fragment detail = shown(main, ResponsiveUIState.ADDON_DETAILS);
        assertTrue(MainScreen.shows(detail, "A orquestra toca sinfonias e aberturas num teatro lotado.", 10000));
        for (int attempt = 0; attempt < 2; attempt++) {
            Host.tap(detail.getView().findViewById(R.id.btn_play));
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ops!"), 15000));
            Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        }
    }

    /** The chooser's card that shows the text, brought to the front: the pager's current page. */
    private static View front(ViewPager plans, String text) {
        View card = UpsellActivityTest.card(plans, text);
        plans.setCurrentItem(card.getLeft() / plans.getWidth(), false);
        Host.idleUntil(() -> false, 100);
        return card;
    }

    /** BR's remote config puts the services' icon in the toolbar of the screens that show its icons: the list it opens. */
    private static RecyclerView servicesFromTheToolbar(ResponsiveUIActivity main) {
        Fragment radio = MainScreen.show(main, ResponsiveUIState.RADIO, null);
        // The radio home asks for the location first; the user answers "not now".
        Fragment[] ask = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (ask[0] = radio.getChildFragmentManager().findFragmentByTag(PermissionDialogFragment.getTAG())) != null
                && ((DialogFragment) ask[0]).getDialog() != null, 5000));
        Host.tap(((DialogFragment) ask[0]).getDialog().findViewById(R.id.button_reject));
        ViewGroup icons = main.findViewById(R.id.toolbar_icons);
        assertTrue(Host.idleUntil(() -> icons.getChildCount() == 1, 10000));
        Host.tap(icons.getChildAt(0));
        RecyclerView services = shown(main, ResponsiveUIState.ADDON_LIST).getView().findViewById(R.id.mvp_recycler_addons_list);
        assertTrue(Host.idleUntil(() -> services.getChildCount() == 2, 10000));
        return services;
    }

    @Test
    public void aServiceTheCountryDoesNotOfferOpensOnARetryDialog() throws Exception {
        Host.backend();
        Host.serveBindings();
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        ResponsiveUIActivity main = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        // As the upsell's return opens it for a code that names no service.
        Bundle unknown = new Bundle();
        unknown.putString("addonId", "");
        Fragment home = MainScreen.show(main, ResponsiveUIState.ADDON_HOME, unknown);
        assertNotNull(home);
        assertFalse(home.getView().findViewById(R.id.ly_gradient_addon).getBackground() instanceof GradientDrawable);
        assertTrue(Host.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        }, 10000));
    }

    private static Fragment shown(ResponsiveUIActivity main, ResponsiveUIState state) {
        Fragment[] f = new Fragment[1];
        assertTrue(state.name(), Host.idleUntil(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag(state.name())) != null
                && f[0].isResumed() && f[0].getView() != null, 10000));
        return f[0];
    }

    private static DialogFragment signatureOffer(FragmentManager manager) {
        DialogFragment offer = find(manager, DialogAddonsSignatureTutorial.class);
        return offer != null && offer.getView() != null ? offer : null;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
