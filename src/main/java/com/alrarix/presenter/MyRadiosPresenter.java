package com.alrarix.presenter;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.mvp.MyRadiosMVP;
import com.alrarix.models.Radio;

import java.util.List;

/**
 * Presenter implementation from <code>MyRadiosMVP</code>
 */
public class MyRadiosPresenter implements MyRadiosMVP.Presenter {

    private MyRadiosMVP.Model model;
    private MyRadiosMVP.View view;

    public MyRadiosPresenter(MyRadiosMVP.View view, MyRadiosMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void requestRadios() {
        // When the user request the radios we show the loading.
        view.showInternalLoading();
        // Here we send the request using the model and in the callbacks we handle the result.
        model.requestRadios(radios -> {
            // The radios were received so we must hide all the visible loading and send the radios
            // to the view.
            view.hideInternalLoading();
            // Both the first load and a swipe refresh end here, so the refresh indicator is
            // stopped too.
            view.setRefreshing(false);
            if (radios.size() > 0) {
                view.showRadios(radios);
            } else {
                view.setResultsNotFound(model.getApaText("no_result_my_radios"));
            }
        }, throwable -> {
            // An error was thrown during the request so we must hide the visible loading,
            // and finally tell the view to show a retry dialog.
            view.hideInternalLoading();
            view.setRefreshing(false);
            // Retry reruns the whole request; no action is given for dismissing the dialog.
            view.showRetryDialog(this::requestRadios, null);
        });
    }

    @Override
    public void loadData() {
        requestRadios();
    }

    @Override
    public void onDestroy(boolean changingConfigurations) {
        // After the View is destroyed we cancel the pending request and clear the cache
        // only if the view is not changing configurations.
        model.cancelPendingRequests();
        // The cache survives configuration changes and is cleared only on a real destroy.
        if (!changingConfigurations) {
            model.clearCache();
        }
    }

    @Override
    public void onFavoriteEvent(@NonNull Radio radio) {
        // When a favorite event occurs we verify if we must add of delete a favorite and then send
        // to the view the new information.
        if (radio.isFavorite()) {
            model.insertRadio(radio, position -> {
                // A position of -1 means nothing was inserted. Otherwise the not-found text is
                // hidden because the list now has an item.
                if (position != -1) {
                    view.notifyRadioInserted(position);
                    view.hideResultsNotFound();
                }
            });
        } else {
            model.removeRadio(radio, position -> {
                if (position != -1) {
                    view.notifyRadioRemoved(position);
                }
                // The emptiness check runs whether or not a row was removed, so removing the last
                // radio shows the not-found text.
                if (model.isRadiosListEmpty()) {
                    view.setResultsNotFound(model.getApaText("no_result_my_radios"));
                }
            });
        }
    }

    @Override
    public void onRadioClick(Radio radio, List<Radio> radios, int position) {
        // When the user clicks an item we play the radio.
        model.play(radio);
    }

    @Override
    public void onRadioThreeDotClick(Radio radio, List<Radio> radios, int position) {
        // When the user clicks the three dot we dispatch a signal to the view to show the more
        // options dialog.
        view.showMoreOptionsDialog(radio);
    }

    @Override
    public void onSwipeRefresh() {
        // When the user wants to refresh the content of this screen.
        model.cancelPendingRequests();
        // Both caches are dropped after cancelling and before the new request.
        model.clearApiCache();
        model.clearCache();
        requestRadios();
        view.hideInternalLoading();
    }

}
