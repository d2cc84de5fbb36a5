/*
 * Declares the view, presenter and model contracts for an event detail screen. The presenter
 * reacts to creation, share, buy-ticket and status-selection events. The model supplies the
 * EventDetail and label strings and runs status requests whose results come back through
 * callbacks. The view receives display values and runs the buy flow's prompts.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.draralor.imk.model.EventDetail;

public interface EventArtistDetailMVP {
    interface View extends BaseMVP.View {
        void setDate(String date);
        void setEventCover(String cover);
        void setHeadLine(String headline);
        void setPlace(String place);
        void setPartner(String partner);
        void setBuyTicketsButtonVisible(boolean isVisible);
        void setBuyTicketsButtonText(String text);
        void setStatusButtonVisible(boolean isVisible);
        void setStatusButtonText(String text);
        boolean shouldShowRoamingAlert(String url);
        /**
         * The answer arrives through the non-null callback rather than as a return value, so the
         * caller continues asynchronously.
         */
        void showPossiblePaymentAlert(@NonNull GenericCallback<Boolean> callback);
        void openBuyIntentOrShowError(String url, String bodyError);
    }

    interface Presenter {
        void onViewCreated();
        void onShareClick();
        void onBuyTicketsClick();
        void onStatusActionSelected(int selected);
        void onDestroy(boolean isChangingConfig);
    }

    interface Model extends BaseMVP.Model {
        @NonNull
        EventDetail getEvent();
        @NonNull
        String getStatusText(String status);
        @NonNull
        String getBuyTicketsText();
        /**
         * Success is reported as a Boolean on callback and failure on errorCallback, so callers
         * handle both paths.
         */
        void requestSetEventStatus(String status, GenericCallback<Boolean> callback, ErrorCallback errorCallback);
        void requestGetEventStatus(GenericCallback<String> callback);
        /**
         * Turns the int index that Presenter.onStatusActionSelected receives into a non-null
         * action string.
         */
        @NonNull
        String getStatusAction(int actionSelected);
        void clearCache();
    }
}
