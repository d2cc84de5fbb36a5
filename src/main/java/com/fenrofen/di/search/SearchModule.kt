/*
 * Wires the search and genre features for the ViewModel component. Every provider is marked
 * @ViewModelScoped, so within one ViewModel Hilt builds each object once and hands the same
 * instance to every consumer. That includes providesSearchUseCase, which receives the scoped
 * SearchHistoryDao and SearchPredictiveTask from the providers below.
 */
package com.fenrofen.di.search

import android.content.Context
import com.alrarix.downloads.DbInterface
import com.alrarix.downloads.DbInterfaceImpl
import com.alrarix.managers.player.PlayerMusicManager
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.playermanager.db.dao.SearchHistoryDao
import com.alrarix.playermanager.db.dao.SearchHistoryDaoImp
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.data.repository.genres.GenresRepositoryImpl
import com.fenrofen.data.tasks.SearchPredictiveTask
import com.fenrofen.domain.search.GenresUseCase
import com.fenrofen.domain.search.SearchUseCase
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase
import com.fenrofen.domain.usecase.search.GenresUseCaseImpl
import com.fenrofen.domain.usecase.search.SearchUseCaseImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped

@Module
@InstallIn(ViewModelComponent::class)
object SearchModule {

    @Provides
    @ViewModelScoped
    fun providesSearchUseCase(
        apaMetaDataRepository: ApaMetaDataRepository,
        searchPredictiveTask: SearchPredictiveTask,
        requestMusicManager: RequestMusicManager,
        dbInterface: DbInterface,
        historyDao: SearchHistoryDao,
        playerMusicManager: PlayerMusicManager,
        @ApplicationContext context: Context,
        firebaseEngagementUseCase: FirebaseEngagementUseCase
    ): SearchUseCase {
        // The constructor order differs from this function's parameter order, with
        // requestMusicManager first here. Edits must follow SearchUseCaseImpl's own signature
        // rather than the list above.
        return SearchUseCaseImpl(
            requestMusicManager,
            searchPredictiveTask,
            dbInterface,
            apaMetaDataRepository,
            playerMusicManager,
            historyDao,
            context,
            firebaseEngagementUseCase
        )
    }

    @Provides
    @ViewModelScoped
    fun providesSearchHistoryDao(@ApplicationContext context: Context): SearchHistoryDao {
        return SearchHistoryDaoImp(context)
    }

    @Provides
    @ViewModelScoped
    fun providesSearchTask(@ApplicationContext context: Context): SearchPredictiveTask {
        return SearchPredictiveTask(context)
    }

    @Provides
    @ViewModelScoped
    fun providesGenresUseCase(
        @ApplicationContext context: Context,
        genresRepositoryImpl: GenresRepositoryImpl
    ): GenresUseCase {
        // Unlike the search use case, this one gets DbInterfaceImpl's static instance and a newly
        // constructed SearchHistoryDaoImp instead of the scoped SearchHistoryDao binding. It
        // therefore holds a different history DAO object from the one SearchUseCaseImpl receives,
        // and the context parameter is used only to build that DAO.
        return GenresUseCaseImpl(
            genresRepositoryImpl,
            DbInterfaceImpl.getInstance(),
            SearchHistoryDaoImp(context)
        )
    }
}
