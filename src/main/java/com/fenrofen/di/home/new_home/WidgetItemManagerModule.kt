/*
 * Lets ViewModels inject a WidgetItemManager built on the application context.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.alrarix.managers.WidgetItemManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object WidgetItemManagerModule {

    /**
     * The binding is unscoped, so each injection builds a new manager instance.
     */
    @Provides
    fun providesWidgetItemManager(@ApplicationContext context: Context): WidgetItemManager =
        WidgetItemManager(context)
}
