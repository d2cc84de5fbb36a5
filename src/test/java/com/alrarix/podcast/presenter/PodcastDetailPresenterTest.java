/*
 * Checks that the detail presenter's play call reaches the model only when the episode list passed
 * in is non-empty. Both the view and the model are proxies. Each proxy records the arguments of
 * any playPodcast call in played, and returns false, 0 or null for every call.
 */
package com.alrarix.podcast.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.Episode;
import com.alrarix.models.Podcast;
import com.alrarix.podcast.contract.PodcastDetailMVP;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The podcast detail's "Play": what it hands the player when the episode list is empty. */
@RunWith(HostRunner.class)
public class PodcastDetailPresenterTest {

    private final List<Object[]> played = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T stub(Class<T> type) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("playPodcast")) {
                // The arguments are kept as given, so index 2 below is the episode list that was
                // passed on.
                played.add(args);
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : null;
        });
    }

    /** "Play" before the feed gave episodes (the podcast's list not yet read, the screen's empty) plays nothing. */
    @Test
    public void playWithNoEpisodesPlaysNothingAndWithTheScreensEpisodesPlaysThem() {
        PodcastDetailPresenter presenter = new PodcastDetailPresenter(stub(PodcastDetailMVP.View.class), stub(PodcastDetailMVP.Model.class));
        Podcast podcast = new Podcast("1001");
        // The podcast's own list is null on the first call and empty on the second, with an empty
        // screen list both times; neither call may reach the model.
        podcast.setEpisodes(null);
        presenter.playPodcast(0, podcast, new ArrayList<>());
        podcast.setEpisodes(new ArrayList<>());
        presenter.playPodcast(0, podcast, new ArrayList<>());
        assertTrue(played.isEmpty());

        List<Episode> episodes = new ArrayList<>();
        // One null entry makes the list non-empty without any real episode. The podcast's own list
        // is still empty here, so the screen's list alone decides, and it must arrive equal as the
        // third argument.
        episodes.add(null);
        presenter.playPodcast(0, podcast, episodes);
        assertEquals(1, played.size());
        assertEquals(episodes, played.get(0)[2]);
    }
}
