/*
 * Model for the events screen: it reads the fragment's argument Bundle, fetches events and event
 * details through EventsRepository, and fetches artists through ArtistDetailTask. Each request
 * hands its result or Throwable to the success or error callback it was given. onDestroy cancels
 * the repository's pending requests and the base model's pending requests.
 */
package com.alrarix.event_concerts.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrarix.event_concerts.contract.EventsConcertsMVP;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.tasks.ArtistDetailTask;
import com.alrarix.models.ArtistVO;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.EventsRepository;
import com.alrarix.repository.interfaces.EventsRepositoryImpl;
import com.draralor.imk.model.Event;
import com.draralor.imk.model.EventDetail;

import java.util.List;

public class EventsConcertsModel extends BaseModel implements EventsConcertsMVP.Model {

    private final EventsRepositoryImpl eventRepository;
    /**
     * The same Bundle the fragment returns from getArguments(), so the view's removeArguments
     * changes what comesFromDeeplink sees on later calls.
     */
    private final Bundle bundle;
    
    public EventsConcertsModel(Context context, Bundle bundle) {
        super(context);
        eventRepository = new EventsRepository(context);
        this.bundle = bundle;
    }

    @Override
    public boolean comesFromDeeplink() {
        // Null-safe: a missing Bundle or a missing "eventId" both give false.
        return bundle != null && bundle.getString("eventId", null) != null;
    }

    @Override
    public String getEventIdBundle() {
        // Unlike comesFromDeeplink this does not check for a null Bundle, so callers check
        // comesFromDeeplink first, as the presenter does. A missing key gives "".
        return bundle.getString("eventId","");
    }

    @Override
    public void onDestroy() {
        // Both are cancelled because event requests go through the repository while artist
        // requests go through the base model's sendRequest.
        eventRepository.cancelPendingRequests();
        cancelPendingRequests();
    }

    @Override
    public void requestArtistExist(String artistID, GenericCallback<ArtistVO> success, ErrorCallback error) {
        ArtistDetailTask task = new ArtistDetailTask(context, artistID);
        // Results and failures from the task are handed straight to the caller's callbacks.
        task.setOnRequestSuccess(success::onSuccess);
        task.setOnRequestFailed(error::onError);
        sendRequest(task);
    }

    @Override
    public void requestEvents(@NonNull GenericCallback<List<Event>> genericCallback, @NonNull ErrorCallback errorCallback) {
        // Wraps the caller's callbacks in the repository's callback type, passing results and
        // errors through unchanged.
        eventRepository.requestEvents(new EventsRepositoryImpl.EventsRepositoryCallback<List<Event>>() {
            @Override
            public void onSuccess(List<Event> events) {
                genericCallback.onSuccess(events);
            }

            @Override
            public void onError(Throwable throwable) {
                errorCallback.onError(throwable);
            }
        });
    }

    @Override
    public void requestEventsDetail(@NonNull Event event, @NonNull GenericCallback<EventDetail> eventDetailGenericCallback, @NonNull ErrorCallback errorCallback) {
        eventRepository.requestEventsDetail(event, new EventsRepositoryImpl.EventsRepositoryCallback<EventDetail>() {
            @Override
            public void onSuccess(EventDetail eventDetail) {
                eventDetailGenericCallback.onSuccess(eventDetail);
            }

            @Override
            public void onError(Throwable throwable) {
                errorCallback.onError(throwable);
            }
        });
    }

    @Override
    public void sendEventAnalytic(Event event) {
        // The event headline is sent as the label of a click action under the events key.
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_EVENTOS", "ANALYTICS_ACTION_CLICK", event.getHeadline());
    }
}
