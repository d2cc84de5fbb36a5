/*
 * Supplies an ImageManagerRepository for dependency injection by holding a Context provider and
 * passing the Context it yields to the module's providesImageManagerRepository. The static method
 * builds the repository straight from a Context, and the annotations record view-model scope and
 * application-context qualifier metadata.
 */
package com.fenrofen.di.common.image_manager;

import android.content.Context;

import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ImageManagerModule_ProvidesImageManagerRepositoryFactory implements Factory<ImageManagerRepository> {
  private final Provider<Context> contextProvider;

  public ImageManagerModule_ProvidesImageManagerRepositoryFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageManagerRepository get() {
    // Every call fetches the Context and builds anew, so nothing is cached here and any scoping is
    // left to the component.
    return providesImageManagerRepository(contextProvider.get());
  }

  public static ImageManagerModule_ProvidesImageManagerRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new ImageManagerModule_ProvidesImageManagerRepositoryFactory(contextProvider);
  }

  public static ImageManagerRepository providesImageManagerRepository(Context context) {
    // Throws if the module returns null, so callers never receive a null repository.
    return Preconditions.checkNotNullFromProvides(ImageManagerModule.INSTANCE.providesImageManagerRepository(context));
  }
}
