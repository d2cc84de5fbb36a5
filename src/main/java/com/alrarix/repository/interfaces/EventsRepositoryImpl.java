/*
 * Contract for loading the list of events and one event's detail, each delivered through a typed
 * success-or-error callback. Pending requests can be cancelled through BaseRepository.
 */
package com.alrarix.repository.interfaces;

import com.draralor.imk.model.Event;
import com.draralor.imk.model.EventDetail;

import java.util.List;

public interface EventsRepositoryImpl extends BaseRepository {
    void requestEvents(EventsRepositoryCallback<List<Event>> callback);

    void requestEventsDetail(Event event, EventsRepositoryCallback<EventDetail> callback);

    interface EventsRepositoryCallback<T> {
        void onSuccess(T response);
        void onError(Throwable response);
    }
}
