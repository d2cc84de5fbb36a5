/*
 * Fetches the top events list for the country code from Store and the detail of one event by its
 * entity id. Each request is a task sent through the base class, so both carry this instance's
 * cancel tag; success and failure go straight to the caller's callback.
 */
package com.alrarix.repository;

import android.content.Context;

import com.alrarix.managers.request.tasks.TopEventDetailTask;
import com.alrarix.managers.request.tasks.TopEventsTask;
import com.alrarix.repository.interfaces.EventsRepositoryImpl;
import com.draralor.imk.model.Event;
import com.draralor.imk.model.EventDetail;
import com.draralor.imk.model.Store;

import java.util.List;

public class EventsRepository extends BaseRepositoryImpl implements EventsRepositoryImpl {

    public EventsRepository(Context context) {
        super(context);
    }

    @Override
    public void requestEvents(EventsRepositoryCallback<List<Event>> topEventsCallback) {
        TopEventsTask mEventsTask = new TopEventsTask(context, Store.getCountryCode(context));
        mEventsTask.setOnRequestSuccess(topEventsCallback::onSuccess);
        mEventsTask.setOnRequestFailed(topEventsCallback::onError);
        sendRequest(mEventsTask);
    }

    @Override
    public void requestEventsDetail(Event topEvent, EventsRepositoryCallback<EventDetail> topEventsCallback) {
        // Only the event's entity id is used to build the detail request.
        TopEventDetailTask mEventDetailTask = new TopEventDetailTask(context, topEvent.getEntityID());
        mEventDetailTask.setOnRequestSuccess(topEventsCallback::onSuccess);
        mEventDetailTask.setOnRequestFailed(topEventsCallback::onError);
        sendRequest(mEventDetailTask);
    }
}
