/*
 * Drives the events screen. init sets the toolbar, records the screen view and loads the list. A
 * deep link with a known event id skips the user's tap and opens that event straight away. Opening
 * an event fetches its detail, then checks for an artist, and sends the view to the artist screen
 * or the event detail screen.
 */
package com.alrarix.event_concerts.presenter;

import com.alrarix.event_concerts.contract.EventsConcertsMVP;
import com.alrarix.models.ArtistVO;
import com.draralor.imk.model.Event;
import com.draralor.imk.model.EventDetail;
import com.draralor.imk.utils.Util;

import java.util.List;

public class EventsConcertsPresenter implements EventsConcertsMVP.Presenter {

    private EventsConcertsMVP.View view;
    private EventsConcertsMVP.Model model;

    public EventsConcertsPresenter(EventsConcertsMVP.View view, EventsConcertsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    /**
     * There are three outcomes. An empty or missing list shows the "no_result" text. A deep link
     * opens its event if found, or a not-found dialog if not. Otherwise the list is shown.
     */
    private void requestEvent(){
        view.showLoading();
        model.requestEvents(events -> {
            if(Util.isEmpty(events)){
                view.hideLoadingImmediately();
                view.showEmptyView(model.getApaText("no_result"));
            }else if(model.comesFromDeeplink()){
                view.showLoading();
                Event event = searchEvent(events,model.getEventIdBundle());
                if(event == null){
                    view.hideLoadingImmediately();
                    view.showDialogEmptyDeeplink();
                }else{
                    // Clearing "eventId" makes comesFromDeeplink false on later loads, so a reload
                    // does not reopen the same event.
                    view.removeArguments();
                    view.showEvents(events);
                    getEventDetail(event);
                }
            }else{
                view.hideLoadingImmediately();
                view.showEvents(events);
            }
        }, throwable -> {
            view.hideLoadingImmediately();
            // The retry runs the whole load again; the second action does nothing.
            view.showRetryDialog(this::requestEvent, ()->{});
        });
    }

    /**
     * Linear scan that returns the first event whose id equals the given one, or null when none
     * matches.
     */
    private Event searchEvent(List<Event> events, String id){
        for(int i = 0, l= events.size(); i < l; i++){
            if(events.get(i).getEventID().equals(id)){
                return events.get(i);
            }
        }
        return null;
    }

    @Override
    public void getEventDetail(Event event) {
        model.sendEventAnalytic(event);
        view.showLoading();

        // The detail is stored on the event before the artist lookup, so either redirect carries
        // it. If the detail request fails, the retry calls getEventDetail again, which also
        // resends the analytics event.
        model.requestEventsDetail(event, eventDetail -> {
            event.setEventDetail(eventDetail);
            model.requestArtistExist(eventDetail.getEntityID() , artistVO -> {
                view.hideLoadingImmediately();
                // A null artist, or one with an empty id, counts as no artist. A failed artist
                // lookup also falls back to the event detail screen.
                if(artistVO != null && !Util.isEmpty(artistVO.getArtistId())){
                    view.redirectArtist(event, artistVO);
                }
                else {
                    view.redirectEventDetail(event);
                }
            }, throwable -> {
                view.hideLoadingImmediately();
                view.redirectEventDetail(event);
            });
        }, throwable -> {
            view.hideLoadingImmediately();
            view.showRetryDialog(()-> getEventDetail(event),()->{});
        });
    }

    @Override
    public void init() {
        view.setToolbarConfig();
        // The screen view is recorded before the event request starts.
        model.sendScreen("ANALYTICS_KEY_EVENTOS");
        requestEvent();

    }

    @Override
    public void onDestroy() {
        model.onDestroy();
    }
}
