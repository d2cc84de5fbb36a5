/*
 * Dagger factory that assembles a HomeUseCaseImpl from nineteen dependencies: a HomeRepository, an
 * ApaMetaDataRepository, a TopArtistPagingRepository, a MySubscription and fifteen use-case types.
 * The component calls create() with one Provider per dependency, and the factory keeps these in
 * final fields. Each get() resolves every provider in turn and hands the results to newInstance(),
 * which calls the HomeUseCaseImpl constructor. One positional order runs through the fields, the
 * constructor, create(), get() and newInstance(), and it has to match HomeUseCaseImpl's own
 * constructor.
 */
package com.fenrofen.domain.usecase.home.new_home;

import com.fenrofen.data.ApaMetaDataRepository;
import com.fenrofen.domain.artists.TopArtistPagingRepository;
import com.fenrofen.domain.repository.home.new_home.HomeRepository;
import com.fenrofen.domain.usecase.addon.AddonUseCase;
import com.fenrofen.domain.usecase.common.ErrorDialogLabelUseCase;
import com.fenrofen.domain.usecase.common.ProgrammaticAdsConfigUseCase;
import com.fenrofen.domain.usecase.common.ProvisionPackErrorUseCase;
import com.fenrofen.domain.usecase.common.analytics.FirebaseEngagementUseCase;
import com.fenrofen.domain.usecase.common.common.MemCacheUseCase;
import com.fenrofen.domain.usecase.following.FollowingUseCase;
import com.fenrofen.domain.usecase.home.new_home.alert.ShowDialogUseCases;
import com.fenrofen.domain.usecase.logindata.LoginDataUseCase;
import com.fenrofen.domain.usecase.persistentdata.PersistentDataDiskUseCase;
import com.fenrofen.domain.usecase.podcast.PodcastUseCase;
import com.fenrofen.domain.usecase.recentlyplayed.RecentlyPlayedUseCase;
import com.fenrofen.domain.usecase.userdatapersistent.UserDataPersistentUseCase;
import com.fenrofen.domain.usecase.userinteractions.UserInteractionsUseCase;
import com.fenrofen.domain.usecase.userplaylist.UserPlaylistUseCase;
import com.draralor.imk.model.MySubscription;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * As a Factory, this class can stand wherever a Provider<HomeUseCaseImpl> is needed. It keeps no
 * built instance, so nothing is cached between get() calls.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings("unchecked")
public final class HomeUseCaseImpl_Factory implements Factory<HomeUseCaseImpl> {

    /**
     * Each of the nineteen provider fields matches one HomeUseCaseImpl constructor parameter, in
     * the same order. They are assigned only in the constructor, so the wiring is fixed once
     * create() returns.
     */
    private final Provider<HomeRepository> homeRepositoryProvider;
    /**
     * DeepLinksUseCaseImpl_Factory also injects ApaMetaDataRepository. Whether both use cases
     * receive one shared object depends on the scope of its binding, not on either factory.
     */
    private final Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider;
    private final Provider<ShowDialogUseCases> dialogUCsProvider;
    /**
     * newInstance() names this parameter provisionPackError, and the next one firebaseEngagement.
     * Field and parameter are linked by argument position in get(), not by name.
     */
    private final Provider<ProvisionPackErrorUseCase> provisionPackErrorUseCaseProvider;
    private final Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider;
    private final Provider<RecentlyPlayedUseCase> recentlyPlayedUseCaseProvider;
    private final Provider<UserPlaylistUseCase> userPlaylistUseCaseProvider;
    private final Provider<FollowingUseCase> followingUseCaseProvider;
    private final Provider<LoginDataUseCase> loginDataUseCaseProvider;
    private final Provider<PodcastUseCase> podcastUseCaseProvider;
    private final Provider<AddonUseCase> addonUseCaseProvider;
    private final Provider<UserInteractionsUseCase> userInteractionsUseCaseProvider;
    private final Provider<UserDataPersistentUseCase> userDataPersistentUseCaseProvider;
    private final Provider<PersistentDataDiskUseCase> persistentDataDiskUseCaseProvider;
    private final Provider<MemCacheUseCase> memCacheUseCaseProvider;
    /**
     * This is a repository rather than a use case. It sits in sixteenth position, between
     * MemCacheUseCase and ProgrammaticAdsConfigUseCase.
     */
    private final Provider<TopArtistPagingRepository> topArtistPagingRepoProvider;
    private final Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider;
    private final Provider<ErrorDialogLabelUseCase> errorDialogUseCaseProvider;
    /**
     * MySubscription is a model type from another package. The dependency graph must still hold a
     * binding for it, and that binding's scope decides whether every HomeUseCaseImpl sees the same
     * MySubscription object.
     */
    private final Provider<MySubscription> mySubscriptionProvider;

