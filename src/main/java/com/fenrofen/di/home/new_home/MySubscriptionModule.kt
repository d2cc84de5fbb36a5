/*
 * Makes MySubscription injectable app-wide through its getInstance.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.draralor.imk.model.MySubscription
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * Installed in SingletonComponent but unscoped, so MySubscription.getInstance is called again for
 * each injection.
 */
@Module
@InstallIn(SingletonComponent::class)
object MySubscriptionModule {

    /**
     * The user's subscription as the app keeps it.
     */
    @Provides
    fun providesMySubscription(@ApplicationContext context: Context): MySubscription =
        MySubscription.getInstance(context)
}
