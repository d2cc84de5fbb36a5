/*
 * Supplies DeepLinkGenreUseCase for a view-model-scoped binding by delegating to the
 * DeepLinksUseCaseModule singleton. The factory takes no inputs, so `create()` always hands back
 * the same shared instance.
 */
package com.fenrofen.di.home.deeplink.use_cases;

import com.fenrofen.domain.home.deeplink.DeepLinkGenreUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class DeepLinksUseCaseModule_ProvidesDeepLinkGenreUseCaseFactory implements Factory<DeepLinkGenreUseCase> {
  @Override
  public DeepLinkGenreUseCase get() {
    return providesDeepLinkGenreUseCase();
  }

  public static DeepLinksUseCaseModule_ProvidesDeepLinkGenreUseCaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeepLinkGenreUseCase providesDeepLinkGenreUseCase() {
    // `checkNotNullFromProvides` throws a NullPointerException if the module method returns null,
    // so callers never receive a null use case.
    return Preconditions.checkNotNullFromProvides(DeepLinksUseCaseModule.INSTANCE.providesDeepLinkGenreUseCase());
  }

  /**
   * The factory instance is built when this holder class is first initialised, which the JVM does
   * only once, on the first `create()` call.
   */
  public static final class InstanceHolder {
    private static final DeepLinksUseCaseModule_ProvidesDeepLinkGenreUseCaseFactory INSTANCE = new DeepLinksUseCaseModule_ProvidesDeepLinkGenreUseCaseFactory();

    private InstanceHolder() {}
  }
}
