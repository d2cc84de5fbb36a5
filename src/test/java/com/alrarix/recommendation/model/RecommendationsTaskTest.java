/*
 * Checks that a recommendation request seeded from a stored played track returns other tracks of
 * that genre and some artists. The test empties the seed table, stores one track and artist pair,
 * and reads the seed back. It passes that seed to a RecommendationsTask queued on the shared
 * RequestMusicManager and waits until either listener fills a single result slot. A failure is
 * rethrown; a success is mapped back to track ids and checked.
 */
package com.alrarix.recommendation.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.Server;
import com.alrarix.repository.RecommendationsRepositoryImpl;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Personal recommendations: the seeds the player stored, asked of user/recommend. */
@RunWith(HostRunner.class)
public class RecommendationsTaskTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("test@example.com", "secret123");
    }

    @Test
    public void aStoredPlayedTrackSeedsRecommendedTracksOfItsGenre() {
        RecommendationsRepositoryImpl seeds = new RecommendationsRepositoryImpl(RuntimeEnvironment.getApplication());
        // Emptying the table first makes the inserted pair the only seed, so the first key read
        // below is that track.
        seeds.deleteTable();
        // What AnalyticsHelper stores when a track has played: the track and its first artist.
        seeds.insertTrack(new com.alrarix.repository.db.RecommendedTrack("30001", "101"));
        Map<String, String> stored = seeds.getSeedTracks();
        String seed = stored.keySet().iterator().next();

        // A one-element array lets the lambdas, which can only capture effectively final locals,
        // hand back either outcome; null means no answer yet.
        Object[] result = new Object[1];
        RecommendationsTask task = new RecommendationsTask(RuntimeEnvironment.getApplication(), seed);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Recommendations>) r -> result[0] = r);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) e -> result[0] = e);
        RequestMusicManager.getInstance().addRequest(task);
        // Passes once either listener has written the slot, and fails if that does not happen
        // within the 10000 limit.
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        if (result[0] instanceof Throwable) {
            // A failure is rethrown as the assertion's cause, so the report shows the request's
            // own error instead of a cast failure below.
            throw new AssertionError((Throwable) result[0]);
        }

        List<Integer> ids = new ArrayList<>();
        for (RecommendedTrack t : ((Recommendations) result[0]).getRecommendedTracks()) {
            TrackVO track = new RecommendedTracksMapper().reverseMap(t);
            ids.add(track.getPhonogramId());
        }
        assertFalse(ids.isEmpty());
        // The seed track itself must not be recommended back.
        assertFalse(ids.contains(30001));
        // 30002 is another pop track of the same album.
        assertTrue(ids.toString(), ids.contains(30002));
        assertFalse(((Recommendations) result[0]).getArtists().isEmpty());
    }
}
