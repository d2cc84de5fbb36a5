/*
 * Tests that the rules provider built for a signed-in preview subscription caps skips within an
 * hour, blocks going back and makes ad spots fall due on summed listening, while a non-preview
 * subscription lifts the skip and back limits. Before each test the backend is set up, the user
 * signs in and the application context is kept for the tests. Each test sets the same playlist
 * type on its rules before asking them anything.
 */
package com.alrarix.dmca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrarix.models.TrackVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.MySubscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The free tier's playback limits, for the subscription the server gives a signed-in user. */
@RunWith(HostRunner.class)
public class DmcaRulesProviderFactoryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The backend is set up before the sign-in, and the subscription the tests read comes from
        // that sign-in.
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aFreeUserMaySkipSixTimesAnHourAndNeverGoBack() {
        // Precondition of the skip limits below: the server gives this user a preview
        // subscription.
        assertTrue(MySubscription.getInstance(context).isPreview());
        DmcaRulesProvider rules = new DmcaRulesProviderFactory(context).getDmcaRulesProvider();
        rules.setCurrentPlaylistType(5);
        // The test passes its own clock values, so the hour window is exact: the first skip is at
        // now, and now + 3_600_001 is one millisecond past an hour later.
        long now = 10_000_000L;
        // Six skips at now..now+5, each checked as allowed before it is recorded; the seventh
        // check, at now+10, still falls within the hour and is refused.
        for (int i = 0; i < 6; i++) {
            assertTrue(rules.canPlayNext(now + i));
            rules.addOneSkip(now + i);
        }
        assertFalse(rules.canPlayNext(now + 10));
        assertFalse(rules.canPlayPrevious());
        // An hour after the first skip the count starts again.
        assertTrue(rules.canPlayNext(now + 3_600_001L));
    }

    /** The server's spot rules fall due on a free list's summed listening, each once an hour. */
    @Test
    public void aFreeListensAdSpotsFallDueAtTheServersTimesOnceAnHour() {
        DmcaRulesProvider rules = new DmcaRulesProviderFactory(context).getDmcaRulesProvider();
        rules.setCurrentPlaylistType(5);
        // 590 seconds of summed listening is not yet enough for a spot; 20 more (610 in all) are.
        listen(rules, 590);
        assertFalse(rules.hasToPlayAd());
        listen(rules, 20);
        assertTrue(rules.hasToPlayAd());
        assertEquals(15, rules.getAdDuration());
        assertFalse("a spot plays once", rules.hasToPlayAd());
        // Running total 1810 seconds reaches the next spot, a 30-second one.
        listen(rules, 1200);
        assertTrue(rules.hasToPlayAd());
        assertEquals(30, rules.getAdDuration());
        // Past an hour of listening the count starts again, with no spot then.
        listen(rules, 1900);
        assertFalse(rules.hasToPlayAd());
        listen(rules, 610);
        assertTrue(rules.hasToPlayAd());
        assertEquals(15, rules.getAdDuration());
    }

    /**
     * Keeps increasing across every call in every test, so no two listened tracks share a
     * phonogram id.
     */
    private static int listened;

    /**
     * Reports one finished track whose total play time is the given seconds in milliseconds,
     * finished at the wall-clock time.
     */
    private static void listen(DmcaRulesProvider rules, int seconds) {
        TrackVO track = new TrackVO();
        track.setPhonogramId(++listened);
        track.setTotalPlayTime(seconds * 1000L);
        rules.onTrackFinished(track, System.currentTimeMillis());
    }

    @Test
    public void aPayingUserHasNoLimits() {
        MySubscription paid = MySubscription.getInstance(context);
        paid.setPreview(false);
        // Unlike the free tests, the factory is given the subscription, now marked not preview.
        DmcaRulesProvider rules = new DmcaRulesProviderFactory(context, paid).getDmcaRulesProvider();
        rules.setCurrentPlaylistType(5);
        // Ten skips at times 0..9, more than the six a free user may make in an hour.
        for (int i = 0; i < 10; i++) {
            rules.addOneSkip(i);
        }
        assertTrue(rules.canPlayNext(20));
        assertTrue(rules.canPlayPrevious());
    }
}
