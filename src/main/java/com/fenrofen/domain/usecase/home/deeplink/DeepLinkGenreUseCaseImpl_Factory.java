/*
 * Dagger factory for DeepLinkGenreUseCaseImpl, which takes no dependencies. create() hands out one
 * shared factory, while every get() still builds a new use case.
 */
package com.fenrofen.domain.usecase.home.deeplink;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DeepLinkGenreUseCaseImpl_Factory implements Factory<DeepLinkGenreUseCaseImpl> {
    @Override
    public DeepLinkGenreUseCaseImpl get() {
        return newInstance();
    }

    public static DeepLinkGenreUseCaseImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static DeepLinkGenreUseCaseImpl newInstance() {
        return new DeepLinkGenreUseCaseImpl();
    }

    // The holder idiom: the JVM sets INSTANCE on the first access through create(). Class
    // initialization runs once, even when callers arrive concurrently.
    public static final class InstanceHolder {
        private static final DeepLinkGenreUseCaseImpl_Factory INSTANCE = new DeepLinkGenreUseCaseImpl_Factory();

        private InstanceHolder() {}
    }
}
