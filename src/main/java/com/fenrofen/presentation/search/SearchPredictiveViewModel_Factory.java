/*
 * Creates SearchPredictiveViewModel objects for Dagger by keeping one Provider for each of seven
 * dependencies: a coroutine dispatcher, an offline use case, a metadata repository, an engagement
 * analytics use case, an ads config use case, an image manager repository and a genres use case.
 * create wraps the providers, get resolves them in constructor order, and newInstance calls the
 * constructor. No result is kept between calls, so each get returns a new view model.
 */
package com.fenrofen.presentation.search;

import com.fenrofen.data.ApaMetaDataRepository;
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository;
import com.fenrofen.domain.search.GenresUseCase;
import com.fenrofen.domain.usecase.common.OfflineUseCaseImpl;
import com.fenrofen.domain.usecase.common.ProgrammaticAdsConfigUseCase;
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * No scope is recorded, so the injector calls get whenever it needs one, and each call builds a
 * separate view model.
 */
@ScopeMetadata
@QualifierMetadata("com.fenrofen.di.common.IODispatcher")
@DaggerGenerated
public final class SearchPredictiveViewModel_Factory implements Factory<SearchPredictiveViewModel> {
  /**
   * This is the only dispatcher here, so it is the one the IODispatcher qualifier on the class
   * applies to.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * The field names the concrete OfflineUseCaseImpl type, so the graph must bind that class
   * itself; an interface binding alone would not satisfy this field.
   */
  private final Provider<OfflineUseCaseImpl> offlineUseCaseProvider;

  private final Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider;

  private final Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider;

  private final Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider;

  private final Provider<ImageManagerRepository> imageManagerRepoProvider;

  private final Provider<GenresUseCase> genreUseCaseProvider;

  /**
   * Assignment only; the providers are not called during construction, so building the factory
   * costs nothing and cannot fail because of a dependency.
   */
  public SearchPredictiveViewModel_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<OfflineUseCaseImpl> offlineUseCaseProvider,
      Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
      Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider,
      Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider,
      Provider<ImageManagerRepository> imageManagerRepoProvider,
      Provider<GenresUseCase> genreUseCaseProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.offlineUseCaseProvider = offlineUseCaseProvider;
    this.apaMetaDataRepositoryProvider = apaMetaDataRepositoryProvider;
    this.firebaseEngagementUseCaseProvider = firebaseEngagementUseCaseProvider;
    this.programmaticUseCaseProvider = programmaticUseCaseProvider;
    this.imageManagerRepoProvider = imageManagerRepoProvider;
    this.genreUseCaseProvider = genreUseCaseProvider;
  }

  @Override
  public SearchPredictiveViewModel get() {
    // Each provider is called once per get, in the order the view model's constructor declares its
    // parameters, and the values go straight to newInstance.
    return newInstance(dispatcherProvider.get(), offlineUseCaseProvider.get(), apaMetaDataRepositoryProvider.get(), firebaseEngagementUseCaseProvider.get(), programmaticUseCaseProvider.get(), imageManagerRepoProvider.get(), genreUseCaseProvider.get());
  }

  /**
   * Static builder used when the graph is wired; it does nothing beyond calling the constructor.
   */
  public static SearchPredictiveViewModel_Factory create(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<OfflineUseCaseImpl> offlineUseCaseProvider,
      Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
      Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider,
      Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider,
      Provider<ImageManagerRepository> imageManagerRepoProvider,
      Provider<GenresUseCase> genreUseCaseProvider) {
    return new SearchPredictiveViewModel_Factory(dispatcherProvider, offlineUseCaseProvider, apaMetaDataRepositoryProvider, firebaseEngagementUseCaseProvider, programmaticUseCaseProvider, imageManagerRepoProvider, genreUseCaseProvider);
  }

  /**
   * The parameters hold already-resolved instances, not providers, despite their names; they are
   * passed unchanged and in the same order to the constructor.
   */
  public static SearchPredictiveViewModel newInstance(CoroutineDispatcher dispatcherProvider,
      OfflineUseCaseImpl offlineUseCaseProvider,
      ApaMetaDataRepository apaMetaDataRepositoryProvider,
      FirebaseEngagementUseCase firebaseEngagementUseCaseProvider,
      ProgrammaticAdsConfigUseCase programmaticUseCaseProvider,
      ImageManagerRepository imageManagerRepoProvider, GenresUseCase genreUseCaseProvider) {
    return new SearchPredictiveViewModel(dispatcherProvider, offlineUseCaseProvider, apaMetaDataRepositoryProvider, firebaseEngagementUseCaseProvider, programmaticUseCaseProvider, imageManagerRepoProvider, genreUseCaseProvider);
  }
}
