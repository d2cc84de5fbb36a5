/*
 * Supplies a HomeRepository to the dependency graph by resolving twelve collaborators from their
 * providers and passing them to the home module's provider method. The constructor and the static
 * create only store the providers, so nothing is resolved until get() runs. Each get() asks every
 * provider for a value again and calls the module method again, because this class caches no
 * result. The static provideHomeRepository can also be called directly with ready-made arguments,
 * bypassing the providers entirely.
 */
package com.fenrofen.di.home.new_home;

import android.content.Context;

import com.alrarix.managers.WidgetItemManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GenreButtonsTask;
import com.alrarix.managers.request.tasks.GetAppTopsTask;
import com.alrarix.managers.request.tasks.ProfileOnboardingGetTask;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.repository.interfaces.AlbumRepository;
import com.alrarix.repository.interfaces.MyFavoriteSongsRepository;
import com.alrarix.repository.interfaces.PlaylistDataRepository;
import com.fenrofen.domain.repository.home.new_home.HomeRepository;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HomeModule_ProvideHomeRepositoryFactory implements Factory<HomeRepository> {
  // The provider fields match the module method's parameters one to one and are read only inside
  // get(). Holding providers rather than values lets each dependency be created late and created
  // again on every call.
  private final Provider<RequestMusicManager> requestMusicManagerProvider;

  private final Provider<GenreButtonsTask> genreButtonsTaskProvider;

  private final Provider<GetAppTopsTask> getAppTopsTaskProvider;

  private final Provider<ProfileOnboardingGetTask> profileOnboardingGetTaskProvider;

  private final Provider<MySubscription> mySubscriptionProvider;

  private final Provider<InteractionsManager> interactionsManagerProvider;

  private final Provider<WidgetItemManager> widgetManagerProvider;

  private final Provider<PlaylistDataRepository> playlistsRepositoryProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<MyFavoriteSongsRepository> favoriteSongsRepositoryProvider;

  private final Provider<User> userProvider;

  // This provider is matched under the ApplicationContext qualifier listed on the class, not by
  // the Context type alone.
  private final Provider<Context> contextProvider;

  // Only assigns the providers and calls none of them, so building the factory never creates a
  // dependency. A null provider is not rejected here; it would only fail later, inside get().
  public HomeModule_ProvideHomeRepositoryFactory(
      Provider<RequestMusicManager> requestMusicManagerProvider,
      Provider<GenreButtonsTask> genreButtonsTaskProvider,
      Provider<GetAppTopsTask> getAppTopsTaskProvider,
      Provider<ProfileOnboardingGetTask> profileOnboardingGetTaskProvider,
      Provider<MySubscription> mySubscriptionProvider,
      Provider<InteractionsManager> interactionsManagerProvider,
      Provider<WidgetItemManager> widgetManagerProvider,
      Provider<PlaylistDataRepository> playlistsRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<MyFavoriteSongsRepository> favoriteSongsRepositoryProvider,
      Provider<User> userProvider, Provider<Context> contextProvider) {
    this.requestMusicManagerProvider = requestMusicManagerProvider;
    this.genreButtonsTaskProvider = genreButtonsTaskProvider;
    this.getAppTopsTaskProvider = getAppTopsTaskProvider;
    this.profileOnboardingGetTaskProvider = profileOnboardingGetTaskProvider;
    this.mySubscriptionProvider = mySubscriptionProvider;
    this.interactionsManagerProvider = interactionsManagerProvider;
    this.widgetManagerProvider = widgetManagerProvider;
    this.playlistsRepositoryProvider = playlistsRepositoryProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.favoriteSongsRepositoryProvider = favoriteSongsRepositoryProvider;
    this.userProvider = userProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeRepository get() {
    // The providers are queried left to right in the module method's parameter order, so any side
    // effects of creating one dependency happen before the next one is created. Every call
    // resolves all twelve values again before delegating to the static method.
    return provideHomeRepository(requestMusicManagerProvider.get(), genreButtonsTaskProvider.get(), getAppTopsTaskProvider.get(), profileOnboardingGetTaskProvider.get(), mySubscriptionProvider.get(), interactionsManagerProvider.get(), widgetManagerProvider.get(), playlistsRepositoryProvider.get(), albumRepositoryProvider.get(), favoriteSongsRepositoryProvider.get(), userProvider.get(), contextProvider.get());
  }

  // Static equivalent of the constructor. It performs no checks and resolves nothing, so it is
  // cheap to call while the graph is being wired.
  public static HomeModule_ProvideHomeRepositoryFactory create(
      Provider<RequestMusicManager> requestMusicManagerProvider,
      Provider<GenreButtonsTask> genreButtonsTaskProvider,
      Provider<GetAppTopsTask> getAppTopsTaskProvider,
      Provider<ProfileOnboardingGetTask> profileOnboardingGetTaskProvider,
      Provider<MySubscription> mySubscriptionProvider,
      Provider<InteractionsManager> interactionsManagerProvider,
      Provider<WidgetItemManager> widgetManagerProvider,
      Provider<PlaylistDataRepository> playlistsRepositoryProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<MyFavoriteSongsRepository> favoriteSongsRepositoryProvider,
      Provider<User> userProvider, Provider<Context> contextProvider) {
    return new HomeModule_ProvideHomeRepositoryFactory(requestMusicManagerProvider, genreButtonsTaskProvider, getAppTopsTaskProvider, profileOnboardingGetTaskProvider, mySubscriptionProvider, interactionsManagerProvider, widgetManagerProvider, playlistsRepositoryProvider, albumRepositoryProvider, favoriteSongsRepositoryProvider, userProvider, contextProvider);
  }

  // Delegates to the module's single INSTANCE with the arguments unchanged.
  // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
  // caller never receives a null repository from this path.
  public static HomeRepository provideHomeRepository(RequestMusicManager requestMusicManager,
      GenreButtonsTask genreButtonsTask, GetAppTopsTask getAppTopsTask,
      ProfileOnboardingGetTask profileOnboardingGetTask, MySubscription mySubscription,
      InteractionsManager interactionsManager, WidgetItemManager widgetItemManager,
      PlaylistDataRepository playlistDataRepository, AlbumRepository albumRepository,
      MyFavoriteSongsRepository myFavoriteSongsRepository, User user, Context context) {
    return Preconditions.checkNotNullFromProvides(HomeModule.INSTANCE.provideHomeRepository(requestMusicManager, genreButtonsTask, getAppTopsTask, profileOnboardingGetTask, mySubscription, interactionsManager, widgetItemManager, playlistDataRepository, albumRepository, myFavoriteSongsRepository, user, context));
  }
}
