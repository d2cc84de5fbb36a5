/*
 * Binds PlaylistDataRepository to PlaylistsRepository for ViewModels.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.alrarix.repository.PlaylistsRepository
import com.alrarix.repository.interfaces.PlaylistDataRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object PlaylistsModule {

    /**
     * The binding is unscoped, so each injection gets a new PlaylistsRepository on the application
     * context.
     */
    @Provides
    fun providesPlaylistDataRepository(@ApplicationContext context: Context): PlaylistDataRepository =
        PlaylistsRepository(context)
}
