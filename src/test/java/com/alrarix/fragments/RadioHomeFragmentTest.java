package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.dialogs.ShareDialog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Radio;
import com.alrarix.models.StationModel;
import com.alrarix.mvp.models.Server;
import com.alrarix.mvp.models.TrackMoreOptionsDialogModelTest;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The radio home: its station tabs, a station played from them, its genres and artists. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the lists have room for more than a row
public class RadioHomeFragmentTest {

    private ResponsiveUIActivity activity;
    private Fragment home;

    @Before
    public void setUp() throws Exception {
        // On Wi-Fi: a chosen station plays without the mobile-data warning first.
        MainScreen.onWifi();
        activity = MainScreen.open();
        PlayerMusicManager.killInstance();
        // The bottom bar's "Radio", as a user opens it.
        MainScreen.tapBarItem(activity, 3);
        home = MainScreen.await(activity, ResponsiveUIState.RADIO);
    }

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    private Fragment page(Class<? extends Fragment> cls) {
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The radio home first asks for the location; the user answers "not now" (the country's stations then). */
    private void allowNoLocation() {
        Fragment[] ask = new Fragment[1];
        assertTrue("the location is asked", Host.idleUntil(() -> (ask[0] = home.getChildFragmentManager()
                .findFragmentByTag(PermissionDialogFragment.getTAG())) != null && ((DialogFragment) ask[0]).getDialog() != null, 5000));
        Host.tap(((DialogFragment) ask[0]).getDialog().findViewById(R.id.button_reject));
    }

    /** Taps the radio home's tab at the position, as a user does on the tab strip. */
    private void tapTab(int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tabs_radios)).getChildAt(0);
        Host.tap(tabs.getChildAt(position));
        ViewPager pager = home.getView().findViewById(R.id.pager_radios);
        // The pager slides the page in as the screen draws its frames.
        assertTrue(Host.idleUntil(() -> {
            pager.computeScroll();
            return pager.getCurrentItem() == position && pager.getScrollX() == position * (pager.getWidth() + pager.getPageMargin());
        }, 5000));
    }

    /** The list's row at the position, scrolled to as a user does. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.idleUntil(() -> false, 100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView rows(Fragment fragment, int id) {
        RecyclerView list = fragment.getView().findViewById(id);
        assertTrue("the list shows rows", Host.idleUntil(() -> list.getChildCount() > 0, 10000));
        return list;
    }

    static boolean plays(List<MediaInfo> heard, String stationId) {
        return PlayerMusicManagerTest.run(() -> heard.stream().anyMatch(m -> m instanceof Radio
                && stationId.equals(((Radio) m).getId())), 15000);
    }

    /** The music tab lists the country's stations; two tapped in turn play in turn; the talk tab lists its own. */
    @Test
    public void theStationTabsListTheirStationsAndATappedStationPlays() {
        allowNoLocation();
        List<StationModel> music = PlayerMusicManagerTest.stations().getMusicStations();
        RecyclerView list = rows(page(MusicRadiosFragment.class), R.id.fragment_radios_parent_content_rv);
        assertTrue(list.getChildCount() > 1);
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        for (int i = 0; i < 2; i++) {
            Host.tap(row(list, i).findViewById(R.id.image_radios));
            assertTrue("station " + i + " plays", plays(heard, String.valueOf(music.get(i).getStationId())));
        }

        tapTab(1);
        RecyclerView talk = rows(page(SpokenRadiosFragment.class), R.id.fragment_radios_parent_content_rv);
        String first = PlayerMusicManagerTest.stations().getTalkStations().get(0).getCallSign();
        assertTrue(Host.texts(talk).toString().contains(first));
    }

