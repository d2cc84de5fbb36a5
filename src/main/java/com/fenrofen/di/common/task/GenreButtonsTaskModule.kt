/*
 * Lets ViewModels inject a GenreButtonsTask built on the application context.
 */
package com.fenrofen.di.common.task

import android.content.Context
import com.alrarix.managers.request.tasks.GenreButtonsTask
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object GenreButtonsTaskModule {

    /**
     * The binding is unscoped, so each injection gets a new task instance.
     */
    @Provides
    fun providesGenreButtonsTask(@ApplicationContext context: Context): GenreButtonsTask = GenreButtonsTask(context)
}
