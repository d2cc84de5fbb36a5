/*
 * Loads the FAQ list for the help screen. The presenter itself serves as both the success and the
 * error callback for model.getFaq. onViewCreated requests the FAQs and logs the screen, and
 * onDestroy cancels pending requests.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.HelpMVP;
import com.alrarix.models.Question;

import java.util.List;

public class HelpPresenter implements HelpMVP.Presenter, GenericCallback<List<Question>>, ErrorCallback {

    private HelpMVP.View view;
    private HelpMVP.Model model;

    public HelpPresenter(HelpMVP.View view, HelpMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onDestroy() {
        model.cancelPendingRequests();
    }

    @Override
    public void onError(Throwable error) {
        view.showError();
        view.hideLoadingImmediately();
    }

    @Override
    public void onViewCreated() {
        requestFaqs();
        model.sendScreen("ANALYTICS_SCREEN_HELP");
    }

    @Override
    public void requestFaqs() {
        view.showLoading();
        // The presenter is passed as both callbacks, so results arrive in onSuccess and errors in
        // onError below.
        model.getFaq(this, this);
    }

    @Override
    public void onSuccess(List<Question> result) {
        // The list is shown before the loading indicator is hidden, so the content is in place
        // when the indicator goes away.
        view.showFaq(result);
        view.hideLoadingImmediately();
    }
}
