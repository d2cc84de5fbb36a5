/*
 * Creates ArtistSelectorViewModel objects for the Dagger graph by holding one Provider for each of
 * the view model's seven constructor dependencies. The injector first gets a factory through
 * create, which only stores the providers. Each later call to get asks every provider for a value
 * and passes the results, in constructor order, to newInstance. newInstance is the one place the
 * constructor is called, so it can also be used directly by code that already holds the
 * dependencies.
 */
package com.fenrofen.presentation.artists.presentation;

import androidx.lifecycle.SavedStateHandle;

import com.fenrofen.domain.artists.TopArtistCardInteractionUc;
import com.fenrofen.domain.artists.TopArtistInitUseCase;
import com.fenrofen.domain.artists.TopArtistSearchUseCase;
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository;
import com.fenrofen.domain.usecase.artists.TopArtistDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * An empty ScopeMetadata marks this binding as unscoped, and the code agrees: every get ends in a
 * new constructor call, so no view model is reused between calls.
 */
@ScopeMetadata
@QualifierMetadata("com.fenrofen.di.common.IODispatcher")
@DaggerGenerated
public final class ArtistSelectorViewModel_Factory implements Factory<ArtistSelectorViewModel> {
  /**
   * This is the class's only CoroutineDispatcher dependency, so the IODispatcher qualifier
   * recorded above applies to it.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<TopArtistDataSource> topArtistDataSourceProvider;

  private final Provider<TopArtistInitUseCase> topArtistInitUseCaseProvider;

  private final Provider<TopArtistCardInteractionUc> topArtistCardIntUcProvider;

  private final Provider<TopArtistSearchUseCase> topArtistSearchUseCaseProvider;

  private final Provider<ImageManagerRepository> imageManagerRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is resolved until get runs.
   */
  public ArtistSelectorViewModel_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<TopArtistDataSource> topArtistDataSourceProvider,
      Provider<TopArtistInitUseCase> topArtistInitUseCaseProvider,
      Provider<TopArtistCardInteractionUc> topArtistCardIntUcProvider,
      Provider<TopArtistSearchUseCase> topArtistSearchUseCaseProvider,
      Provider<ImageManagerRepository> imageManagerRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.topArtistDataSourceProvider = topArtistDataSourceProvider;
    this.topArtistInitUseCaseProvider = topArtistInitUseCaseProvider;
    this.topArtistCardIntUcProvider = topArtistCardIntUcProvider;
    this.topArtistSearchUseCaseProvider = topArtistSearchUseCaseProvider;
    this.imageManagerRepositoryProvider = imageManagerRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ArtistSelectorViewModel get() {
    // All seven providers are resolved on each call, left to right. The factory keeps no result,
    // so sharing any dependency depends on how that provider is bound.
    return newInstance(dispatcherProvider.get(), topArtistDataSourceProvider.get(), topArtistInitUseCaseProvider.get(), topArtistCardIntUcProvider.get(), topArtistSearchUseCaseProvider.get(), imageManagerRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static entry point for the injector; like the constructor, it wraps the providers without
   * resolving them.
   */
  public static ArtistSelectorViewModel_Factory create(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<TopArtistDataSource> topArtistDataSourceProvider,
      Provider<TopArtistInitUseCase> topArtistInitUseCaseProvider,
      Provider<TopArtistCardInteractionUc> topArtistCardIntUcProvider,
      Provider<TopArtistSearchUseCase> topArtistSearchUseCaseProvider,
      Provider<ImageManagerRepository> imageManagerRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ArtistSelectorViewModel_Factory(dispatcherProvider, topArtistDataSourceProvider, topArtistInitUseCaseProvider, topArtistCardIntUcProvider, topArtistSearchUseCaseProvider, imageManagerRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * If the view model's constructor changes, this signature, get, create, the constructor and the
   * fields must all change with it, keeping the same parameter order.
   */
  public static ArtistSelectorViewModel newInstance(CoroutineDispatcher dispatcher,
      TopArtistDataSource topArtistDataSource, TopArtistInitUseCase topArtistInitUseCase,
      TopArtistCardInteractionUc topArtistCardIntUc,
      TopArtistSearchUseCase topArtistSearchUseCase,
      ImageManagerRepository imageManagerRepository, SavedStateHandle savedStateHandle) {
    return new ArtistSelectorViewModel(dispatcher, topArtistDataSource, topArtistInitUseCase, topArtistCardIntUc, topArtistSearchUseCase, imageManagerRepository, savedStateHandle);
  }
}
