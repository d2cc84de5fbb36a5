/*
 * Lists an artist's radio stations and plays the chosen one. getArtistRadios shows loading and
 * asks the model for stations. When any arrive, it shows them and then requests their images,
 * which reach the view through notifyUpdateArtistRadioInfo. A click fetches the station URL by
 * station id, then builds and plays a Radio from the model.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.ArtistRadioDetailMVP;
import com.alrarix.models.Radio;
import com.draralor.imk.model.ArtistRadio;

import java.util.List;

public class ArtistRadioDetailPresenter implements ArtistRadioDetailMVP.Presenter {

    private ArtistRadioDetailMVP.View view;
    private ArtistRadioDetailMVP.Model model;

    public ArtistRadioDetailPresenter(ArtistRadioDetailMVP.View view, ArtistRadioDetailMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    //<editor-fold desc="Private Methods">
    private void getArtistRadioImages() {
        model.getArtistRadioImage(view::notifyUpdateArtistRadioInfo);
    }
    //</editor-fold>

    //<editor-fold desc="Public Methods">

    //<editor-fold desc="ArtistRadioDetailMVP.Presenter">

    @Override
    public void getArtistRadios() {
        view.showLoading();
        // On failure the retry dialog re-runs this request, and its second action navigates back.
        model.getArtistRadios(artistRadios -> {
            // An empty list shows the empty state and skips the image request.
            if(artistRadios.isEmpty()) view.showEmptyResults(true);
            else {
                view.showArtistRadios(artistRadios);
                getArtistRadioImages();
            }
        }, error -> view.showRetryDialog(this::getArtistRadios, view::goBackNavigation));
    }

    @Override
    public void onRadioClick(Object baseVO, List<Object> list, int position) {
        // Items arrive as Object, so anything that is not an ArtistRadio throws ClassCastException
        // here.
        ArtistRadio radio = (ArtistRadio) baseVO;
        // The Radio is built inside the callback, so it is played only after its URL is set.
        model.getArtistRadioUrl(radio.getStationId(), radioUrl -> {
            Radio artistRadio = model.getRadio(radio);
            artistRadio.setRadioUrl(radioUrl);
            model.play(artistRadio);
        });
    }

    @Override
    public void onRadioThreeDotClick(Object baseVO, List<Object> list, int position) {
        ArtistRadio radio = (ArtistRadio) baseVO;
        view.showMoreOptionsDialog(model.getRadioNotificationInfo(radio));
    }

    //</editor-fold>

    //</editor-fold>


}
