/*
 * Contract for the home genre list. The presenter loads genres through the Model's fetchGenre,
 * with separate success and error callbacks, and hands the result to the View's showGenresList.
 */
package com.alrarix.home.contract;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.recommendation.model.Genre;

import java.util.List;

public interface HomeGenreMVP {
  interface View extends BaseMVP.View {
    void callActivityBack();

    void showGenresList(List<Genre> genres);
  }

  interface Model extends BaseMVP.Model {
    /**
     * The list passed to the success callback holds recommendation-model genres.
     */
    void fetchGenre(
        GenericCallback<List<Genre>> callback,
        ErrorCallback errorCallback
    );

    void sendScreenName();
  }

  interface Presenter {
    void loadGenres();

    void onItemCLick(String genreAlias);

    void onViewCreated();
  }
}
