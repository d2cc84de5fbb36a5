/*
 * Builds HomeRepositoryImpl objects from twelve providers, one for each constructor argument. The
 * constructor or `create` stores the providers without calling them. Each `get()` then pulls one
 * value from every provider and passes them, in a fixed order, to `newInstance`, which calls the
 * repository constructor. Nothing is cached here, so each `get()` yields a new repository. Whether
 * its dependencies are shared depends only on what each provider returns.
 */
package com.fenrofen.data.repository.home.new_home;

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
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.User;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The empty scope and qualifier metadata mean this binding has no scope and no qualifier. The
 * factory itself therefore never reuses a repository between calls.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HomeRepositoryImpl_Factory implements Factory<HomeRepositoryImpl> {
  /**
   * Each provider field is final and set once by the constructor. `get()` asks it for a value on
   * every call, so a provider that builds new objects yields new dependencies for each repository.
   */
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

  private final Provider<Context> contextProvider;

  /**
   * Only stores the providers. No dependency is created until `get()` runs, so building this
   * factory is cheap and has no side effects on the providers.
   */
  public HomeRepositoryImpl_Factory(Provider<RequestMusicManager> requestMusicManagerProvider,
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
  public HomeRepositoryImpl get() {
    // Java evaluates the arguments left to right, so the providers are called in parameter order,
    // from the request manager to the context. A provider with side effects runs in that order. If
    // one provider throws, no repository is built and later providers are not called.
    return newInstance(requestMusicManagerProvider.get(), genreButtonsTaskProvider.get(), getAppTopsTaskProvider.get(), profileOnboardingGetTaskProvider.get(), mySubscriptionProvider.get(), interactionsManagerProvider.get(), widgetManagerProvider.get(), playlistsRepositoryProvider.get(), albumRepositoryProvider.get(), favoriteSongsRepositoryProvider.get(), userProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. It takes the twelve providers in the
   * same order, and that order must match the constructor parameters exactly.
   */
  public static HomeRepositoryImpl_Factory create(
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
    return new HomeRepositoryImpl_Factory(requestMusicManagerProvider, genreButtonsTaskProvider, getAppTopsTaskProvider, profileOnboardingGetTaskProvider, mySubscriptionProvider, interactionsManagerProvider, widgetManagerProvider, playlistsRepositoryProvider, albumRepositoryProvider, favoriteSongsRepositoryProvider, userProvider, contextProvider);
  }

  /**
   * Lets a caller that already holds the twelve values build the repository without providers. The
   * arguments go straight to the HomeRepositoryImpl constructor with no null checks or conversions
   * here, so its parameter order must stay in step with this list.
   */
  public static HomeRepositoryImpl newInstance(RequestMusicManager requestMusicManager,
      GenreButtonsTask genreButtonsTask, GetAppTopsTask getAppTopsTask,
      ProfileOnboardingGetTask profileOnboardingGetTask, MySubscription mySubscription,
      InteractionsManager interactionsManager, WidgetItemManager widgetManager,
      PlaylistDataRepository playlistsRepository, AlbumRepository albumRepository,
      MyFavoriteSongsRepository favoriteSongsRepository, User user, Context context) {
    return new HomeRepositoryImpl(requestMusicManager, genreButtonsTask, getAppTopsTask, profileOnboardingGetTask, mySubscription, interactionsManager, widgetManager, playlistsRepository, albumRepository, favoriteSongsRepository, user, context);
  }
}
