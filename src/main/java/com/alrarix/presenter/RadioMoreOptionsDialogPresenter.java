/*
 * Presenter for a single radio's options dialog. It shows the name, subtitle and a cached favorite
 * flag, then asks the model for the current favorite state. The favorite toggle shows loading
 * until the request answers. Success and error both hide loading and close the dialog, and the
 * error path also shows a connection toast.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.RadioMoreOptionsDialogMVP;

public class RadioMoreOptionsDialogPresenter implements RadioMoreOptionsDialogMVP.Presenter {

    private RadioMoreOptionsDialogMVP.View view;
    private RadioMoreOptionsDialogMVP.Model model;

    public RadioMoreOptionsDialogPresenter(RadioMoreOptionsDialogMVP.View view,
                                           RadioMoreOptionsDialogMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onCancelClick() {
        view.dismiss();
    }

    @Override
    public void onDestroy() {
        // no ops
    }

    @Override
    public void onFavoriteClick() {
        view.showLoading();
        // Both callbacks hide loading before dismissing, so the indicator does not outlive the
        // dialog.
        model.requestToggleFavorite(response -> {
            view.hideLoadingImmediately();
            view.dismiss();
        }, error -> {
            view.hideLoadingImmediately();
            view.openToast(model.getApaText("alert_verify_connection"));
            view.dismiss();
        });
    }

    @Override
    public void onShareClick() {
        // The dialog is dismissed before the share view opens, and the share view gets the radio
        // from the model.
        view.dismiss();
        view.showRadioShare(model.getRadio());
    }

    @Override
    public void onViewCreated() {
        view.setTitle(model.getRadio().getRadioName());
        view.setSubtitle(model.getSubtitle());
        // This flag may be stale. It is overwritten only if requestIsFavorite calls
        // view.setFavorite, because the error handler passed is null.
        view.setFavorite(model.getRadio().isFavorite()); // se establece lo que se tiene mientras se
        // obtiene el estado actual
        model.requestIsFavorite(view::setFavorite, null);
    }
}
