package com.fenrofen.di.common

import android.content.Context
import com.draralor.imk.model.User
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object UserModule {

    /**
     * The signed-in user as last stored, read again for every injection.
     */
    @Provides
    fun providesUser(@ApplicationContext context: Context): User = User.loadSharedPreference(context)
}
