/*
 * Binds the two deep-link use case interfaces to their implementations for ViewModels.
 */
package com.fenrofen.di.home.deeplink.use_cases

import android.content.Context
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.home.deeplink.DeepLinkGenreUseCase
import com.fenrofen.domain.home.deeplink.DeepLinksUseCase
import com.fenrofen.domain.usecase.home.deeplink.DeepLinkGenreUseCaseImpl
import com.fenrofen.domain.usecase.home.deeplink.DeepLinksUseCaseImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped

@Module
@InstallIn(ViewModelComponent::class)
object DeepLinksUseCaseModule {

    @Provides
    @ViewModelScoped
    fun providesDeepLinksUseCase(
        apaMetaDataRepository: ApaMetaDataRepository,
        @ApplicationContext context: Context
    ): DeepLinksUseCase = DeepLinksUseCaseImpl(context, apaMetaDataRepository)

    /**
     * Also gives one instance per ViewModel, built with no dependencies.
     */
    @Provides
    @ViewModelScoped
    fun providesDeepLinkGenreUseCase(): DeepLinkGenreUseCase = DeepLinkGenreUseCaseImpl()
}
