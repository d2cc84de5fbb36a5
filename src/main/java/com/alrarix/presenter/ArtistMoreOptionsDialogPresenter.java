/*
 * Backs a dialog for an artist with add-next, add-last and cancel buttons; each button runs its
 * model action, if it has one, and then dismisses. On creation, the title shows the artist name,
 * and both add buttons are hidden when the model asks for it.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.ArtistMoreOptionsDialogMVP;

public class ArtistMoreOptionsDialogPresenter implements ArtistMoreOptionsDialogMVP.Presenter {

    private ArtistMoreOptionsDialogMVP.View view;
    private ArtistMoreOptionsDialogMVP.Model model;

    public ArtistMoreOptionsDialogPresenter(ArtistMoreOptionsDialogMVP.View view, ArtistMoreOptionsDialogMVP.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onAddLastClick() {
        model.addLast();
        view.dismiss();
    }

    @Override
    public void onAddNextClick() {
        model.addNext();
        view.dismiss();
    }

    @Override
    public void onCancelClick() {
        view.dismiss();
    }

    @Override
    public void onViewCreated() {
        view.setTitle(model.getArtist().getName());
        if(model.hideMoreOptions()) {
            view.showButtonNext(false);
            view.showButtonLast(false);
        }
    }
}