    /**
     * Stores each provider without checking it. A null provider only surfaces later, as a
     * NullPointerException on the first get().
     */
    public HomeUseCaseImpl_Factory(Provider<HomeRepository> homeRepositoryProvider,
                             Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
                             Provider<ShowDialogUseCases> dialogUCsProvider,
                             Provider<ProvisionPackErrorUseCase> provisionPackErrorUseCaseProvider,
                             Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider,
                             Provider<RecentlyPlayedUseCase> recentlyPlayedUseCaseProvider,
                             Provider<UserPlaylistUseCase> userPlaylistUseCaseProvider,
                             Provider<FollowingUseCase> followingUseCaseProvider,
                             Provider<LoginDataUseCase> loginDataUseCaseProvider,
                             Provider<PodcastUseCase> podcastUseCaseProvider,
                             Provider<AddonUseCase> addonUseCaseProvider,
                             Provider<UserInteractionsUseCase> userInteractionsUseCaseProvider,
                             Provider<UserDataPersistentUseCase> userDataPersistentUseCaseProvider,
                             Provider<PersistentDataDiskUseCase> persistentDataDiskUseCaseProvider,
                             Provider<MemCacheUseCase> memCacheUseCaseProvider,
                             Provider<TopArtistPagingRepository> topArtistPagingRepoProvider,
                             Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider,
                             Provider<ErrorDialogLabelUseCase> errorDialogUseCaseProvider,
                             Provider<MySubscription> mySubscriptionProvider) {
        this.homeRepositoryProvider = homeRepositoryProvider;
        this.apaMetaDataRepositoryProvider = apaMetaDataRepositoryProvider;
        this.dialogUCsProvider = dialogUCsProvider;
        this.provisionPackErrorUseCaseProvider = provisionPackErrorUseCaseProvider;
        this.firebaseEngagementUseCaseProvider = firebaseEngagementUseCaseProvider;
        this.recentlyPlayedUseCaseProvider = recentlyPlayedUseCaseProvider;
        this.userPlaylistUseCaseProvider = userPlaylistUseCaseProvider;
        this.followingUseCaseProvider = followingUseCaseProvider;
        this.loginDataUseCaseProvider = loginDataUseCaseProvider;
        this.podcastUseCaseProvider = podcastUseCaseProvider;
        this.addonUseCaseProvider = addonUseCaseProvider;
        this.userInteractionsUseCaseProvider = userInteractionsUseCaseProvider;
        this.userDataPersistentUseCaseProvider = userDataPersistentUseCaseProvider;
        this.persistentDataDiskUseCaseProvider = persistentDataDiskUseCaseProvider;
        this.memCacheUseCaseProvider = memCacheUseCaseProvider;
        this.topArtistPagingRepoProvider = topArtistPagingRepoProvider;
        this.programmaticUseCaseProvider = programmaticUseCaseProvider;
        this.errorDialogUseCaseProvider = errorDialogUseCaseProvider;
        this.mySubscriptionProvider = mySubscriptionProvider;
    }

    @Override
    public HomeUseCaseImpl get() {
        // Java evaluates arguments left to right, so the providers are queried in field order,
        // from homeRepositoryProvider to mySubscriptionProvider. If one of them throws, the
        // providers before it have already run and no HomeUseCaseImpl is created. Every successful
        // call builds a new HomeUseCaseImpl, but each dependency is new or shared only as its own
        // binding dictates.
        return newInstance(
                homeRepositoryProvider.get(),
                apaMetaDataRepositoryProvider.get(),
                dialogUCsProvider.get(),
                provisionPackErrorUseCaseProvider.get(),
                firebaseEngagementUseCaseProvider.get(),
                recentlyPlayedUseCaseProvider.get(),
                userPlaylistUseCaseProvider.get(),
                followingUseCaseProvider.get(),
                loginDataUseCaseProvider.get(),
                podcastUseCaseProvider.get(),
                addonUseCaseProvider.get(),
                userInteractionsUseCaseProvider.get(),
                userDataPersistentUseCaseProvider.get(),
                persistentDataDiskUseCaseProvider.get(),
                memCacheUseCaseProvider.get(),
                topArtistPagingRepoProvider.get(),
                programmaticUseCaseProvider.get(),
                errorDialogUseCaseProvider.get(),
                mySubscriptionProvider.get());
    }

