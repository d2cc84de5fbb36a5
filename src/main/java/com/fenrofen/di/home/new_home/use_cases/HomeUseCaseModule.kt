/*
 * Binds the home screen's use case interfaces to their implementations for the ViewModel
 * component. provideHomeUseCase combines the HomeRepository built by HomeModule with eighteen
 * other use cases, repositories and the subscription model into one HomeUseCaseImpl.
 * providesHomeAnalytics builds the analytics side from only the engagement use case and the
 * subscription. Neither provider is scoped, so each injection builds a fresh object, and every
 * HomeUseCase request also triggers a fresh HomeRepository through HomeModule's unscoped provider.
 */
package com.fenrofen.di.home.new_home.use_cases

import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.artists.TopArtistPagingRepository
import com.fenrofen.domain.repository.home.new_home.HomeRepository
import com.fenrofen.domain.usecase.addon.AddonUseCase
import com.fenrofen.domain.usecase.common.ErrorDialogLabelUseCase
import com.fenrofen.domain.usecase.common.ProgrammaticAdsConfigUseCase
import com.fenrofen.domain.usecase.common.ProvisionPackErrorUseCase
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.domain.usecase.common.common.MemCacheUseCase
import com.fenrofen.domain.usecase.following.FollowingUseCase
import com.fenrofen.domain.usecase.home.new_home.HomeUseAnalytic
import com.fenrofen.domain.usecase.home.new_home.HomeUseAnalyticImpl
import com.fenrofen.domain.usecase.home.new_home.HomeUseCase
import com.fenrofen.domain.usecase.home.new_home.HomeUseCaseImpl
import com.fenrofen.domain.usecase.home.new_home.alert.ShowDialogUseCases
import com.fenrofen.domain.usecase.logindata.LoginDataUseCase
import com.fenrofen.domain.usecase.persistentdata.PersistentDataDiskUseCase
import com.fenrofen.domain.usecase.podcast.PodcastUseCase
import com.fenrofen.domain.usecase.recentlyplayed.RecentlyPlayedUseCase
import com.fenrofen.domain.usecase.userdatapersistent.UserDataPersistentUseCase
import com.fenrofen.domain.usecase.userinteractions.UserInteractionsUseCase
import com.fenrofen.domain.usecase.userplaylist.UserPlaylistUseCase
import com.draralor.imk.model.MySubscription
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@Module
@InstallIn(ViewModelComponent::class)
object HomeUseCaseModule {

    /**
     * All nineteen dependencies go by position into HomeUseCaseImpl, in the same order they are
     * declared. Adding or reordering a constructor parameter therefore means editing both lists
     * together. If any parameter type has no binding, Dagger rejects the graph at compile time
     * rather than failing at runtime.
     */
    @Provides
    fun provideHomeUseCase(
        homeRepository: HomeRepository,
        apaMetaDataRepository: ApaMetaDataRepository,
        dialogUCs: ShowDialogUseCases,
        provisionPackErrorUseCase: ProvisionPackErrorUseCase,
        firebaseEngagementUseCase: FirebaseEngagementUseCase,
        recentlyPlayedUseCase: RecentlyPlayedUseCase,
        userPlaylistUseCase: UserPlaylistUseCase,
        followingUseCase: FollowingUseCase,
        loginDataUseCase: LoginDataUseCase,
        podcastUseCase: PodcastUseCase,
        addonUseCase: AddonUseCase,
        userInteractionsUseCase: UserInteractionsUseCase,
        userDataPersistentUseCase: UserDataPersistentUseCase,
        persistentDataDiskUseCase: PersistentDataDiskUseCase,
        memCacheUseCase: MemCacheUseCase,
        topArtistPagingRepo: TopArtistPagingRepository,
        programmaticUseCase: ProgrammaticAdsConfigUseCase,
        errorDialogUseCase: ErrorDialogLabelUseCase,
        mySubscription: MySubscription
    ): HomeUseCase {
        return HomeUseCaseImpl(
            homeRepository,
            apaMetaDataRepository,
            dialogUCs,
            provisionPackErrorUseCase,
            firebaseEngagementUseCase,
            recentlyPlayedUseCase,
            userPlaylistUseCase,
            followingUseCase,
            loginDataUseCase,
            podcastUseCase,
            addonUseCase,
            userInteractionsUseCase,
            userDataPersistentUseCase,
            persistentDataDiskUseCase,
            memCacheUseCase,
            topArtistPagingRepo,
            programmaticUseCase,
            errorDialogUseCase,
            mySubscription
        )
    }

    /**
     * Takes the FirebaseEngagementUseCase and MySubscription types that provideHomeUseCase also
     * takes. Because neither provider here is scoped, whether both objects receive the same
     * instances depends only on how those two types are bound elsewhere.
     */
    @Provides
    fun providesHomeAnalytics(
        firebaseEngagementUseCase: FirebaseEngagementUseCase,
        mySubscription: MySubscription
    ): HomeUseAnalytic {
        return HomeUseAnalyticImpl(
            firebaseEngagementUseCase,
            mySubscription
        )
    }
}
