/*
 * Dagger factory that builds a GenrePlaylistUseCaseImpl from an ApaManager and a
 * GenresRepositoryImpl. The component gets it through create() and keeps it as a Provider. Each
 * get() asks both providers for a value and passes them to newInstance(), which calls the
 * constructor directly.
 */
package com.fenrofen.domain.listplaylists;

import com.alrarix.managers.ApaManager;
import com.fenrofen.data.repository.genres.GenresRepositoryImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GenrePlaylistUseCaseImpl_Factory implements Factory<GenrePlaylistUseCaseImpl> {
    // This provider is queried on every get(). Whether the same ApaManager comes back each time
    // depends on how its binding is scoped.
    private final Provider<ApaManager> apaManagerProvider;

    private final Provider<GenresRepositoryImpl> genresRepositoryImplProvider;

    public GenrePlaylistUseCaseImpl_Factory(Provider<ApaManager> apaManagerProvider,
            Provider<GenresRepositoryImpl> genresRepositoryImplProvider) {
        this.apaManagerProvider = apaManagerProvider;
        this.genresRepositoryImplProvider = genresRepositoryImplProvider;
    }

    @Override
    public GenrePlaylistUseCaseImpl get() {
        // Java evaluates arguments left to right, so the ApaManager provider runs first. The
        // constructor stores the providers without checking them, so a null provider only shows up
        // here, as a NullPointerException.
        return newInstance(apaManagerProvider.get(), genresRepositoryImplProvider.get());
    }

    public static GenrePlaylistUseCaseImpl_Factory create(
            Provider<ApaManager> apaManagerProvider,
            Provider<GenresRepositoryImpl> genresRepositoryImplProvider) {
        return new GenrePlaylistUseCaseImpl_Factory(apaManagerProvider, genresRepositoryImplProvider);
    }

    public static GenrePlaylistUseCaseImpl newInstance(ApaManager apaManager,
            GenresRepositoryImpl genresRepositoryImpl) {
        return new GenrePlaylistUseCaseImpl(apaManager, genresRepositoryImpl);
    }
}
