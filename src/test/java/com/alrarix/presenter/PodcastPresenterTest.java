/*
 * Clears the podcast model's cache, starts the home presenter, and waits until either the groups
 * reach the view or a retry dialog appears. The featured list handed to setMainPodcast must be
 * non-empty, and so must every group. The group ids must come in exactly the order of the
 * configured groups order from metadata. The proxy view stores the argument of each
 * single-argument call by method name, and returns false, 0 or null by return type.
 */
package com.alrarix.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alrarix.interfaces.mvp.PodcastMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.GroupPodCast;
import com.alrarix.mvp.models.PodcastModel;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The podcast home as its screen loads it: the featured carousel, then the groups in the configured order. */
@RunWith(HostRunner.class)
public class PodcastPresenterTest {

    /**
     * Only single-argument view calls are kept, keyed by method name; calls with zero or several
     * arguments are not recorded, and a repeated call keeps only its last argument.
     */
    private final Map<String, Object> shown = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    private PodcastMVP.View view() {
        return (PodcastMVP.View) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PodcastMVP.View.class},
                (proxy, method, args) -> {
                    if (args != null && args.length == 1) {
                        shown.put(method.getName(), args[0]);
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
    }

    @Test
    public void theHomeShowsTheFeaturedPodcastsAndTheGroupsInTheConfiguredOrder() {
        PodcastModel model = new PodcastModel(RuntimeEnvironment.getApplication());
        // Cleared so that a previously cached result is not reused.
        model.clearCache();
        new PodcastPresenter(view(), model).onViewCreated();
        // setMainPodcast is not waited for, so reading it after this wait assumes it was called
        // first; a null there throws on the cast result's isEmpty.
        assertTrue(Host.idleUntil(() -> shown.containsKey("setPodcastGroup") || shown.containsKey("showRetryDialog"), 10000));
        assertFalse(((List<?>) shown.get("setMainPodcast")).isEmpty());
        List<String> order = ApaManager.getInstance().getMetadata().getPodcastConfig().getGroupsOrder();
        @SuppressWarnings("unchecked")
        List<GroupPodCast> groups = (List<GroupPodCast>) shown.get("setPodcastGroup");
        assertNotNull(groups);
        List<String> ids = new ArrayList<>();
        for (GroupPodCast group : groups) {
            ids.add(group.getIdGroup());
            assertFalse(group.getPodcasts().isEmpty());
        }
        // List equality demands the same ids in the same order and the same count, so a missing,
        // extra or reordered group fails.
        assertEquals(order, ids);
    }
}
