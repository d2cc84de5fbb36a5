/*
 * Checks that the top-podcast presenter shows a group of podcasts containing four expected show
 * ids, then that the presenter reports a cached list and shows the same ids again. A dynamic proxy
 * stands in for the screen and records each list it is given in shown, so the test can compare the
 * first and second lists.
 */
package com.alrarix.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.Podcast;
import com.alrarix.podcast.contract.TopPodcastMVP;
import com.alrarix.podcast.model.TopPodcastModel;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Top podcasts: the configured top group as its screen shows it, and again from the cache on return. */
@RunWith(HostRunner.class)
public class TopPodcastPresenterTest {

    /**
     * Every list passed to the screen's showTopPodcasts, in call order: index 0 is the first load
     * and index 1 is the load served again.
     */
    private final List<List<Podcast>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    @SuppressWarnings("unchecked")
    private TopPodcastMVP.View view() {
        // The proxy implements only the View interface and acts on showTopPodcasts alone; every
        // other screen call is accepted and ignored.
        return (TopPodcastMVP.View) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{TopPodcastMVP.View.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showTopPodcasts")) {
                        shown.add((List<Podcast>) args[0]);
                    }
                    Class<?> r = method.getReturnType();
                    // A null return for a primitive return type makes the proxy throw, so boolean
                    // and int methods get false and 0; all other methods get null.
                    return r == boolean.class ? false : r == int.class ? 0 : null;
                });
    }

    private List<String> ids(List<Podcast> podcasts) {
        List<String> ids = new ArrayList<>();
        for (Podcast p : podcasts) {
            ids.add(p.getShowId());
        }
        return ids;
    }

    @Test
    public void theTopPodcastsAreShownAndComeBackFromTheCache() {
        TopPodcastModel model = new TopPodcastModel(RuntimeEnvironment.getApplication());
        model.clearCache();
        TopPodcastPresenter presenter = new TopPodcastPresenter(view(), model);
        presenter.requestGroupPodcasts();
        // The presenter delivers asynchronously, so the looper is run until the first list arrives
        // or the bounded wait ends.
        assertTrue(Host.idleUntil(() -> !shown.isEmpty(), 10000));
        assertTrue(ids(shown.get(0)).containsAll(List.of("1001", "1002", "1003", "1004")));
        assertTrue(presenter.isPodcastCache());
        presenter.getPodcasts();
        // shown.get(1) is read without waiting, so getPodcasts must show its list before it
        // returns; otherwise the read fails with an index error rather than a mismatch.
        assertEquals(ids(shown.get(0)), ids(shown.get(1)));
    }
}
