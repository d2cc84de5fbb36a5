/*
 * Gives an event detail screen the event, its display strings and the user's attendance status.
 * The status is read and written through network tasks, and it is remembered in a static Cache
 * holding one event id and its action, so reopening the same event skips the read. A model built
 * for a different event clears that cache in its constructor. Status codes map to positions 0, 1
 * and 2 both ways: getStatusAction turns a picked index into a code, and getStatusText turns a
 * code into the string at that index of the event_status array.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.EventArtistDetailMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.GetEventActionTask;
import com.alrarix.managers.request.tasks.SetEventActionTask;
import com.draralor.imk.R;
import com.draralor.imk.model.EventDetail;

public class EventArtistDetailModel extends BaseModel implements EventArtistDetailMVP.Model {

    @NonNull
    private final EventDetail event;

    public EventArtistDetailModel(Context context, @NonNull EventDetail event) {
        super(context);
        this.event = event;
        clearCacheIfNeeded();
    }

    private void clearCacheIfNeeded() {
        Cache cache = Cache.instance;
        if (cache == null) {
            return;
        }
        final String eventIdCached = cache.eventId;
        // A null cached id never equals the event's id, so that case also clears the cache.
        if (!event.getEntityID().equals(eventIdCached)) {
            clearCache();
        }
    }


    @Override
    public void clearCache() {
        Cache cache = Cache.instance;
        if (cache == null) {
            return;
        }
        // Nulling the fields as well as the instance also empties any reference still held to the
        // old cache object.
        cache.eventId = null;
        cache.action = null;
        Cache.instance = null;
    }

    @Override
    @NonNull
    public String getBuyTicketsText() {
        return ApaManager.getInstance().getMetadata().getString("ticketsEventScreen");
    }

    @Override
    @NonNull
    public EventDetail getEvent() {
        return this.event;
    }

    @Override
    @NonNull
    public String getStatusText(String eventStatus) {
        String[] eventStatusStrings = context.getResources().getStringArray(R.array.event_status);
        // Any other code falls through to the metadata default text, including the empty string
        // that getStatusAction's default returns. A null eventStatus throws NullPointerException
        // at the switch.
        switch (eventStatus) {
            case "event_going":
                return eventStatusStrings[0];
            case "event_maybe":
                return eventStatusStrings[1];
            case "event_notgoing":
                return eventStatusStrings[2];
        }
        return ApaManager.getInstance().getMetadata().getString("defaultEventAction");
    }

    @Override
    public void requestGetEventStatus(GenericCallback<String> responseCallback) {
        // A cached action counts only if it belongs to this event. Otherwise a request is sent,
        // even when a cache exists.
        String eventActionCached = event.getEntityID().equals(Cache.getInstance().eventId) ? Cache.getInstance().action : null;
        if (eventActionCached != null) {
            responseCallback.onSuccess(eventActionCached);
        } else {
            GetEventActionTask getEventActionTask = new GetEventActionTask(context, event.getEntityID());
            // Re-tags the cache with this event so the next call is served from the cache.
            getEventActionTask.setOnRequestSuccess((action) -> {
                Cache.getInstance().eventId = event.getEntityID();
                Cache.getInstance().action = action;
                responseCallback.onSuccess(action);
            });
            sendRequest(getEventActionTask);
        }
    }

    @Override
    public void requestSetEventStatus(String eventAction, GenericCallback<Boolean> responseCallback, ErrorCallback errorCallback) {
        SetEventActionTask task = new SetEventActionTask(context, eventAction, event.getEntityID(), event.getHeadline());
        task.setOnRequestSuccess((success) -> {
            // A false reply is turned into an error, and the cache keeps its previous action.
            if (success) {
                Cache.getInstance().eventId = event.getEntityID();
                Cache.getInstance().action = eventAction;
                responseCallback.onSuccess(success);
            } else {
                errorCallback.onError(new Exception("action not sent"));
            }
        });
        task.setOnRequestFailed(errorCallback::onError);
        sendRequest(task);
    }

    @NonNull
    @Override
    public String getStatusAction(int selected) {
        // The index order must match the event_status array that getStatusText uses. For example,
        // 1 gives "event_maybe", whose text is element 1.
        switch (selected) {
            case 0:
                return "event_going";
            case 1:
                return "event_maybe";
            case 2:
                return "event_notgoing";
            default:
                return "";
        }
    }


    public static class Cache {
        @Nullable
        public String eventId;
        @Nullable
        public String action;

        @Nullable
        public static Cache instance;

        private Cache() {}

        @NonNull
        public static Cache getInstance() {
            if (Cache.instance == null) {
                Cache.instance = new Cache();
            }
            return Cache.instance;
        }
    }
}
