/*
 * Tells Hilt how to build the home screen's HomeRepository for the ViewModel component. Hilt
 * resolves each of the twelve parameters from other bindings, and the single provider passes them
 * straight into HomeRepositoryImpl, so consumers only ever see the HomeRepository interface. The
 * provider has no scope annotation, so every injection point gets its own new repository instead
 * of sharing one per ViewModel.
 */
package com.fenrofen.di.home.new_home

import android.content.Context
import com.alrarix.managers.WidgetItemManager
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.GenreButtonsTask
import com.alrarix.managers.request.tasks.GetAppTopsTask
import com.alrarix.managers.request.tasks.ProfileOnboardingGetTask
import com.alrarix.newrelic.InteractionsManager
import com.alrarix.repository.interfaces.AlbumRepository
import com.alrarix.repository.interfaces.MyFavoriteSongsRepository
import com.alrarix.repository.interfaces.PlaylistDataRepository
import com.fenrofen.data.repository.home.new_home.HomeRepositoryImpl
import com.fenrofen.domain.repository.home.new_home.HomeRepository
import com.draralor.imk.model.MySubscription
import com.draralor.imk.model.User
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@InstallIn(ViewModelComponent::class)
object HomeModule {
    /**
     * Arguments are passed by position, so their order here must match HomeRepositoryImpl's
     * constructor. The application context is requested rather than an activity context, so the
     * repository holds no reference to a screen that may be destroyed.
     */
    @Provides
    fun provideHomeRepository(
        requestMusicManager: RequestMusicManager,
        genreButtonsTask: GenreButtonsTask,
        getAppTopsTask: GetAppTopsTask,
        profileOnboardingGetTask: ProfileOnboardingGetTask,
        mySubscription: MySubscription,
        interactionsManager: InteractionsManager,
        widgetManager: WidgetItemManager,
        playlistsRepository: PlaylistDataRepository,
        albumRepository: AlbumRepository,
        favoriteSongsRepository: MyFavoriteSongsRepository,
        user: User,
        @ApplicationContext context: Context
    ): HomeRepository {
        return HomeRepositoryImpl(
            requestMusicManager,
            genreButtonsTask,
            getAppTopsTask,
            profileOnboardingGetTask,
            mySubscription,
            interactionsManager,
            widgetManager,
            playlistsRepository,
            albumRepository,
            favoriteSongsRepository,
            user,
            context
        )
    }
}