    /** A genre tile, labelled with the genre's name, and the DJs tile open their titled pages of stations, and a chosen one plays. */
    @Test
    public void aGenreTileAndTheDjsTileListTheirStations() {
        allowNoLocation();
        for (String tile : new String[]{null, ApaManager.getInstance().getMetadata().getString("title_djs")}) {
            home = MainScreen.show(activity, ResponsiveUIState.RADIO, null);
            tapTab(2);
            RecyclerView tiles = rows(page(GenreRadiosFragment.class), R.id.fragment_radios_parent_content_rv);
            View chosen = tiles.getChildAt(0);
            for (int i = 0; tile != null && i < tiles.getAdapter().getItemCount(); i++) {
                tiles.scrollToPosition(i);
                Host.idleUntil(() -> false, 50);
                for (int c = 0; c < tiles.getChildCount(); c++) {
                    if (Host.texts(tiles.getChildAt(c)).contains(tile)) {
                        chosen = tiles.getChildAt(c);
                    }
                }
            }
            chosen = row(tiles, tiles.getChildAdapterPosition(chosen));
            TextView label = chosen.findViewById(R.id.radio_title);
            assertFalse("the tile names its genre", label.getText().toString().isEmpty());
            assertTrue(tile == null || tile.equals(label.getText().toString()));
            Host.tap(chosen);

            Fragment[] detail = new Fragment[1];
            assertTrue(Host.idleUntil(() -> (detail[0] = activity.getSupportFragmentManager()
                    .findFragmentByTag(ResponsiveUIState.RADIO_GENRE_DETAIL.name())) != null && detail[0].getView() != null, 5000));
            // The page is titled with the genre's name.
            assertEquals(tile == null ? label.getText().toString() : "DJ's",
                    ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
            RecyclerView stations = rows(detail[0], R.id.recyclerArtistRadios);
            Host.tap(stations.getChildAt(0).findViewById(R.id.image_radios));
            PlayerMusicManager player = PlayerMusicManager.getInstance();
            assertTrue("a station of " + label.getText() + " plays", PlayerMusicManagerTest.run(player::isPlaying, 15000));
            player.stop();
        }
    }

    /** Taps the artist in the radio home's artists tab; gives the page of the stations airing it. */
    private Fragment artistStations(String name) {
        home = MainScreen.show(activity, ResponsiveUIState.RADIO, null);
        tapTab(3);
        RecyclerView artists = rows(page(ArtistRadiosFragment.class), R.id.fragment_radios_parent_content_rv);
        View row = null;
        for (int i = 0; row == null && i < artists.getAdapter().getItemCount(); i++) {
            artists.scrollToPosition(i);
            Host.idleUntil(() -> false, 50);
            for (int c = 0; c < artists.getChildCount(); c++) {
                if (Host.texts(artists.getChildAt(c)).contains(name)) {
                    row = artists.getChildAt(c);
                }
            }
        }
        assertNotNull(name, row);
        Host.tap(row(artists, artists.getChildAdapterPosition(row)));
        Fragment[] detail = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (detail[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(ResponsiveUIState.ARTIST_RADIO_DETAIL.name())) != null && detail[0].getView() != null
                && detail[0].isResumed(), 5000));
        return detail[0];
    }

    /** An artist of the artists tab opens the stations airing the artist; one no station airs, words that say so. */
    @Test
    public void anArtistListsTheStationsAiringIt() {
        allowNoLocation();
        // Luna Ferrer is on the air on the server's stations (which ones, by the hour).
        Fragment detail = artistStations("Luna Ferrer");
        RecyclerView stations = detail.getView().findViewById(R.id.recyclerArtistRadios);
        // Stations airing the artist now, or (at an hour no station airs it) the screen says so.
        View none = detail.getView().findViewById(R.id.empty_view);
        assertTrue(Host.idleUntil(() -> stations.getChildCount() > 0 || none.isShown(), 10000));
        if (stations.getChildCount() > 0) {
            List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
            Host.tap(stations.getChildAt(0).findViewById(R.id.image_radios));
            assertTrue(PlayerMusicManagerTest.run(() -> heard.stream().anyMatch(Radio.class::isInstance), 15000));
        }
        // No station plays urbano music: Kali Nova is never on the air.
        assertTrue(MainScreen.shows(artistStations("Kali Nova"), "Sin resultados", 10000));
    }

