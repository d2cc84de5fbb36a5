/*
 * Drives two presenters against dynamic-proxy views. The genre presenter loads the genre list. The
 * first genre's key then goes to the podcast-by-genre presenter, along with the all-language and
 * A–Z filters from metadata and a last argument of 20. Every view call is recorded by method name
 * in the shared shown map. The test polls that map to know when loading ends, and reads from it
 * the lists handed to the view. Each podcast returned must carry the requested genre.
 */
package com.alrarix.podcast.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.Podcast;
import com.alrarix.podcast.contract.GenrePodcastMVP;
import com.alrarix.podcast.contract.PodcastByGenreMVP;
import com.alrarix.podcast.model.GenrePodcast;
import com.alrarix.podcast.model.GenrePodcastModel;
import com.alrarix.presenter.GenrePodcastPresenter;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Podcast genres: the genre list screen, then a genre's podcasts as its grid asks for the first page. */
@RunWith(HostRunner.class)
public class PodcastByGenrePresenterTest {

    /**
     * Holds the last argument of each view call, keyed by method name, or TRUE for calls with zero
     * or several arguments. A later call of the same method overwrites the earlier value.
     */
    private final Map<String, Object> shown = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        // Primitive boolean and int returns get false or 0, since a null would fail to unbox;
        // every other return type gets null.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            shown.put(method.getName(), args != null && args.length == 1 ? args[0] : Boolean.TRUE);
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class ? 0 : null;
        });
    }

    @Test
    public void aGenreShowsItsPodcasts() {
        new GenrePodcastPresenter(view(GenrePodcastMVP.View.class), new GenrePodcastModel(RuntimeEnvironment.getApplication())).requestGenresPodcast();
        // Either the list arriving or the loader hiding ends the wait. If only hideLoader came,
        // genres is null and the isEmpty check fails.
        assertTrue(Host.idleUntil(() -> shown.containsKey("showGenres") || shown.containsKey("hideLoader"), 10000));
        @SuppressWarnings("unchecked")
        List<GenrePodcast> genres = (List<GenrePodcast>) shown.get("showGenres");
        assertFalse(genres.isEmpty());
        String genre = genres.get(0).getKey();
        new PodcastByGenrePresenter(RuntimeEnvironment.getApplication(), view(PodcastByGenreMVP.View.class)).findPodcastByDetails(
                RuntimeEnvironment.getApplication(), ApaManager.getInstance().getMetadata().getString("podcast_filter_all_language"),
                ApaManager.getInstance().getMetadata().getString("podcast_filter_az"), genre, 20);
        // The not-found alert also ends the wait, so a genre with no podcasts fails on the next
        // assertion instead of after the full timeout.
        assertTrue(Host.idleUntil(() -> shown.containsKey("showItems") || shown.containsKey("showSimpleAlert"), 10000));
        assertFalse("no not-found alert", shown.containsKey("showSimpleAlert"));
        @SuppressWarnings("unchecked")
        List<Podcast> podcasts = (List<Podcast>) shown.get("showItems");
        assertFalse(podcasts.isEmpty());
        for (Podcast podcast : podcasts) {
            assertEquals(genre, podcast.getShowGenre());
        }
    }
}
