/*
 * Presents an event's detail screen from the event held by the model: it fills cover, headline,
 * place, date and partner, decides whether the buy-tickets and status buttons appear, and handles
 * buying, sharing and status changes. Status reads and writes go through the model, which also
 * maps list positions and status values to button text.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.EventArtistDetailMVP;
import com.draralor.imk.model.EventDetail;

public class EventArtistDetailPresenter implements EventArtistDetailMVP.Presenter {

    private EventArtistDetailMVP.View view;
    private EventArtistDetailMVP.Model model;

    public EventArtistDetailPresenter(EventArtistDetailMVP.View view, EventArtistDetailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onBuyTicketsClick() {
        // When the view reports that the roaming alert is due for this key, the purchase waits for
        // the user's confirmation; a declined alert does nothing.
        boolean isSelectedEventSavedInTimestamp = view.shouldShowRoamingAlert("selectedEventTimestamp");

        if (isSelectedEventSavedInTimestamp) {
            view.showPossiblePaymentAlert(confirmed -> {
                if (confirmed) {
                    view.openBuyIntentOrShowError(model.getEvent().getPartnerURL(), model.getEvent().getHeadline());
                }
            });
        } else {
            view.openBuyIntentOrShowError(model.getEvent().getPartnerURL(), model.getEvent().getHeadline());
        }
    }

    @Override
    public void onDestroy(boolean configurationChange) {
        model.cancelPendingRequests();

        if (!configurationChange) {
            model.clearCache();
        }
    }

    @Override
    public void onShareClick() {
        // Users with incomplete data get a dialog instead of the share intent.
        if (model.userHasCompleteData()) {
            view.showShareIntent(view.getFragmentManager(), model.getEvent());
        } else {
            view.showIncompleteDataDialog(model.getIncompleteDataMessage(100));
        }
    }

    @Override
    public void onStatusActionSelected(int statusActionPosition) {
        // The chosen position becomes an action string that is both sent to the server and used
        // for the new button text on success.
        final String statusAction = model.getStatusAction(statusActionPosition);

        model.requestSetEventStatus(statusAction,
                response -> view.setStatusButtonText(model.getStatusText(statusAction)),
                error -> view.openToast(model.getApaText("alert_verify_connection")));
    }

    @Override
    public void onViewCreated() {
        EventDetail event = model.getEvent();

        view.setEventCover(event.getImageURL());
        view.setHeadLine(event.getHeadline());
        view.setPlace(event.getPlace());
        view.setDate(event.getDate());
        view.setPartner(event.getPartner());

        // getPartnerURL must be non-null; an empty URL hides the buy button, otherwise the button
        // gets its text.
        if (event.getPartnerURL().isEmpty()) {
            view.setBuyTicketsButtonVisible(false);
        } else {
            view.setBuyTicketsButtonText(model.getBuyTicketsText());
        }

        // Anonymous users never see the status button, so no status is requested for them.
        if (model.isAnonymous()) {
            view.setStatusButtonVisible(false);
        } else {
            model.requestGetEventStatus(status -> view.setStatusButtonText(model.getStatusText(status)));
        }
    }
}
