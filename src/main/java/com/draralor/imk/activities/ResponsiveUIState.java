package com.draralor.imk.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.complete_user_profile.view.CompleteUserProfileFragment;
import com.alrarix.event_concerts.view.EventsConcertsView;
import com.alrarix.fragments.AddOnDetailFragment;
import com.alrarix.fragments.AddOnHomeFragment;
import com.alrarix.fragments.AddOnListHomeFragment;
import com.alrarix.fragments.AlbumDetailFragment;
import com.alrarix.fragments.ArtistRadioDetailFragment;
import com.alrarix.fragments.CountriesFragment;
import com.alrarix.fragments.DJsFragment;
import com.alrarix.fragments.DjDetailFragment;
import com.alrarix.fragments.EventArtistDetailFragment;
import com.alrarix.fragments.FamilyPlanInviteMemberFragment;
import com.alrarix.fragments.FamilyPlanMemberDetailFragment;
import com.alrarix.fragments.GenreRadioDetailFragment;
import com.alrarix.fragments.MoodsFragment;
import com.alrarix.fragments.NewArtistDetailFragment;
import com.alrarix.fragments.NewPlanInfoFragment;
import com.alrarix.fragments.OfflineArtistDetailFragment;
import com.alrarix.fragments.NewSearchDetailFragment;
import com.alrarix.fragments.NewSearchPredictiveFragment;
import com.alrarix.fragments.PodcastFragment;
import com.alrarix.fragments.RadioHomeFragment;
import com.alrarix.fragments.TimeMachineFragment;
import com.alrarix.fragments.VipZoneFragment;
import com.alrarix.home.view.HomeGenreFragment;
import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.podcast.view.EpisodeFragment;
import com.alrarix.podcast.view.GenrePodcastFragment;
import com.alrarix.podcast.view.PodcastByGenreFragment;
import com.alrarix.podcast.view.PodcastDetailFragment;
import com.alrarix.podcast.view.TopPodcastFragment;
import com.alrarix.profile.view.fragment.OtherProfileFragment;
import com.alrarix.profile.view.fragment.ProfileFragment;
import com.alrarix.setting.view.SettingsFragment;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.view.GetAppTopsTopPlaylistsFragment;
import com.draralor.imk.view.HelpFragment;
import com.draralor.imk.view.MyMusicFragment;
import com.draralor.imk.view.PagerPlaylistsFragment;
import com.draralor.imk.view.ViewEventDetail;
import com.draralor.imk.view.ViewNewUserProfile;
import com.fenrofen.presentation.home.deeplink.DeeplinkFragment;
import com.fenrofen.presentation.home.new_home.HomeFragment;

/**
 * The screens of the main container. A state carries the menu item it belongs to (gouto, the
 * item's gotoX, 0 for screens that are no menu item), whether it goes into the back stack, and the
 * bundle it is shown with. States are enum constants, so setBundle and gouto change the shared
 * constant: callers set the bundle right before showing it.
 */
public enum ResponsiveUIState {
    HOME(1, true),
    HOME_SOCIAL(0, true),
    RECOMMENDATIONS(0, true),
    COUNTRY_DETAIL(0, true),
    DOWNLOADS(2, true),
    MI_MUSICA_OFFLINE(0, true),
    RADIO(3, true),
    PLAYLIST(4, true),
    SEARCH(5, true),
    SEARCH_DETAIL(0, true),
    HOME_GENRES(6, true),
    TOP_PLAYLISTS(7, true),
    TOPS(0, true),
    TIME_MACHINE(8, true),
    COUNTRY(9, true),
    DJ_PROFILES(10, true),
    DJ_DETAIL(0, true),
    VIP_ZONE(11, true),
    PLANOS_INFO(15, true),
    CONFIGURACAO(17, true),
    AJUDA(18, true),
    EVENTS(22, true),
    EVENT_DETAIL(0, true),
    SONG(23, true),
    ALBUM(24, true),
    ARTIST(25, true),
    MOODS(27, true),
    GENRE_PODCAST(47, true),
    TOP_PODCAST(49, true),
    PODCAST(50, true),
    PODCAST_DETAIL(51, true),
    PODCAST_BY_GENRE(0, true),
    EPISODE_DETAIL(0, true),
    ALBUM_DETAIL(0, true),
    ARTISTA_DETAIL(0, true),
    PLAYLIST_DETAIL(0, true),
    MY_FAVORITE_SONGS(0, true),
    RADIO_GENRE_DETAIL(0, true),
    ARTIST_RADIO_DETAIL(0, true),
    USER_PROFILE(0, true),
    USER_OTHER_PROFILE(0, true),
    COMPLETAR_MIS_DATOS(0, true),
    FAMILY_PLAN_INVITE_MEMBER(0, true),
    FAMILY_PLAN_MEMBER_DETAIL(0, true),
    ADDON_HOME(0, true),
    ADDON_DETAILS(0, true),
    ADDON_LIST(55, true),
    GENRE_PLAYLISTS(59, true),
    DEEPLINK(1, false);

    /**
     * gotoX of the bottom navigation item this state selects.
     */
    public int gouto;
    public boolean addHistory;
    @Nullable
    public Bundle bundle;

    /**
     * The state shown last.
     */
    @Nullable
    private static ResponsiveUIState currentState;

    ResponsiveUIState(int gouto, boolean addHistory) {
        this.gouto = gouto;
        this.addHistory = addHistory;
    }

