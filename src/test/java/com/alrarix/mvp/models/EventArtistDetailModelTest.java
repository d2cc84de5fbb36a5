/*
 * Sets the user's answer for the first event's detail through the event artist model, clears the
 * cache, and reads the answer back through a new model. The text for that answer is checked in
 * Spanish for the first session. After signing in again through a Brazilian sign-in, it is checked
 * in Portuguese for the same event detail.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;

import com.alrarix.repository.EventsRepository;
import com.alrarix.repository.interfaces.EventsRepositoryImpl;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.model.Event;
import com.draralor.imk.model.EventDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

/** Artist detail of a concert: the user's answer (going / maybe / not going) kept on the server. */
@RunWith(HostRunner.class)
public class EventArtistDetailModelTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("leo@example.com", "ritmo789");
    }

    /**
     * Adapts the repository's two-method callback to a single consumer, so success and error both
     * end an await; T is fixed at each call site by the request made.
     */
    private static <T> EventsRepositoryImpl.EventsRepositoryCallback<T> callback(Consumer<Object> done) {
        return new EventsRepositoryImpl.EventsRepositoryCallback<T>() {
            @Override
            public void onSuccess(T response) {
                done.accept(response);
            }

            @Override
            public void onError(Throwable response) {
                done.accept(response);
            }
        };
    }

    @Test
    public void theAnswerToAConcertIsKeptOnTheServerAndReadBack() {
        EventsRepository events = new EventsRepository(RuntimeEnvironment.getApplication());
        List<Event> list = Server.await(done -> events.requestEvents(callback(done)));
        EventDetail detail = Server.await(done -> events.requestEventsDetail(list.get(0), callback(done)));

        EventArtistDetailModel model = new EventArtistDetailModel(RuntimeEnvironment.getApplication(), detail);
        // Index 1 picks the action whose stored answer is expected to read back as event_maybe.
        String action = model.getStatusAction(1);
        Server.await(done -> model.requestSetEventStatus(action, done::accept, done::accept));
        // Without clearing, the read below could come from the cache instead of the server.
        model.clearCache();
        String read = Server.await(done -> new EventArtistDetailModel(RuntimeEnvironment.getApplication(), detail)
                .requestGetEventStatus(done::accept));
        assertEquals("event_maybe", read);
        assertEquals("Tal vez", model.getStatusText(read));
        // A Brazilian device reads it in Portuguese (the test catalogue has no Brazilian concert, so
        // the page's model gives the text of the answer kept for this one).
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        assertEquals("Talvez", new EventArtistDetailModel(RuntimeEnvironment.getApplication(), detail).getStatusText(read));
    }
}
