/*
 * Supplies the ImageManagerRepository interface to ViewModels, backed by
 * ImageManagerRepositoryImpl.
 */
package com.fenrofen.di.common.image_manager

import android.content.Context
import com.fenrofen.data.repository.onboarding.image_manager.ImageManagerRepositoryImpl
import com.fenrofen.domain.repository.onboarding.image_manager.ImageManagerRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped

/**
 * Installed in ViewModelComponent, so this binding can only be reached from ViewModels and their
 * dependencies.
 */
@Module
@InstallIn(ViewModelComponent::class)
object ImageManagerModule {

    /**
     * One repository per ViewModel, built on the application context.
     */
    @Provides
    @ViewModelScoped
    fun providesImageManagerRepository(@ApplicationContext context: Context): ImageManagerRepository {
        // The application context lives as long as the app, so the repository holds no screen's
        // context.
        return ImageManagerRepositoryImpl(context)
    }
}
