/*
 * Supplies a HomeUseCase to the dependency graph by resolving nineteen collaborators, namely
 * repositories, other use cases and a MySubscription, and passing them to the use-case module's
 * provider method. Construction, whether through the constructor or create, only stores the
 * providers. Each get() resolves every provider again in parameter order and invokes the module
 * method once, caching nothing itself. The first dependency is a HomeRepository, the same type the
 * repository factory in this document produces. If that binding is resolved through that factory
 * and is unscoped, each get() here also rebuilds the repository's own dependencies. MySubscription
 * is requested by both factories, and whether they share one instance depends on how that binding
 * is scoped.
 */
package com.fenrofen.di.home.new_home.use_cases;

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
import com.fenrofen.domain.usecase.home.new_home.HomeUseCase;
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
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HomeUseCaseModule_ProvideHomeUseCaseFactory implements Factory<HomeUseCase> {
  // Resolved first in get(). Because it is a provider, creating the repository behind it is
  // deferred until a use case is actually requested.
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider;

  // The field name is shortened from the module parameter showDialogUseCases, but it is still
  // passed in the same position, third.
  private final Provider<ShowDialogUseCases> dialogUCsProvider;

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

  // This is a repository type rather than a use case, yet it is passed in the same positional list
  // as the other dependencies. Its place in the order must match the module method.
  private final Provider<TopArtistPagingRepository> topArtistPagingRepoProvider;

  private final Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider;

  private final Provider<ErrorDialogLabelUseCase> errorDialogUseCaseProvider;

  // The same dependency type is requested by the repository factory. It is resolved here
  // separately, through its own provider, on every get().
  private final Provider<MySubscription> mySubscriptionProvider;

  // Only stores the nineteen providers and calls none of them, so construction cannot trigger
  // creation of any use case or repository. The order of the parameters follows the module
  // method's signature.
  public HomeUseCaseModule_ProvideHomeUseCaseFactory(
      Provider<HomeRepository> homeRepositoryProvider,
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
  public HomeUseCase get() {
    // All nineteen providers are called on each invocation, left to right. If any provider throws,
    // the module method is never reached and no HomeUseCase is built. Because nothing is cached,
    // two calls can yield distinct instances unless the module method or an outer scope returns a
    // shared one.
    return provideHomeUseCase(homeRepositoryProvider.get(), apaMetaDataRepositoryProvider.get(), dialogUCsProvider.get(), provisionPackErrorUseCaseProvider.get(), firebaseEngagementUseCaseProvider.get(), recentlyPlayedUseCaseProvider.get(), userPlaylistUseCaseProvider.get(), followingUseCaseProvider.get(), loginDataUseCaseProvider.get(), podcastUseCaseProvider.get(), addonUseCaseProvider.get(), userInteractionsUseCaseProvider.get(), userDataPersistentUseCaseProvider.get(), persistentDataDiskUseCaseProvider.get(), memCacheUseCaseProvider.get(), topArtistPagingRepoProvider.get(), programmaticUseCaseProvider.get(), errorDialogUseCaseProvider.get(), mySubscriptionProvider.get());
  }

  // Static equivalent of the constructor, used when the graph is wired. It performs no validation
  // and resolves no provider.
  public static HomeUseCaseModule_ProvideHomeUseCaseFactory create(
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<ApaMetaDataRepository> apaMetaDataRepositoryProvider,
      Provider<ShowDialogUseCases> dialogUCsProvider,
      Provider<ProvisionPackErrorUseCase> provisionPackErrorUseCaseProvider,
      Provider<FirebaseEngagementUseCase> firebaseEngagementUseCaseProvider,
      Provider<RecentlyPlayedUseCase> recentlyPlayedUseCaseProvider,
      Provider<UserPlaylistUseCase> userPlaylistUseCaseProvider,
      Provider<FollowingUseCase> followingUseCaseProvider,
      Provider<LoginDataUseCase> loginDataUseCaseProvider,
      Provider<PodcastUseCase> podcastUseCaseProvider, Provider<AddonUseCase> addonUseCaseProvider,
      Provider<UserInteractionsUseCase> userInteractionsUseCaseProvider,
      Provider<UserDataPersistentUseCase> userDataPersistentUseCaseProvider,
      Provider<PersistentDataDiskUseCase> persistentDataDiskUseCaseProvider,
      Provider<MemCacheUseCase> memCacheUseCaseProvider,
      Provider<TopArtistPagingRepository> topArtistPagingRepoProvider,
      Provider<ProgrammaticAdsConfigUseCase> programmaticUseCaseProvider,
      Provider<ErrorDialogLabelUseCase> errorDialogUseCaseProvider,
      Provider<MySubscription> mySubscriptionProvider) {
    return new HomeUseCaseModule_ProvideHomeUseCaseFactory(homeRepositoryProvider, apaMetaDataRepositoryProvider, dialogUCsProvider, provisionPackErrorUseCaseProvider, firebaseEngagementUseCaseProvider, recentlyPlayedUseCaseProvider, userPlaylistUseCaseProvider, followingUseCaseProvider, loginDataUseCaseProvider, podcastUseCaseProvider, addonUseCaseProvider, userInteractionsUseCaseProvider, userDataPersistentUseCaseProvider, persistentDataDiskUseCaseProvider, memCacheUseCaseProvider, topArtistPagingRepoProvider, programmaticUseCaseProvider, errorDialogUseCaseProvider, mySubscriptionProvider);
  }

  // Can be called with already-resolved values, for example in a test, to build the use case
  // without any providers. The arguments are forwarded unchanged and in the same order.
  public static HomeUseCase provideHomeUseCase(HomeRepository homeRepository,
      ApaMetaDataRepository apaMetaDataRepository, ShowDialogUseCases showDialogUseCases,
      ProvisionPackErrorUseCase provisionPackErrorUseCase,
      FirebaseEngagementUseCase firebaseEngagementUseCase,
      RecentlyPlayedUseCase recentlyPlayedUseCase, UserPlaylistUseCase userPlaylistUseCase,
      FollowingUseCase followingUseCase, LoginDataUseCase loginDataUseCase,
      PodcastUseCase podcastUseCase, AddonUseCase addonUseCase,
      UserInteractionsUseCase userInteractionsUseCase,
      UserDataPersistentUseCase userDataPersistentUseCase,
      PersistentDataDiskUseCase persistentDataDiskUseCase, MemCacheUseCase memCacheUseCase,
      TopArtistPagingRepository topArtistPagingRepository,
      ProgrammaticAdsConfigUseCase programmaticAdsConfigUseCase,
      ErrorDialogLabelUseCase errorDialogLabelUseCase, MySubscription mySubscription) {
    // Calls the module's single INSTANCE. checkNotNullFromProvides turns a null return into a
    // NullPointerException, so consumers of the HomeUseCase binding never observe null from this
    // path.
    return Preconditions.checkNotNullFromProvides(HomeUseCaseModule.INSTANCE.provideHomeUseCase(homeRepository, apaMetaDataRepository, showDialogUseCases, provisionPackErrorUseCase, firebaseEngagementUseCase, recentlyPlayedUseCase, userPlaylistUseCase, followingUseCase, loginDataUseCase, podcastUseCase, addonUseCase, userInteractionsUseCase, userDataPersistentUseCase, persistentDataDiskUseCase, memCacheUseCase, topArtistPagingRepository, programmaticAdsConfigUseCase, errorDialogLabelUseCase, mySubscription));
  }
}
