/*
 * Base view for radio detail lists: refresh one row by position, or toggle an empty state.
 */
package com.alrarix.interfaces.mvp;

public interface GenreArtistRadioDetailMVP {
    interface View extends BaseMVP.View {
        void notifyUpdateArtistRadioInfo(int position);
        void showEmptyResults(boolean dataNotFound);
    }
}
