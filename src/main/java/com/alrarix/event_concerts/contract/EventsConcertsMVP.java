/*
 * Contract for the events and concerts screen. The presenter asks the model for the event list and
 * for event and artist details, then tells the view what to show or where to go. The model also
 * answers whether the screen was opened from a deep link carrying an event id.
 */
package com.alrarix.event_concerts.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.ArtistVO;
import com.draralor.imk.model.Event;
import com.draralor.imk.model.EventDetail;

import java.util.List;

public interface EventsConcertsMVP {

    interface View extends BaseMVP.View {

        void redirectArtist(Event event , ArtistVO artistVO);
        void redirectEventDetail(Event event);
        void removeArguments();
        void setToolbarConfig();
        void showDialogEmptyDeeplink();
        void showEmptyView(String text);
        void showEvents(List<Event> eventList);
    }

    interface Model extends BaseMVP.Model {
        /**
         * True only when the screen's arguments hold an event id; getEventIdBundle then gives that
         * id.
         */
        boolean comesFromDeeplink();
        String getEventIdBundle();
        void onDestroy();
        /**
         * Used to choose between the artist screen and the plain event detail screen for an event.
         */
        void requestArtistExist(String artistID , GenericCallback<ArtistVO> success, ErrorCallback error);
        void requestEvents(GenericCallback<List<Event>> success, ErrorCallback error);
        void requestEventsDetail(Event event, GenericCallback<EventDetail> success, ErrorCallback error);
        void sendEventAnalytic(Event event);
    }

    interface Presenter {
        void getEventDetail(Event event);
        void init();
        void onDestroy();
    }
}
