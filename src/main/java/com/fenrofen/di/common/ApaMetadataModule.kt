package com.fenrofen.di.common

import com.alrarix.managers.ApaManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object ApaMetadataModule {

    /**
     * The holder of the remote configuration downloaded at start-up.
     */
    @Provides
    fun providesApaManager(): ApaManager = ApaManager.getInstance()
}
