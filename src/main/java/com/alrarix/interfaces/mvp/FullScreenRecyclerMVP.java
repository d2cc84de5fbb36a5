/*
 * Base view for full-screen lists: an inner loading indicator plus a settable not-found message.
 */
package com.alrarix.interfaces.mvp;

public interface FullScreenRecyclerMVP {
    interface View extends BaseMVP.View {
        void showInternalLoading();
        void hideInternalLoading();
        void showResultsNotFound();
        void hideResultsNotFound();
        void setResultsNotFound(String text);
    }
}
