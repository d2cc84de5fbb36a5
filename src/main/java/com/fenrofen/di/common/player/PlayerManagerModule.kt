/*
 * Makes the app-wide PlayerMusicManager instance injectable.
 */
package com.fenrofen.di.common.player

import com.alrarix.managers.player.PlayerMusicManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object PlayerManagerModule {

    /**
     * The binding is unscoped, so each injection returns whatever getInstance gives at that
     * moment.
     */
    @Provides
    fun providesPlayerMusicManager(): PlayerMusicManager = PlayerMusicManager.getInstance()
}
