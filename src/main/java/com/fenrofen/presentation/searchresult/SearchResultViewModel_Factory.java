/*
 * Creates SearchResultViewModel objects for the Dagger graph. The factory keeps seven providers: a
 * dispatcher, a search use case, a station use case, an image manager repository, playlist and
 * album download repositories, and an engagement analytics use case. The flow matches the sibling
 * factories: create stores the providers, get resolves each one in constructor order, and
 * newInstance calls the constructor. Each get builds a new view model and keeps no reference to
 * it.
 */
package com.fenrofen.presentation.searchresult;

import com.fenrofen.data.repository.album.AlbumDownloadRepositoryImpl;
import com.fenrofen.data.repository.playlists.PlaylistDownloadRepositoryImpl;
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository;
import com.fenrofen.domain.search.SearchUseCase;
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase;
import com.fenrofen.domain.usecase.radio.DartStationUseCaseImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * No scope is recorded and get holds no state, so a new SearchResultViewModel is built every time
 * the injector calls it.
 */
@ScopeMetadata
@QualifierMetadata("com.fenrofen.di.common.IODispatcher")
@DaggerGenerated
public final class SearchResultViewModel_Factory implements Factory<SearchResultViewModel> {
  /**
   * This is the file's one CoroutineDispatcher, which the IODispatcher qualifier recorded on the
   * class refers to.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<SearchUseCase> searchUseCaseProvider;

  /**
   * This is typed to the concrete DartStationUseCaseImpl class, so the graph must provide that
   * exact class.
   */
  private final Provider<DartStationUseCaseImpl> darstationsUseCaseProvider;

  private final Provider<ImageManagerRepository> imageManagerRepoProvider;

  /**
   * Both download repositories are requested as concrete Impl classes, so their bindings must
   * exist for those classes directly.
   */
  private final Provider<PlaylistDownloadRepositoryImpl> playlistDownloadRepositoryImplProvider;

  private final Provider<AlbumDownloadRepositoryImpl> albumDownloadRepositoryImplProvider;

  private final Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider;

  /**
   * Stores the seven providers in fields without resolving any of them; resolving waits until get
   * is called.
   */
  public SearchResultViewModel_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<SearchUseCase> searchUseCaseProvider,
      Provider<DartStationUseCaseImpl> darstationsUseCaseProvider,
      Provider<ImageManagerRepository> imageManagerRepoProvider,
      Provider<PlaylistDownloadRepositoryImpl> playlistDownloadRepositoryImplProvider,
      Provider<AlbumDownloadRepositoryImpl> albumDownloadRepositoryImplProvider,
      Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.searchUseCaseProvider = searchUseCaseProvider;
    this.darstationsUseCaseProvider = darstationsUseCaseProvider;
    this.imageManagerRepoProvider = imageManagerRepoProvider;
    this.playlistDownloadRepositoryImplProvider = playlistDownloadRepositoryImplProvider;
    this.albumDownloadRepositoryImplProvider = albumDownloadRepositoryImplProvider;
    this.firebaseEngagementUseCaseProvider = firebaseEngagementUseCaseProvider;
  }

  @Override
  public SearchResultViewModel get() {
    // Calls every provider once per invocation, in the order the view model's constructor declares
    // its parameters. If a provider throws, the error reaches the caller of get and no view model
    // is created.
    return newInstance(dispatcherProvider.get(), searchUseCaseProvider.get(), darstationsUseCaseProvider.get(), imageManagerRepoProvider.get(), playlistDownloadRepositoryImplProvider.get(), albumDownloadRepositoryImplProvider.get(), firebaseEngagementUseCaseProvider.get());
  }

  /**
   * Static builder the injector uses to get a factory; it forwards the providers unchanged to the
   * constructor.
   */
  public static SearchResultViewModel_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<SearchUseCase> searchUseCaseProvider,
      Provider<DartStationUseCaseImpl> darstationsUseCaseProvider,
      Provider<ImageManagerRepository> imageManagerRepoProvider,
      Provider<PlaylistDownloadRepositoryImpl> playlistDownloadRepositoryImplProvider,
      Provider<AlbumDownloadRepositoryImpl> albumDownloadRepositoryImplProvider,
      Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider) {
    return new SearchResultViewModel_Factory(dispatcherProvider, searchUseCaseProvider, darstationsUseCaseProvider, imageManagerRepoProvider, playlistDownloadRepositoryImplProvider, albumDownloadRepositoryImplProvider, firebaseEngagementUseCaseProvider);
  }

  /**
   * This is the only call to the SearchResultViewModel constructor here; the parameters are
   * resolved values even though they are named like providers.
   */
  public static SearchResultViewModel newInstance(CoroutineDispatcher dispatcherProvider,
      SearchUseCase searchUseCaseProvider, DartStationUseCaseImpl darstationsUseCaseProvider,
      ImageManagerRepository imageManagerRepoProvider,
      PlaylistDownloadRepositoryImpl playlistDownloadRepositoryImplProvider,
      AlbumDownloadRepositoryImpl albumDownloadRepositoryImplProvider,
      FirebaseEngagementUseCase firebaseEngagementUseCaseProvider) {
    return new SearchResultViewModel(dispatcherProvider, searchUseCaseProvider, darstationsUseCaseProvider, imageManagerRepoProvider, playlistDownloadRepositoryImplProvider, albumDownloadRepositoryImplProvider, firebaseEngagementUseCaseProvider);
  }
}