    /** A Brazilian user's talk tab, with no talk station in the country, says so in Portuguese. */
    @Test
    public void aTalkTabWithoutStationsSaysSo() {
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        home = MainScreen.show(activity, ResponsiveUIState.RADIO, null);
        allowNoLocation();
        tapTab(1);
        assertTrue(MainScreen.shows(page(SpokenRadiosFragment.class), "Sem resultados", 10000));
    }

    /** The dialog of the type the screen shows, in any of its fragment managers (or null). */
    static <T extends DialogFragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the options of the station at the row; gives the options sheet. */
    private RadioMoreOptionsDialogFragment options(RecyclerView list, int row) {
        Host.tap(row(list, row).findViewById(R.id.btn_radio_opcoes));
        RadioMoreOptionsDialogFragment[] sheet = new RadioMoreOptionsDialogFragment[1];
        assertTrue(Host.idleUntil(() -> (sheet[0] = shown(activity.getSupportFragmentManager(), RadioMoreOptionsDialogFragment.class)) != null, 5000));
        return sheet[0];
    }

    /** Taps the station's options and in them the favourite entry; gives whether the server then lists the station as it should. */
    private boolean toggleFavourite(RecyclerView list, int stationId, boolean listed) {
        Host.tap(options(list, 0).getDialog().findViewById(R.id.btn_alert_fav));
        return Host.idleUntil(() -> listed == TrackMoreOptionsDialogModelTest.serverLists(
                "/api/favorites/list_radio/start/0/size/50/ct/MX", stationId), 10000);
    }

    /** A station's options make it a favourite, and taken again remove it. */
    @Test
    public void aStationsOptionsAddAndRemoveItAsFavourite() {
        allowNoLocation();
        int id = PlayerMusicManagerTest.stations().getMusicStations().get(0).getStationId();
        RecyclerView list = rows(page(MusicRadiosFragment.class), R.id.fragment_radios_parent_content_rv);
        assertTrue("the server lists the new favourite", toggleFavourite(list, id, true));
        assertTrue("the server no longer lists it", toggleFavourite(list, id, false));
    }

    /**
     * A station's options share it: the share sheet's "more" opens the chooser with the
     * station's text and link from the server, for two stations; "Cancelar" closes the options unshared.
     */
    @Test
    public void aStationsOptionsShareItThroughTheChooser() {
        allowNoLocation();
        List<StationModel> music = PlayerMusicManagerTest.stations().getMusicStations();
        RecyclerView list = rows(page(MusicRadiosFragment.class), R.id.fragment_radios_parent_content_rv);
        RadioMoreOptionsDialogFragment cancelled = options(list, 0);
        Host.tap(cancelled.getDialog().findViewById(R.id.btn_alert_cancel_radios));
        assertTrue(Host.idleUntil(() -> shown(activity.getSupportFragmentManager(), RadioMoreOptionsDialogFragment.class) == null, 5000));
        assertNull(shown(activity.getSupportFragmentManager(), ShareDialog.class));

        for (int row = 0; row < 2; row++) {
            Host.tap(options(list, row).getDialog().findViewById(R.id.btn_alert_share));
            ShareDialog[] sheet = new ShareDialog[1];
            assertTrue(Host.idleUntil(() -> (sheet[0] = shown(activity.getSupportFragmentManager(), ShareDialog.class)) != null, 5000));
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the activities the container opened before
            }
            Host.tap(sheet[0].getDialog().findViewById(R.id.share_more));
            Intent[] chooser = new Intent[1];
            assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            JsonObject share = Server.get("radio/share/id/" + music.get(row).getStationId() + "/socialNetwork/facebook/std").getAsJsonObject();
            assertTrue(share.get("description").getAsString().startsWith(music.get(row).getCallSign()));
            assertEquals(share.get("description").getAsString() + "\r\n" + share.get("shortUrl").getAsString(),
                    ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
            sheet[0].dismiss();
        }
    }
}
