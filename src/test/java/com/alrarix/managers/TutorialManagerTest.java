/*
 * Resets the shared TutorialManager singleton with finishTutorial, then starts the tutorial with
 * two callbacks that record their calls in order. Starting must enable the tutorial and call only
 * the first callback, and one nextTip must then call the second.
 */
package com.alrarix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The tutorial the remote config sets, its welcome step shown, then done. */
@RunWith(HostRunner.class)
public class TutorialManagerTest {

    @Test
    public void theConfiguredWelcomeStepShowsAndTheNextStepFinishesTheTutorial() throws Exception {
        Host.backend();
        Host.signIn("test@example.com", "secret123");
        List<String> seen = new ArrayList<>();
        TutorialManager tutorial = TutorialManager.getInstance();
        tutorial.finishTutorial();

        tutorial.startTutorial(() -> seen.add("welcome"), () -> seen.add("finished"));
        assertTrue(tutorial.isEnabled());
        assertEquals(List.of("welcome"), seen);

        tutorial.nextTip();
        assertEquals(List.of("welcome", "finished"), seen);
    }
}
