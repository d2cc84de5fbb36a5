package com.alrarix.podcast.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.activities.PlayerActivityTest;
import com.alrarix.extensionfunctions.PodcastExtensionKt;
import com.alrarix.fragments.MyPodcastsFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.Episode;
import com.draralor.imk.model.MySubscription;
import com.alrarix.models.Podcast;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.alrarix.repository.PodcastRepositoryImpl;
import com.alrarix.repository.interfaces.OnPodcastCallback;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.SeekChange;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.services.Connectivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A podcast's detail: its episodes from the feed, played, opened and downloaded. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the lists have room for more than a row
public class PodcastDetailFragmentTest {

    private ResponsiveUIActivity activity;

    @Before
    public void setUp() throws Exception {
        // On Wi-Fi: no mobile-data question before the feed.
        MainScreen.onWifi();
        activity = MainScreen.open();
        PlayerMusicManager.killInstance();
    }

    @After
    public void tearDown() {
        PlayerMusicManager.getInstance().stop();
        PlayerMusicManager.killInstance();
    }

    /** The podcast as search and the podcast home hand it to the detail: found by its id. */
    private static Podcast podcast(String id) {
        Object[] result = new Object[1];
        new PodcastRepositoryImpl(RuntimeEnvironment.getApplication()).findPodcastById(id, new OnPodcastCallback<List<Podcast>>() {
            @Override
            public void onSuccess(List<Podcast> data) {
                result[0] = data.get(0);
            }

            @Override
            public void onError(Throwable error) {
                result[0] = new AssertionError("no podcast " + id);
            }
        });
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof AssertionError) {
            throw (AssertionError) result[0];
        }
        return (Podcast) result[0];
    }

    private Fragment detail(String id) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Podcast.getID(), podcast(id));
        return MainScreen.show(activity, ResponsiveUIState.PODCAST_DETAIL, bundle);
    }

    private static RecyclerView episodes(Fragment detail) {
        RecyclerView list = detail.getView().findViewById(R.id.recycler);
        assertTrue("the detail lists the episodes", Host.idleUntil(() -> list.getChildCount() > 1, 10000));
        return list;
    }

    private static boolean plays(List<MediaInfo> heard, String title) {
        return PlayerMusicManagerTest.run(() -> heard.stream().anyMatch(m -> m instanceof Episode
                && title.equals(((Episode) m).getTitleEpisode())), 15000);
    }

    /** Each of two podcasts lists its episodes with its author; "Play" plays the first, a row's picture that row's episode. */
    @Test
    public void aPodcastListsItsEpisodesAndPlaysTheOneTapped() {
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        for (String id : new String[]{"1001", "1003"}) {
            Fragment detail = detail(id);
            RecyclerView list = episodes(detail);
            Podcast podcast = detail.getArguments().getParcelable(Podcast.getID());
            TextView author = detail.getView().findViewById(R.id.author_podcast);
            assertEquals(podcast.getAuthor(), author.getText().toString());
            // The order button names the order the episodes come in.
            assertEquals("Más recientes", ((TextView) detail.getView().findViewById(R.id.btn_order)).getText().toString());

            Host.tap(detail.getView().findViewById(R.id.btn_play));
            assertTrue("Play plays the first episode of " + id, plays(heard, episodeTitle(list, 0)));
            // Paused, the podcast does not move on to the next episode by itself before the tap.
            PlayerMusicManager.getInstance().pause();
            heard.clear();
            Host.tap(list.getChildAt(1).findViewById(R.id.root_image));
            assertTrue("the row plays its episode", plays(heard, episodeTitle(list, 1)));
        }
    }

    /** The title of the episode the row shows. */
    private static String episodeTitle(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * A podcast of 150 episodes lists a hundred and a loading row; each time the list stops at its
     * end, the list is told of 35 more rows, then of the rest in place of the loading row.
     */
    @Test
    public void aLongPodcastListsTheRestOfItsEpisodesAtTheEndOfTheList() {
        PodcastDetailFragment detail = (PodcastDetailFragment) detail("1001");
        RecyclerView list = episodes(detail);
        List<Episode> feed = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            Episode episode = new Episode();
            episode.setIdEpisode("1001-" + i);
            episode.setTitleEpisode("Episodio " + i);
            episode.setPodcastId("1001");
            feed.add(episode);
        }
        detail.showItems("Historias del Faro", feed);
        List<String> told = told(list.getAdapter());
        for (int shown : new int[]{135, 150}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.idleUntil(() -> false, 200);
            // To the very end, and a fling there: the list stops at its end.
            list.scrollBy(0, 10_000);
            list.smoothScrollBy(0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown < 150 ? shown + 1 : shown, list.getAdapter().getItemCount());
        }
        assertEquals(List.of("+100x35", "-135x1", "+135x15"), told);
        for (int i : new int[]{99, 100, 134, 135, 149}) {
            assertEquals("Episodio " + i, titleAt(list, i));
        }
    }

    /** What the adapter tells its list from now on: "+" rows inserted, "-" removed, "~" changed, as start x count. */
    public static List<String> told(RecyclerView.Adapter<?> adapter) {
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("+" + positionStart + "x" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told.add("-" + positionStart + "x" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                told.add("~" + positionStart + "x" + itemCount);
            }
        });
        return told;
    }

    /** The title of the row at the adapter position, scrolled to. */
    public static String titleAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        assertTrue(Host.idleUntil(() -> (row[0] = list.findViewHolderForAdapterPosition(position)) != null, 5000));
        return ((TextView) row[0].itemView.findViewById(R.id.title)).getText().toString();
    }

    /** The position played of another podcast's episode is drawn on no row of this one. */
    @Test
    public void anotherPodcastsPlayedPositionIsDrawnOnNoRow() {
        Fragment detail = detail("1001");
        RecyclerView list = episodes(detail);
        Host.idleUntil(() -> false, 500);
        List<Integer> played = playedPositions(list);
        BusProvider.getInstance().post(new SeekChange("1003-1", 600_000L, 30_000L));
        Host.idleUntil(() -> false, 200);
        // That podcast's next episode starts: the rows are drawn again.
        BusProvider.getInstance().post(new StartPlay("1003-2"));
        Host.idleUntil(() -> false, 500);
        assertEquals(played, playedPositions(list));
    }

    /** The position played that each row's bar shows, in seconds. */
    private static List<Integer> playedPositions(RecyclerView list) {
        List<Integer> played = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            played.add(((SeekBar) list.getChildAt(i).findViewById(R.id.seekEpisode)).getProgress());
        }
        return played;
    }

    /** An episode of exactly an hour, its length given in seconds as a feed gives it, reads and lasts an hour. */
    @Test
    public void anEpisodeOfAnHourReadsAndLastsAnHour() {
        TextView date = new TextView(activity);
        PodcastExtensionKt.podcastDuration(date, "", "3600", "");
        assertTrue(date.getText().toString(), date.getText().toString().endsWith(" - 1 hr 00 min 00 sec"));
        // The feed's "3600" as the rows keep it, and the length their progress is drawn against.
        assertEquals(3_600_000L, PodcastExtensionKt.getDurationTotalMilliSeconds(PodcastExtensionKt.getDurationFormat("3600")));
    }

    /** A tapped episode row opens the episode's own screen. */
    @Test
    public void anEpisodeRowOpensTheEpisode() {
        Fragment detail = detail("1001");
        RecyclerView list = episodes(detail);
        Host.tap(list.getChildAt(1).findViewById(R.id.linear_layout_container));
        Fragment[] episode = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (episode[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(ResponsiveUIState.EPISODE_DETAIL.name())) != null && episode[0].getView() != null, 5000));
        Episode shown = episode[0].getArguments().getParcelable(Episode.getID());
        assertEquals(episodeTitle(list, 1), shown.getTitleEpisode());
        assertTrue(MainScreen.shows(episode[0], shown.getTitleEpisode(), 5000));
    }

    /**
     * A paying user's tap on an episode's download icon downloads it: the row then shows it
     * downloaded, and offline the detail lists it and plays it; a free user's tap starts nothing.
     */
    @Test
    public void aPayingUserDownloadsAnEpisodeAFreeUserDoesNot() {
        Fragment detail = detail("1001");
        DownloadIconView free = episodes(detail).getChildAt(0).findViewById(R.id.download_state);
        Host.tap(free);
        // The plan's question; the user answers "No".
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel));
        assertEquals(DownloadIconView.STATE_TO_DOWNLOAD, free.getState());

        Application app = RuntimeEnvironment.getApplication();
        MySubscription paid = MySubscription.getInstance(app);
        paid.setPreview(false);
        paid.saveSharedPreference(app);
        // The download services start as the container resumes; setUp's player is a new one.
        PlayerMusicManager.getInstance().startDownloadServices();
        detail = detail("1001");
        RecyclerView list = episodes(detail);
        String title = episodeTitle(list, 0);
        Host.tap(((DownloadIconView) list.getChildAt(0).findViewById(R.id.download_state)));
        // Queued (the icon leaves "to download"), handed to the download service, downloaded from the feed's audio.
        assertTrue("the episode is queued", Host.idleUntil(() -> state(list, 0) != DownloadIconView.STATE_TO_DOWNLOAD, 10000));
        assertTrue("the episode is downloaded", Host.runStartedServices(() -> state(list, 0) == DownloadIconView.STATE_COMPLETE, 30000));
        assertEquals("the other episode stays as it was", DownloadIconView.STATE_TO_DOWNLOAD, state(list, 1));
        RecyclerView again = episodes(detail("1001"));
        assertTrue("the detail shows it downloaded", Host.idleUntil(() -> state(again, 0) == DownloadIconView.STATE_COMPLETE, 5000));

        // Offline, My music's podcasts tab lists the podcast; its detail lists the downloaded episode alone, and Play plays it.
        Connectivity.setOfflineMode(app, true);
        Fragment myMusic = MainScreen.show(activity, ResponsiveUIState.MI_MUSICA_OFFLINE, null);
        String tab = ApaManager.getInstance().getMetadata().getString("my_podcasts");
        ArrayList<View> tabs = new ArrayList<>();
        assertTrue(Host.idleUntil(() -> {
            myMusic.getView().findViewsWithText(tabs, tab, View.FIND_VIEWS_WITH_TEXT);
            return !tabs.isEmpty();
        }, 5000));
        Host.tap(((View) tabs.get(0).getParent()));
        Fragment[] page = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (page[0] = myMusic.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyPodcastsFragment).findFirst().orElse(null)) != null && page[0].getView() != null, 5000));
        // The pager slides the page in as the screen draws its frames.
        ViewPager pager = myMusic.getView().findViewById(R.id.pager_mi_musica);
        assertTrue(Host.idleUntil(() -> {
            pager.computeScroll();
            return page[0].getView().getGlobalVisibleRect(new Rect()) && pager.getScrollX() == page[0].getView().getLeft();
        }, 5000));
        MainScreen.tapRow(page[0], R.id.recycler, 0);
        Fragment[] offline = new Fragment[1];
        assertTrue(Host.idleUntil(() -> (offline[0] = activity.getSupportFragmentManager()
                .findFragmentByTag(ResponsiveUIState.PODCAST_DETAIL.name())) != null && offline[0].getView() != null, 5000));
        RecyclerView stored = offline[0].getView().findViewById(R.id.recycler);
        assertTrue(Host.idleUntil(() -> stored.getChildCount() == 1 && title.equals(episodeTitle(stored, 0)), 10000));
        List<MediaInfo> heard = PlayerActivityTest.heardPlaying(PlayerMusicManager.getInstance());
        Host.tap(offline[0].getView().findViewById(R.id.btn_play));
        assertTrue("offline the downloaded episode plays", plays(heard, title));
    }

    private static int state(RecyclerView list, int position) {
        return ((DownloadIconView) list.getChildAt(position).findViewById(R.id.download_state)).getState();
    }
}