    /**
     * Static entry point the component uses instead of the constructor. It only forwards the call,
     * so both must keep the same nineteen-parameter order.
     */
    public static HomeUseCaseImpl_Factory create(Provider<HomeRepository> homeRepositoryProvider,
                                           Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
                                           Provider<ShowDialogUseCases> dialogUCsProvider,
                                           Provider<ProvisionPackErrorUseCase> provisionPackErrorUseCaseProvider,
                                           Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider,
                                           Provider<RecentlyPlayedUseCase> recentlyPlayedUseCaseProvider,
                                           Provider<UserPlaylistUseCase> userPlaylistUseCaseProvider,
                                           Provider<FollowingUseCase> followingUseCaseProvider,
                                           Provider<LoginDataUseCase> loginDataUseCaseProvider,
                                           Provider<PodcastUseCase> podcastUseCaseProvider,
                                           Provider<AddonUseCase> addonUseCaseProvider,
                                           Provider<UserInteractionsUseCase> userInteractionsUseCaseProvider,
                                           Provider<UserDataPersistentUseCase> userDataPersistentUseCaseProvider,
                                           Provider<PersistentDataDiskUseCase> persistentDataDiskUseCaseProvider,
                                           Provider<MemCacheUseCase> memCacheUseCaseProvider,
                                           Provider<TopArtistPagingRepository> topArtistPagingRepoProvider,
                                           Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider,
                                           Provider<ErrorDialogLabelUseCase> errorDialogUseCaseProvider,
                                           Provider<MySubscription> mySubscriptionProvider) {
        // Returns a new factory on each call. How many factories exist is up to the component that
        // calls create().
        return new HomeUseCaseImpl_Factory(
                homeRepositoryProvider,
                apaMetaDataRepositoryProvider,
                dialogUCsProvider,
                provisionPackErrorUseCaseProvider,
                firebaseEngagementUseCaseProvider,
                recentlyPlayedUseCaseProvider,
                userPlaylistUseCaseProvider,
                followingUseCaseProvider,
                loginDataUseCaseProvider,
                podcastUseCaseProvider,
                addonUseCaseProvider,
                userInteractionsUseCaseProvider,
                userDataPersistentUseCaseProvider,
                persistentDataDiskUseCaseProvider,
                memCacheUseCaseProvider,
                topArtistPagingRepoProvider,
                programmaticUseCaseProvider,
                errorDialogUseCaseProvider,
                mySubscriptionProvider);
    }

    /**
     * Lets a caller that already holds all nineteen objects build a HomeUseCaseImpl without
     * providers. It passes its arguments on unchanged and in the same order.
     */
    public static HomeUseCaseImpl newInstance(HomeRepository homeRepository,
                                                 ApaMetaDataRepository apaMetaDataRepository,
                                                 ShowDialogUseCases dialogUCs,
                                                 ProvisionPackErrorUseCase provisionPackError,
                                                 FirebaseEngagementUseCase firebaseEngagement,
                                                 RecentlyPlayedUseCase recentlyPlayedUseCase,
                                                 UserPlaylistUseCase userPlaylistUseCase,
                                                 FollowingUseCase followingUseCase,
                                                 LoginDataUseCase loginDataUseCase,
                                                 PodcastUseCase podcastUseCase,
                                                 AddonUseCase addonUseCase,
                                                 UserInteractionsUseCase userInteractionsUseCase,
                                                 UserDataPersistentUseCase userDataPersistentUseCase,
                                                 PersistentDataDiskUseCase persistentDataDiskUseCase,
                                                 MemCacheUseCase memCacheUseCase,
                                                 TopArtistPagingRepository topArtistPagingRepo,
                                                 ProgrammaticAdsConfigUseCase programmaticUseCase,
                                                 ErrorDialogLabelUseCase errorDialogUseCase,
                                                 MySubscription mySubscription) {
        // All nineteen parameter types are distinct, so two arguments swapped into each other's
        // positions fail to compile instead of being wired wrongly. A new dependency must be
        // inserted at the same position in the fields, the constructor, create(), get() and this
        // call.
        return new HomeUseCaseImpl(
                homeRepository,
                apaMetaDataRepository,
                dialogUCs,
                provisionPackError,
                firebaseEngagement,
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
                mySubscription);
    }
}
