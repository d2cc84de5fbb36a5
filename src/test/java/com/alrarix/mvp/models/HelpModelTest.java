/*
 * Loads the help questions through the help model after a fresh sign-in. It checks that the first
 * question occurs in the raw FAQ response fetched as the app, and that its answer is not empty.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertTrue;

import com.alrarix.models.Question;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The help screen's questions. */
@RunWith(HostRunner.class)
public class HelpModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void theFaqListsTheStoresQuestionsWithTheirAnswers() throws Exception {
        TestAccounts.signInFresh();
        Object[] result = new Object[1];
        new HelpModel(RuntimeEnvironment.getApplication()).getFaq(list -> result[0] = list, e -> result[0] = e);
        assertTrue(Host.idleUntil(() -> result[0] != null, 10000));
        @SuppressWarnings("unchecked")
        List<Question> faq = (List<Question>) result[0];
        // Compared as raw text: the test only needs the question to appear somewhere in the served
        // response.
        String served = TestAccounts.asApp("GET", "/api/store/faqApp/ct/MX/platform/2/lang/es", null);
        assertTrue(!faq.isEmpty());
        assertTrue(served.contains(faq.get(0).getQuestion()) && !faq.get(0).getAnswer().isEmpty());
    }
}
