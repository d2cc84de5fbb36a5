/*
 * Dagger factory that builds a DeepLinksUseCaseImpl from a Context and an ApaMetaDataRepository.
 * create() wraps the two providers, and get() resolves both and forwards them to newInstance().
 * newInstance() calls the constructor, so each get() yields a new use case.
 */
package com.fenrofen.domain.usecase.home.deeplink;

import android.content.Context;

import com.fenrofen.data.ApaMetaDataRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeepLinksUseCaseImpl_Factory implements Factory<DeepLinksUseCaseImpl> {
    private final Provider<Context> contextProvider;

    private final Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider;

    public DeepLinksUseCaseImpl_Factory(Provider<Context> contextProvider,
            Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.apaMetaDataRepositoryProvider = apaMetaDataRepositoryProvider;
    }

    @Override
    public DeepLinksUseCaseImpl get() {
        // contextProvider is resolved before apaMetaDataRepositoryProvider. If either get()
        // throws, the exception propagates and no use case is built.
        return newInstance(contextProvider.get(), apaMetaDataRepositoryProvider.get());
    }

    public static DeepLinksUseCaseImpl_Factory create(Provider<Context> contextProvider,
            Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider) {
        return new DeepLinksUseCaseImpl_Factory(contextProvider, apaMetaDataRepositoryProvider);
    }

    public static DeepLinksUseCaseImpl newInstance(Context context,
            ApaMetaDataRepository apaMetaDataRepository) {
        return new DeepLinksUseCaseImpl(context, apaMetaDataRepository);
    }
}
