/*
 * Contracts for a dialog that creates a playlist: the View reads the input and shows results or
 * errors, the Presenter handles accept and cancel, and the Model issues the create and add
 * requests with paired success and error callbacks.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;

public interface AddToNewPlaylistDialogMVP {

    interface View extends BaseMVP.View {
        void hideElements();

        void hideDialog();

        void showError(String msg);

        void showAddedToYourPlaylistAlert();

        void onPlaylistCrated(String playlistName);

        String getInputText();

        void dismiss();
    }

    interface Presenter {
        void onCancelClick();

        void onAcceptClick();
    }

    interface Model {
        int getType();

        String getApaText(String id);

        /**
         * Adding reports a Boolean through cb, while creation reports a String.
         */
        void requestAddToPlaylist(String playlistName, GenericCallback<Boolean> cb, ErrorCallback ecb);

        void requestPlaylistCreation(String input, GenericCallback<String> cb, ErrorCallback ecb);

        /**
         * Turns a failure Throwable into a message string, the type that View.showError accepts.
         */
        String getErrorMessage(Throwable t);
    }
}
