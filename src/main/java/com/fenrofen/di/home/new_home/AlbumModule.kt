/*
 * Gives ViewModels an AlbumRepository, backed by AlbumRepositoryImpl on the application context.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.alrarix.repository.AlbumRepositoryImpl
import com.alrarix.repository.interfaces.AlbumRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object AlbumModule {

    /**
     * The binding is unscoped, so each injection builds a new repository.
     */
    @Provides
    fun providesAlbumRepository(@ApplicationContext context: Context): AlbumRepository =
        AlbumRepositoryImpl(context)
}
