package com.fenrofen.di.common

import com.alrarix.managers.request.RequestMusicManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object RequestMusicManagerModule {

    /**
     * The app's single request queue for every catalogue and account request.
     */
    @Provides
    fun providesRequestMusicManager(): RequestMusicManager = RequestMusicManager.getInstance()
}
