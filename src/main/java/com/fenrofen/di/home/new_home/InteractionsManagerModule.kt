/*
 * Makes the InteractionsManager from getInstance injectable app-wide.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.alrarix.newrelic.InteractionsManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object InteractionsManagerModule {

    /**
     * Passes the application context to getInstance. The binding is unscoped, so getInstance is
     * called on each injection.
     */
    @Provides
    fun providesInteractionsManager(@ApplicationContext context: Context): InteractionsManager =
        InteractionsManager.getInstance(context)
}
