/*
 * Fetches podcast 1001 from the repository and loads its detail through the model. The episode
 * list is then compared with the RSS feed read straight from the podcast's feed URL: the item
 * counts must match, and the first episode's title must appear in the feed. Next the model sorts
 * by the second entry of its order list, and the test checks that order positions come out
 * non-increasing. await turns each callback-style call into a blocking one by idling the host
 * until a result arrives.
 */
package com.alrarix.podcast.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.models.Episode;
import com.alrarix.models.Podcast;
import com.alrarix.repository.PodcastRepositoryImpl;
import com.alrarix.repository.interfaces.OnPodcastCallback;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A podcast's detail: the show found by id, its episodes read from its RSS feed, sorted as the screen's order picker asks. */
@RunWith(HostRunner.class)
public class PodcastDetailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
    }

    /**
     * Runs a callback request and idles for up to 10000 ms until onSuccess or onError fills the
     * one-slot array. An error is rethrown wrapped in an AssertionError. A null error is replaced,
     * so the slot still becomes non-null and the wait ends. A success with null data leaves the
     * slot null, so the wait times out and the assertion fails.
     */
    private static <T> T await(java.util.function.Consumer<OnPodcastCallback<T>> request) {
        Object[] result = new Object[1];
        request.accept(new OnPodcastCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onError(Throwable error) {
                result[0] = error == null ? new AssertionError("error") : error;
            }
        });
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        T data = (T) result[0];
        return data;
    }

    @Test
    public void theDetailListsTheEpisodesOfTheFeedOldestFirstWhenAsked() throws Exception {
        PodcastDetailModel model = new PodcastDetailModel(RuntimeEnvironment.getApplication());
        List<Podcast> found = await(cb -> new PodcastRepositoryImpl(RuntimeEnvironment.getApplication()).findPodcastById("1001", cb));
        Podcast podcast = await(cb -> model.findPodcast(found.get(0), cb));
        String feed;
        try (InputStream in = new URL(found.get(0).getFeedUrl()).openStream()) {
            feed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Episode> episodes = new ArrayList<>(podcast.getEpisodes());
        // A limit of -1 keeps trailing empty pieces, so a feed with n "<item>" tags splits into
        // n+1 pieces; for example, 3 items give 4 pieces and an expected count of 3.
        assertEquals(feed.split("<item>", -1).length - 1, episodes.size());
        assertTrue(feed.contains(episodes.get(0).getTitleEpisode()));
        boolean[] sorted = new boolean[1];
        // Sorting works on this same list, which the loop below inspects; the callback's flag
        // turns true once sorting is done.
        model.sortPodcastList(model.getOrderList().get(1), episodes, ok -> sorted[0] = ok);
        assertTrue(Host.idleUntil(() -> sorted[0], 5000));
        // Each neighbouring pair must have a non-increasing order position.
        for (int i = 1; i < episodes.size(); i++) {
            assertTrue(episodes.get(i - 1).getOrderPosition() >= episodes.get(i).getOrderPosition());
        }
    }
}
