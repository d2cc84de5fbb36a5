/*
 * Gives ViewModels a MyFavoriteSongsRepository, backed by MyFavoriteSongsRepositoryImpl on the
 * application context.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.alrarix.repository.MyFavoriteSongsRepositoryImpl
import com.alrarix.repository.interfaces.MyFavoriteSongsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object MyFavoriteSongsModule {

    /**
     * The binding is unscoped, so each injection builds a new repository instance.
     */
    @Provides
    fun providesMyFavoriteSongsRepository(@ApplicationContext context: Context): MyFavoriteSongsRepository =
        MyFavoriteSongsRepositoryImpl(context)
}
