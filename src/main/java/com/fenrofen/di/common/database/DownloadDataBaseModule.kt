package com.fenrofen.di.common.database

import com.alrarix.downloads.DbInterface
import com.alrarix.downloads.DbInterfaceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object DownloadDataBaseModule {

    /**
     * The downloads database (offline tracks, albums, playlists, podcasts and search history).
     */
    @Provides
    fun providesDbInterface(): DbInterface = DbInterfaceImpl.getInstance()
}