    public ResponsiveUIState setBundle(@Nullable Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    @Nullable
    public Bundle getBundle() {
        return bundle;
    }

    public boolean isToHistory() {
        return addHistory;
    }

    /**
     * The state shown last, HOME before any.
     */
    public static ResponsiveUIState getState() {
        return currentState != null ? currentState : HOME;
    }

    /**
     * Shows this state's screen in the container's content frame, with the state's bundle as the
     * screen's arguments, and returns it. The bundle object itself is handed over, so what the
     * screen writes into its arguments stays with the back stack entry. A state whose screen is not
     * in this tree (see newFragment) becomes the current state but leaves the frame as it is, and
     * null is returned.
     */
    @Nullable
    public Fragment execute(@NonNull FragmentActivity activity) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        currentState = this;
        Fragment fragment = newFragment();
        if (fragment == null) {
            GeneralLog.e("No screen for state %s", name());
            return null;
        }
        fragment.setArguments(bundle);
        // The screen shown sets its own title, if it has one; none is left from the screen before.
        if (activity instanceof ResponsiveUICallback) {
            ((ResponsiveUICallback) activity).setToolbarTitle(null);
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment, name())
                .commitAllowingStateLoss();
        return fragment;
    }

    /**
     * The screen of this state. HOME is the home feed, the native one or, with a genre or a
     * country in its bundle, that genre's or country's. HOME_SOCIAL, RECOMMENDATIONS and
     * COUNTRY_DETAIL have no screen class in this tree, so they give null. DEEPLINK is the deep
     * link router, which opens the screen of the kept link.
     */
    @Nullable
    private Fragment newFragment() {
        switch (this) {
            case HOME:
                return new HomeFragment();
            case DOWNLOADS:
            case MI_MUSICA_OFFLINE:
            case ALBUM:
            case ARTIST:
                return new MyMusicFragment();
            case RADIO:
                return new RadioHomeFragment();
            case PLAYLIST:
                return new PagerPlaylistsFragment();
            case SEARCH:
                return new NewSearchPredictiveFragment();
            case SEARCH_DETAIL:
                return new NewSearchDetailFragment();
            case HOME_GENRES:
                return new HomeGenreFragment();
            case TOP_PLAYLISTS:
            case TOPS:
                return new GetAppTopsTopPlaylistsFragment();
            case TIME_MACHINE:
                return new TimeMachineFragment();
            case COUNTRY:
                return new CountriesFragment();
            case DJ_PROFILES:
                return new DJsFragment();
            case DJ_DETAIL:
                return new DjDetailFragment();
            case VIP_ZONE:
                return new VipZoneFragment();
            case PLANOS_INFO:
                return new NewPlanInfoFragment();
            case CONFIGURACAO:
                return new SettingsFragment();
            case AJUDA:
                return new HelpFragment();
            case EVENTS:
                return new EventsConcertsView();
            case EVENT_DETAIL:
                return new ViewEventDetail();
            case MOODS:
                return new MoodsFragment();
            case GENRE_PODCAST:
                return new GenrePodcastFragment();
            case TOP_PODCAST:
                return new TopPodcastFragment();
            case PODCAST:
                return new PodcastFragment();
            case PODCAST_DETAIL:
                return new PodcastDetailFragment();
            case PODCAST_BY_GENRE:
                return new PodcastByGenreFragment();
            case EPISODE_DETAIL:
                return new EpisodeFragment();
            case ALBUM_DETAIL:
                return new AlbumDetailFragment();
            case PLAYLIST_DETAIL:
                return new com.alrarix.fragments.PlaylistDetailFragment();
            case MY_FAVORITE_SONGS:
                return new com.alrarix.fragments.MyFavoriteSongsFragment();
            case SONG:
                return new com.alrarix.fragments.MySongsFragment();
            case ARTISTA_DETAIL:
                // Offline, the artist's downloaded tracks; an artist opened from an event shows the event too.
                if (Connectivity.isOfflineMode(MyApplication.getAppContext())) {
                    return new OfflineArtistDetailFragment();
                }
                return bundle != null && bundle.containsKey(EventsConcertsView.EVENT_KEY)
                        ? new EventArtistDetailFragment() : new NewArtistDetailFragment();
            case RADIO_GENRE_DETAIL:
                return new GenreRadioDetailFragment();
            case ARTIST_RADIO_DETAIL:
                return new ArtistRadioDetailFragment();
            case USER_PROFILE:
                return new ProfileFragment();
            case USER_OTHER_PROFILE:
                return new OtherProfileFragment();
            case COMPLETAR_MIS_DATOS:
                return new CompleteUserProfileFragment();
            case FAMILY_PLAN_INVITE_MEMBER:
                return new FamilyPlanInviteMemberFragment();
            case FAMILY_PLAN_MEMBER_DETAIL:
                return new FamilyPlanMemberDetailFragment();
            case ADDON_HOME:
                return new AddOnHomeFragment();
            case ADDON_DETAILS:
                return new AddOnDetailFragment();
            case ADDON_LIST:
                return new AddOnListHomeFragment();
            case GENRE_PLAYLISTS:
                return new com.fenrofen.presentation.fragments.listplaylists.GenrePlaylistListFragment();
            case DEEPLINK:
                return new DeeplinkFragment();
            default:
                return null;
        }
    }
}
