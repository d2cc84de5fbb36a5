/*
 * Builds the home genre list from two requests. fetchGenre asks the repository for genres and
 * turns a null or empty result into an error. Otherwise filterGenres requests a map from genre
 * alias to image URL through GenreImagesTask, sent via sendRequest. Each storage Genre whose alias
 * is in that map becomes a recommendation Genre carrying the URL. The rest are dropped, and the
 * filtered list goes to the success callback, while any failure goes to the error callback.
 */
package com.alrarix.home.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrarix.home.contract.HomeGenreMVP;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.request.tasks.GenreImagesTask;
import com.alrarix.models.Genre;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.repository.GenreRepositoryImpl;
import com.alrarix.repository.interfaces.GenreRepository;
import com.draralor.imk.firebase.FirebaseEngagement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Model that loads the genres and keeps only those that have an image.
 */
public class HomeGenreModel extends BaseModel implements HomeGenreMVP.Model {

  private GenreRepository repository;

  public HomeGenreModel(Context context) {
    super(context);
    repository = new GenreRepositoryImpl(context);
  }

  @SuppressLint("CheckResult")
  private void filterGenres(
      Genre[] genres,
      final GenericCallback<List<com.alrarix.recommendation.model.Genre>> callback,
      final ErrorCallback errorCallback
  ) {
    GenreImagesTask task = new GenreImagesTask(context);
    // The map step runs after observeOn, so it runs on the main thread. Example: for aliases
    // "rock" and "jazz", a map holding only "rock" gives a one-item list.
    task.setOnRequestSuccess(result -> Observable
        .fromIterable(Arrays.asList(genres))
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .map(genre -> {
              if (result.containsKey(genre.getGenreAlias())) {
                String imageUrl = (String) result.get(genre.getGenreAlias());
                return new com.alrarix.recommendation.model.Genre(
                    genre.getGenreAlias(), genre.getGenreName(), imageUrl
                );
              }
              // A genre with no image becomes a placeholder with a null id, which the following
              // filter removes.
              return new com.alrarix.recommendation.model.Genre((String) null);
            }
        )
        .filter(item -> item.getId() != null)
        .toList()
        .subscribe(callback::onSuccess)
    );

    // When the image request fails, only the error callback fires, and the success callback is
    // never called.
    task.setOnRequestFailed(errorCallback::onError);
    sendRequest(task);
  }

  @Override
  public void fetchGenre(
      final GenericCallback<List<com.alrarix.recommendation.model.Genre>> callback,
      final ErrorCallback errorCallback
  ) {
    repository.getGenres(true, new GenreRepository.GenresCallback() {
      @Override
      public void onSuccess(Genre[] genres) {
        // A null or zero-length array sends an error without making the image request.
        if (genres != null && genres.length > 0) {
          filterGenres(genres, callback, errorCallback);
        } else {
          errorCallback.onError(new Throwable());
        }
      }

      @Override
      public void onError(Throwable error) {
        errorCallback.onError(error);
      }
    });
  }

  @Override
  public void sendScreenName() {
    // Reports the screen name "genres" to FirebaseEngagement.
    FirebaseEngagement.sendScreen(context, "genres");
  }
}
