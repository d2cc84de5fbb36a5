/*
 * Supplies DeepLinksUseCase from an ApaMetaDataRepository and an application Context. The two
 * providers are stored when the factory is built and are resolved on every `get()`. Their values
 * go to the module's provides method, whose result is rejected if null. Unlike the genre factory,
 * this one holds inputs, so `create` returns a new factory for each pair of providers.
 */
package com.fenrofen.di.home.deeplink.use_cases;

import android.content.Context;

import com.fenrofen.data.ApaMetaDataRepository;
import com.fenrofen.domain.home.deeplink.DeepLinksUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class DeepLinksUseCaseModule_ProvidesDeepLinksUseCaseFactory implements Factory<DeepLinksUseCase> {
  private final Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider;

  private final Provider<Context> contextProvider;

  public DeepLinksUseCaseModule_ProvidesDeepLinksUseCaseFactory(
      Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
      Provider<Context> contextProvider) {
    this.apaMetaDataRepositoryProvider = apaMetaDataRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeepLinksUseCase get() {
    // Resolves the repository first and the context second, then calls the module on each
    // invocation. Any reuse within one view model comes from the caller, not from this factory.
    return providesDeepLinksUseCase(apaMetaDataRepositoryProvider.get(), contextProvider.get());
  }

  public static DeepLinksUseCaseModule_ProvidesDeepLinksUseCaseFactory create(
      Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
      Provider<Context> contextProvider) {
    return new DeepLinksUseCaseModule_ProvidesDeepLinksUseCaseFactory(apaMetaDataRepositoryProvider, contextProvider);
  }

  public static DeepLinksUseCase providesDeepLinksUseCase(
      ApaMetaDataRepository apaMetaDataRepository, Context context) {
    // Static form for callers that already have both values. A null return from the module raises
    // a NullPointerException instead of being passed on.
    return Preconditions.checkNotNullFromProvides(DeepLinksUseCaseModule.INSTANCE.providesDeepLinksUseCase(apaMetaDataRepository, context));
  }
}
