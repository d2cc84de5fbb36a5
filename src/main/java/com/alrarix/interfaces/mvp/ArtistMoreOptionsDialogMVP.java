/*
 * Contracts for an artist options dialog: the Model queues the artist next or last and reports
 * whether options are hidden, the View sets the title and button visibility, and the Presenter
 * handles the clicks.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.models.ArtistVO;

public interface ArtistMoreOptionsDialogMVP {

    interface Model extends BaseMVP.Model {
        boolean hideMoreOptions();
        void addNext();
        void addLast();
        /**
         * Declared NonNull, so the dialog always has an artist.
         */
        @NonNull ArtistVO getArtist();
    }

    interface View extends BaseMVP.View {
        void setTitle(String title);
        void showButtonLast(boolean visible);
        void showButtonNext(boolean visible);
        void dismiss();
    }

    interface Presenter {
        void onViewCreated();
        void onAddNextClick();
        void onAddLastClick();
        void onCancelClick();
    }
}
