package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.MoodsMVP;
import com.alrarix.models.GetAppTopsVO;

import java.util.List;

/**
 * Presenter implementation from <code>MoodsMVP</code>
 */
public class MoodsPresenter implements MoodsMVP.Presenter {

    private final MoodsMVP.Model model;
    private final MoodsMVP.View view;

    public MoodsPresenter(MoodsMVP.View view, MoodsMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    private void onFail(Throwable throwable) {
        // A error happened so we must hide the loading and show the error dialog.
        view.hideLoadingImmediately();
        // Retry runs the whole request again, loading indicator included. Dismissing the dialog
        // navigates back instead of leaving an empty screen.
        view.showRetryDialog(this::getMoods, view::goBackNavigation);
    }

    private void onSuccess(List<GetAppTopsVO.MoodsBean> moods) {
        // The call was successfully so we send the moods to the view.
        view.setMoods(moods);
        // After the moods are received we can hide the loading.
        view.hideLoadingImmediately();
    }

    @Override
    public void getMoods() {
        // Send the request, so we wait until the data is arrived and then we manage the
        // moods using the listeners provided to the get moods request.
        view.showLoading();
        // Results arrive only through these two callbacks. On success the list reaches the view
        // before the loading is hidden; on failure the loading is hidden first.
        model.getMoods(this::onSuccess, this::onFail);
    }

    @Override
    public void onMoodClick(GetAppTopsVO.MoodsBean mood, List<GetAppTopsVO.MoodsBean> moods, int position) {
        // When a mood item is clicked we send the analytics and navigate to the mood detail.
        model.sendAnalytics(mood.getTitle());
        // The detail screen is opened by the mood id as text, e.g. id 12 becomes "12".
        view.showPlaylistDetail(String.valueOf(mood.getId()));
    }

    @Override
    public void onMoodLongClick(GetAppTopsVO.MoodsBean mood, List<GetAppTopsVO.MoodsBean> moods, int position) {
        // When the user makes a long click we play the mood.
        model.play(mood);
    }

    @Override
    public void onResume() {
        // When the view is resumed we set the title and hide the back navigation.
        view.setTitle(model.getApaText("tab_moods"));
        view.showBackNavigation(false);
    }

}
