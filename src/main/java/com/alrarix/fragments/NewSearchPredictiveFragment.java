/*
 * Shows search results as a vertical list of sections. Each section supplies its header texts and
 * its own adapter. The presenter built in onCreate drives the screen by calling view methods such
 * as showResults, showSearchHistory, showGenres and the empty views. Those methods rebuild the
 * sections field and attach a fresh SearchSectionAdapter. Item and header clicks in every section
 * go back to the presenter through method references. Menu, radio, artist and download updates
 * walk the shared sections list to reach each section's cached adapter, and the event-bus
 * registration made in onCreate is removed in onDestroy.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.AlbumAdapter;
import com.alrarix.adapters.ArtistAdapter;
import com.alrarix.adapters.GenresAdapter;
import com.alrarix.adapters.MenuOptions;
import com.alrarix.adapters.MenuOptionsAbstractAdapter;
import com.alrarix.adapters.PlaylistAdapter;
import com.alrarix.adapters.RadioSearchAdapter;
import com.alrarix.adapters.SearchMultiTypeAdapter;
import com.alrarix.adapters.SearchPodcastAdapter;
import com.alrarix.adapters.SearchSectionAdapter;
import com.alrarix.adapters.TrackAdapter;
import com.alrarix.adapters.UserSearchAdapter;
import com.alrarix.adapters.decorations.MarginDecoration;
import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.SearchSection;
import com.alrarix.interfaces.mvp.NewSearchPredictiveMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.Genre;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.mvp.models.NewSearchPredictiveModel;
import com.alrarix.presenter.NewSearchPredictivePresenter;
import com.alrarix.utils.AlertZeroConfig;
import com.fenrofen.presentation.fragments.navigation.RootNavigation;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.DeletePlaylistFromDialog;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;
import com.draralor.imk.events.StartPlay;
import com.draralor.imk.events.TakeDownPhonogram;
import com.draralor.imk.events.UpdateRadioPlaying;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is both the MVP view and the menu-open listener of its adapters. getRecyclerView
 * and restoreRecycler are hooks of RecoverStateRecyclerViewFragment, and restoreRecycler runs
 * after every new adapter is set.
 */
public class NewSearchPredictiveFragment
	extends RecoverStateRecyclerViewFragment
	implements NewSearchPredictiveMVP.View, MenuOptionsAbstractAdapter.MenuOpenListener
{
	private NewSearchPredictiveMVP.Presenter presenter;
	private View mainContent;
	private SearchView searchView;
	private View emptySearchLayout;
	private TextView emptySearchTitle;
	private TextView emptySearchSubtitle;
	private RecyclerView sectionRecycler;
	/**
	 * Holds the sections currently on screen, in display order. showResults replaces it, the
	 * history and empty views clear it, and showGenres appends to it. Every update method iterates
	 * it, so it must match what the recycler shows.
	 */
	private List<SearchSection> sections = new ArrayList<>();
	/**
	 * Built once in onCreate and returned by every section except GenreSection, which uses no
	 * decoration.
	 */
	private RecyclerView.ItemDecoration sectionsDecoration;
	private View progressBar;
	/**
	 * True when onCreate received saved state, which happens only when the fragment is being
	 * recreated. The presenter reads it through didChangeConfigurations().
	 */
	private boolean didChangeConfigurations;

	/**
	 * Builds one section per label, in the iteration order of listOfLabelsToShow, so that set
	 * decides the order on screen. Unknown labels and labels whose list is empty add nothing. For
	 * example, labels {"tracks","users"} with 3 tracks and 0 users yield a single TrackSection.
	 * The constructors receive showMoreEnabled as their isNewExperience argument.
	 */
	private List<SearchSection> getSections(@NonNull NewSearchPredictiveResults results, @NonNull Set<String> listOfLabelsToShow, boolean showMoreEnabled, boolean offline)
	{
		List<SearchSection> sections = new ArrayList<>();
		for(String label : listOfLabelsToShow)
		{
			switch (label)
			{
				case "tracks":
				{
					if(!results.getTracks().isEmpty())
					{
						sections.add(new TrackSection(results.getTracks(),showMoreEnabled, offline));
					}
				}
				break;
				case "artists":
				{
					if(!results.getArtists().isEmpty())
					{
						sections.add(new ArtistSection(results.getArtists(), offline));
					}
				}
				break;
				case "albums":
				{
					if(!results.getAlbums().isEmpty())
					{
						sections.add(new AlbumSection(results.getAlbums(),showMoreEnabled, offline));
					}
				}
				break;
				case "playlists":
				{
					if(!results.getPlaylists().isEmpty())
					{
						sections.add(new PlaylistSection(results.getPlaylists(),showMoreEnabled, offline));
					}
				}
				break;
				case "users":
				{
					if(!results.getUsers().isEmpty())
					{
						sections.add(new UserSection(results.getUsers()));
					}
				}
				break;
				case "radios":
				{
					if(!results.getRadios().isEmpty())
					{
						sections.add(new RadioSection(results.getRadios()));
					}
				}
				break;
				case "bestresults":
				{
					// Besides having items, the best result must pass isResultTypeInSections for
					// the same label set, so it can be left out even when it is non-empty.
					if (!results.getBestResult().getResults().isEmpty()
							&& results.getBestResult().isResultTypeInSections(listOfLabelsToShow))
					{
						sections.add(new BestResultSection(results.getBestResult().getResults(), showMoreEnabled, offline));
					}
				}
				break;
				case "podcast":
				{
					if(!results.getPodcasts().isEmpty())
					{
						sections.add(new PodcastSection(results.getPodcasts(),showMoreEnabled, offline));
					}
				}
				break;
				default:
					break;
			}
		}
		return sections;
	}

	/**
	 * Refreshes all sections rather than a single row. Each section's adapter is told its whole
	 * data set changed, so every visible row, including any download state it shows, is rebound.
	 * With no sections, nothing happens.
	 */
	private void onDownloadStateChange(int id)
	{
		for (SearchSection section : sections)
		{
			// getAdapter builds the section's adapter here if it has not been built yet.
			section.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Album section. Like the other sections, it keeps its list, chooses its menu options at
	 * construction and creates its adapter only on first request.
	 */
	public class AlbumSection implements SearchSection
	{
		private final List<AlbumVO> albums;
		private final MenuOptions menuOptions;
		private final boolean isOffline;
		private AlbumAdapter adapter;

		private AlbumSection(@NonNull List<AlbumVO> albums, boolean isNewExperience, boolean isOffline)
		{
			this.albums = albums;
			this.isOffline = isOffline;
			// Offline rows get the offline menu, and online rows get the album menu shaped by
			// isNewExperience. Both read the orientation once here, so a new orientation only
			// takes effect in sections built later.
			menuOptions = isOffline ? MenuOptions.forOffline(isLandScape()) : MenuOptions.getAlbumMenuOptions(isNewExperience, isLandScape());
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			// The adapter is created once and cached. onMenuOpened compares adapters by identity,
			// and the radio and artist updates cast this same instance, so returning a new adapter
			// on each call would make them act on adapters that are not on screen.
			if (adapter == null)
			{
				adapter = new AlbumAdapter(albums, menuOptions);
				adapter.setMenuOpenListener(getMenuOpenListener());
				adapter.setItemClickListener(presenter::onAlbumClick);
				adapter.setThreeDotClickListener(presenter::showAlbumMenu);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("tab_albuns");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			// The presenter receives a section code for "see more": 2 here, 1 for playlists, 0 for
			// tracks, 3 for artists, 5 for users, 21 for radios and 23 for podcasts.
			presenter.onSectionShowMoreClick(2);
		}
	}

	/**
	 * Playlist section, built the same way as albums but with the playlist menu options.
	 */
	public class PlaylistSection implements SearchSection
	{
		private final List<PlaylistVO> playlists;
		private final MenuOptions menuOptions;
		private PlaylistAdapter adapter;
		private boolean isOffline;

		public PlaylistSection(@NonNull List<PlaylistVO> playlists, boolean isNewExperience, boolean isOffline)
		{
			this.playlists = playlists;
			this.isOffline = isOffline;
			menuOptions = isOffline ? MenuOptions.forOffline(isLandScape()) : MenuOptions.getPlaylistMenuOptions(isNewExperience, isLandScape());
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				// Of the single-type section adapters, only this one is given isOffline directly.
				adapter = new PlaylistAdapter(playlists, menuOptions, isOffline);
				adapter.setMenuOpenListener(getMenuOpenListener());
				adapter.setItemClickListener(presenter::onPlaylistClick);
				adapter.setThreeDotClickListener(presenter::showPlaylistMenu);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("tab_playlist");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			presenter.onSectionShowMoreClick(1);
		}
	}

	/**
	 * Track section. Its menu choice follows the album pattern, using the track menu options.
	 */
	public class TrackSection implements SearchSection
	{
		private final List<TrackVO> tracks;
		private final MenuOptions menuOptions;
		private TrackAdapter adapter;
		private final boolean isOffline;

		public TrackSection(@NonNull List<TrackVO> tracks, boolean isNewExperience, boolean isOffline)
		{
			this.tracks = tracks;
			this.isOffline = isOffline;
			menuOptions = isOffline ? MenuOptions.forOffline(isLandScape()) : MenuOptions.getTrackMenuOptions(isNewExperience, isLandScape());
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if(adapter==null)
			{
				adapter = new TrackAdapter(tracks, menuOptions);
				adapter.setMenuOpenListener(getMenuOpenListener());
				adapter.setItemClickListener(presenter::onTrackClick);
				adapter.setThreeDotClickListener(presenter::showTrackMenu);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("tab_musicas");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			presenter.onSectionShowMoreClick(0);
		}
	}

	/**
	 * Artist section. Unlike the others, its offline menu options are MenuOptions.getEmpty()
	 * rather than the offline menu.
	 */
	public class ArtistSection implements SearchSection
	{
		private final List<ArtistVO> artists;
		private final MenuOptions menuOptions;
		private ArtistAdapter adapter;
		private final boolean isOffline;

		public ArtistSection(@NonNull List<ArtistVO> artists, boolean isOffline)
		{
			this.artists = artists;
			this.isOffline = isOffline;
			this.menuOptions = isOffline ? MenuOptions.getEmpty() : MenuOptions.getArtistMenuOptions(isLandScape());
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				adapter = new ArtistAdapter(artists, menuOptions, true);
				adapter.setItemClickListener(presenter::onArtistClick);
				// The artist options dialog works offline only; online the three dots open the
				// row's own options, share and favourite.
				if (isOffline)
				{
					adapter.setThreeDotClickListener(presenter::showArtistMenu);
				}
				// Share and favourite icons are wired both online and offline.
				adapter.setShareIconClickListener(presenter::onArtistShareClick);
				adapter.setFavoriteIconClickListener(presenter::onArtistFavoriteClick);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("tab_artistas");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			presenter.onSectionShowMoreClick(3);
		}
	}

	/**
	 * User section. It has no menu options, only a row click going to the presenter.
	 */
	public class UserSection implements SearchSection
	{
		private final List<UserVO> users;
		private UserSearchAdapter adapter;

		private UserSection(@NonNull List<UserVO> users)
		{
			this.users = users;
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				adapter = new UserSearchAdapter(users);
				adapter.setItemClickListener(presenter::onUserClick);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("tab_users");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			presenter.onSectionShowMoreClick(5);
		}
	}

	/**
	 * Radio section. Its adapter is given presenter::onRadioBinded as a constructor callback,
	 * together with click and menu listeners.
	 */
	public class RadioSection implements SearchSection
	{
		private final List<Radio> radios;
		private RadioSearchAdapter adapter;

		private RadioSection(@NonNull List<Radio> radios)
		{
			this.radios = radios;
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				adapter = new RadioSearchAdapter(radios, presenter::onRadioBinded);
				adapter.setItemClickListener(presenter::onRadioClick);
				adapter.setThreeDotClickListener(presenter::onRadioMenuClick);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("radios");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			presenter.onSectionShowMoreClick(21);
		}
	}

	/**
	 * Genre section. The click callback comes from the caller rather than the presenter;
	 * showGenres passes onSuccess.
	 */
	public class GenreSection implements SearchSection
	{
		private final Genre[] genres;
		private GenresAdapter adapter;
		private final GenericCallback<Genre> callback;

		private GenreSection(@NonNull Genre[] genres, GenericCallback<Genre> callback)
		{
			this.genres = genres;
			this.callback = callback;
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				adapter = new GenresAdapter(genres, callback);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return null;
		}

		/**
		 * Lays genres out as a vertical grid whose column count comes from the genreSpanCount
		 * integer resource, so resource qualifiers can change it per configuration.
		 */
		@Override
		public RecyclerView.LayoutManager getLayoutManager(@NonNull Context context)
		{
			return new GridLayoutManager(context, context.getResources().getInteger(R.integer.genreSpanCount),
					RecyclerView.VERTICAL, false);
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("most_searched_genders");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			// No secondary header is shown, so the empty click handler below is never needed.
			return null;
		}

		@Override
		public void onSecondaryHeaderClick()
		{
		}
	}

	/**
	 * Best-result section. A single SearchMultiTypeAdapter holds a mixed list of objects, so it
	 * gets menu options and listeners for every item type it may contain.
	 */
	public class BestResultSection implements SearchSection
	{
		private final List<Object> bestResults;
		private SearchMultiTypeAdapter adapter;
		private final boolean isNewExperience;
		private final boolean isOffline;

		private BestResultSection(@NonNull List<Object> bestResults, boolean isNewExperience, boolean isOffline)
		{
			this.bestResults = bestResults;
			this.isNewExperience = isNewExperience;
			this.isOffline = isOffline;
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				adapter = new SearchMultiTypeAdapter(bestResults, isOffline);
				adapter.setMenuOpenListener(
						getMenuOpenListener());
				// Each type's menu options follow the same offline/online choice as that type's
				// own section, so a row's menu matches what its dedicated section would show.
				adapter.setAlbumMenuOptions(isOffline ?
						MenuOptions.forOffline(isLandScape()) :
						MenuOptions.getAlbumMenuOptions(isNewExperience, isLandScape()));
				adapter.setArtistMenuOptions(isOffline ?
						MenuOptions.getEmpty() :
						MenuOptions.getArtistMenuOptions(isLandScape()));
				adapter.setPlaylistMenuOptions(isOffline ?
						MenuOptions.forOffline(isLandScape()) :
						MenuOptions.getPlaylistMenuOptions(isNewExperience, isLandScape()));
				adapter.setTrackMenuOptions(isOffline ?
						MenuOptions.forOffline(isLandScape()) :
						MenuOptions.getTrackMenuOptions(isNewExperience, isLandScape()));
				// Radio, user and podcast items reuse the presenter handlers of their own
				// sections. Generic item, download, show-more, favourite, play and share clicks go
				// to the onBestResult handlers.
				adapter.setRadioClickListener(presenter::onRadioClick);
				adapter.setRadioThreeDotClickListener(presenter::onRadioMenuClick);
				// As in the artists' section: online an artist's three dots open its row options.
				if (isOffline)
				{
					adapter.setArtistThreeDotClickListener(presenter::showArtistMenu);
				}
				adapter.setPlaylistThreeDotClickListener(presenter::showPlaylistMenu);
				adapter.setAlbumThreeDotClickListener(presenter::showAlbumMenu);
				adapter.setTrackThreeDotClickListener(presenter::showTrackMenu);
				adapter.setRadioBindListener(presenter::onRadioBinded);
				adapter.setUserClickListener(presenter::onUserClick);
				adapter.setPodcastClickListener(presenter::onPodcastClick);
				adapter.setItemClickListener(presenter::onBestResultClick);
				adapter.setDownloadIconClickListener(presenter::onBestResultDownloadClick);
				adapter.setShowMoreIconClickListener(presenter::onBestResultShowMoreClick);
				adapter.setFavoriteIconClickListener(presenter::onBestResultFavoriteClick);
				adapter.setPlayIconClickListener(presenter::onBestResultPlayClick);
				adapter.setShareIconClickListener(presenter::onBestResultShareClick);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("main_result");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			// The main result header has no secondary action.
			return null;
		}

		@Override
		public void onSecondaryHeaderClick()
		{
		}
	}

	/**
	 * Recent searches reuse the whole best-result adapter setup. Only the header texts change, and
	 * the secondary header becomes a clear action.
	 */
	public class SearchHistorySection extends BestResultSection
	{
		private SearchHistorySection(@NonNull List<Object> bestResults, boolean isNewExperience, boolean isOffline)
		{
			super(bestResults, isNewExperience, isOffline);
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("recent_recent");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("limpar");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			// Clearing the history is left entirely to the presenter.
			presenter.onClearSearchHistoryClick();
		}
	}

	/**
	 * Podcast section. It uses the podcast menu options in both online and offline mode.
	 */
	public class PodcastSection implements SearchSection
	{
		private SearchPodcastAdapter adapter;
		private final List<Podcast> podcasts;
		private final MenuOptions menuOptions;
		private final boolean isOffline;

		private PodcastSection(@NonNull List<Podcast> podcasts, boolean isNewExperience, boolean isOffline)
		{
			this.podcasts = podcasts;
			this.isOffline = isOffline;
			this.menuOptions = MenuOptions.getPodcastMenuOptions(isLandScape());
		}

		@NonNull
		@Override
		public RecyclerView.Adapter getAdapter()
		{
			if (adapter == null)
			{
				adapter = new SearchPodcastAdapter(podcasts, menuOptions);
				adapter.setItemClickListener(presenter::onPodcastClick);
			}
			return adapter;
		}

		@Nullable
		@Override
		public RecyclerView.ItemDecoration getDecoration()
		{
			return sectionsDecoration;
		}

		@Nullable
		@Override
		public String getMainHeaderText()
		{
			return mApaManager.getMetadata().getString("tab_podcasts");
		}

		@Nullable
		@Override
		public String getSecondaryHeaderText()
		{
			return mApaManager.getMetadata().getString("see_more");
		}

		@Override
		public void onSecondaryHeaderClick()
		{
			presenter.onSectionShowMoreClick(23);
		}
	}

	/**
	 * Returns the fragment itself, so every adapter given this listener reports openings to
	 * onMenuOpened.
	 */
	private MenuOptionsAbstractAdapter.MenuOpenListener getMenuOpenListener() {
		return this;
	}

	/**
	 * When one adapter opens a row menu, each other MenuOptionsAbstractAdapter in the current
	 * sections is told to close its menu. The opening adapter is skipped by identity. Sections
	 * whose adapter is not of that type are ignored.
	 */
	@Override
	public void onMenuOpened(MenuOptionsAbstractAdapter adapter, int position) {
		for (SearchSection section : sections) {
			RecyclerView.Adapter mAdapter = section.getAdapter();
			if (mAdapter instanceof MenuOptionsAbstractAdapter && mAdapter != adapter) {
				((MenuOptionsAbstractAdapter) mAdapter).closeMenu();
			}
		}
	}

	/**
	 * Hides the profile action each time the menu is prepared. The null check covers a menu that
	 * lacks that item.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		final MenuItem profileMenuItem = menu.findItem(R.id.action_profile);
		if (profileMenuItem != null)
		{
			profileMenuItem.setVisible(false);
		}
	}

	/**
	 * MAIN_ORDERED always queues delivery on the main thread, even when the event is posted from
	 * it, so these download handlers never run inside the poster's own call.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void freeDownlad (FreeDownload event)
	{
		onDownloadStateChange(event.getId());
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void deleteDownload (DeletePhonogram event)
	{
		onDownloadStateChange(event.getPhonogram_id());
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void queueDownload(QueueDownload event)
	{
		onDownloadStateChange(event.getId());
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void finishDownload(FinishDownload event)
	{
		onDownloadStateChange(event.getPhonogramId().intValue());
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void startDownload (StartDownload event)
	{
		onDownloadStateChange ( event.getPhonogramId().intValue() );
	}

	/**
	 * Plain MAIN delivery runs at once when the event is posted on the main thread, and is
	 * otherwise handed to the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void takeDown (TakeDownPhonogram event)
	{
		onDownloadStateChange(event.getPhonogramId().intValue());
	}

	/**
	 * Icons are first all shown, then hideToolbarIcons(2) runs only when offline. This way each
	 * resume reflects the current offline state instead of an earlier hide.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(uiCallback != null)
		{
			uiCallback.showToolbarIcons();
			if(isOffline())
			{
				uiCallback.hideToolbarIcons(2);
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Closes the soft keyboard so it is not left open once this screen stops.
		Util.hideKeyboard(getContext(), searchView);
	}

	/**
	 * The started phonogram's id is converted to a string and handled exactly like an
	 * UpdateRadioPlaying event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void startPlay(StartPlay event){
		setPlayingRadioId(String.valueOf(event.getPhonogram_id()));}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateRadioPlaying(UpdateRadioPlaying event) {
		setPlayingRadioId(event.getRadioId());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Saved state is present only on recreation, for example after rotation, so this flag is
		// false on a first open.
		didChangeConfigurations = savedInstanceState != null;
		sectionsDecoration = new MarginDecoration(getContext(),
				R.dimen.imu_normalSize_8dp, R.dimen.imu_normalSize_0dp, RecyclerView.VERTICAL);
		NewSearchPredictiveModel model = new NewSearchPredictiveModel(getContext());
		// Presenter and model are created before any view exists. onViewCreated later wires the
		// presenter to the search view and notifies it.
		presenter = new NewSearchPredictivePresenter(this, model);
		// Paired with the unregister at the start of onDestroy, so events reach the fragment from
		// creation until destruction.
		BusProvider.getInstance().register(this);
	}

	public NewSearchPredictiveFragment()
	{
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.search_predictive_new, container, false);
		rootView = view;
		mainContent = view.findViewById(R.id.main_content);
		searchView = view.findViewById(R.id.search_view);
		// Setting iconified and then turning off iconified-by-default leaves the search field
		// expanded instead of collapsed to an icon.
		searchView.setIconified(true);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(mApaManager.getMetadata().getString("message_hint_busca"));
		emptySearchLayout = view.findViewById(R.id.empty_search_layout);
		emptySearchTitle = view.findViewById(R.id.empty_search_title);
		emptySearchSubtitle = view.findViewById(R.id.empty_search_subtitle);
		progressBar = view.findViewById(R.id.lnt_aguarde);

		// The search view's inner text field is looked up by id so its text and hint colours can
		// be set.
		SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(com.facebook.R.id.search_src_text);
		searchAutoComplete.setTextColor(ContextCompat.getColor(getContext(), R.color.color_neutral_cero));
		searchAutoComplete.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_neutral_cuatrocientos));

		sectionRecycler = view.findViewById(R.id.section_recycler);
		// Sections stack vertically in one list, with a separate outer decoration from the one
		// shared by the sections.
		sectionRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

		sectionRecycler.addItemDecoration(new MarginDecoration(getContext(),
				R.dimen.imu_normalSize_0dp, R.dimen.imu_normalSize_15dp, RecyclerView.VERTICAL));

		return view;
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setTitle("");
		// The presenter is the query listener, so typed and submitted queries go to it.
		// presenter.onViewCreated runs only after that listener is attached.
		searchView.setOnQueryTextListener(presenter);
		presenter.onViewCreated();

		setupListeners();
	}

	private void setupListeners()
	{
		// Bound to the view lifecycle, so the listener is dropped when the view is destroyed and
		// registered again on the next onViewCreated. A delete result from the album options
		// dialog calls presenter.onDeleteAlbum.
		getParentFragmentManager().setFragmentResultListener("album_option_dialog_delete", getViewLifecycleOwner(),
				(requestKey, result) -> presenter.onDeleteAlbum());
	}

	/**
	 * Reads the query once and removes it from the arguments. A later call, such as after
	 * returning to this screen, gets null, so the deep link is not replayed.
	 */
	@Nullable
	@Override
	public String getDeeplinkQuery()
	{
		String query = null;
		if(getArguments() != null)
		{
			query = getArguments().getString("searchTrack");
			getArguments().remove("searchTrack");
		}
		return query;
	}

	@Override
	public void onDestroy()
	{
		BusProvider.getInstance().unregister(this);
		// Tells the presenter whether the activity is only being recreated for a configuration
		// change. The value is false when the fragment has no activity.
		boolean changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
		presenter.onDestroy(changingConfigurations);
		super.onDestroy();
	}

	/**
	 * Swaps in newly built sections, attaches a fresh SearchSectionAdapter over them and restores
	 * the last scroll position.
	 */
	@Override
	public void showResults(@NonNull NewSearchPredictiveResults results, @NonNull Set<String> listOfLabelsToShow, boolean showMoreEnabled, boolean offline)
	{
		sectionRecycler.setVisibility(View.VISIBLE);
		emptySearchLayout.setVisibility(View.GONE);
		sections = getSections(results, listOfLabelsToShow, showMoreEnabled, offline);
		SearchSectionAdapter adapter = new SearchSectionAdapter(sections);
		sectionRecycler.setAdapter(adapter);
		restoreRecycler();
	}

	@Override
	public void showSearchHistory(List<Object> searchResults, boolean showMoreEnabled, boolean offline)
	{
		sectionRecycler.setVisibility(View.VISIBLE);
		emptySearchLayout.setVisibility(View.GONE);
		// The history view always replaces what was shown with a single history section.
		sections.clear();
		sections.add(new SearchHistorySection(searchResults, showMoreEnabled, offline));
		SearchSectionAdapter adapter = new SearchSectionAdapter(sections);
		sectionRecycler.setAdapter(adapter);
		restoreRecycler();
	}

	@Override
	public void showGenres(Genre[] genres)
	{
		// Null or empty input leaves the screen unchanged. Otherwise the genre section is appended
		// to the sections already present, for example after the history, and a new adapter covers
		// the whole list.
		if (genres != null && genres.length > 0)
		{
			sectionRecycler.setVisibility(View.VISIBLE);
			emptySearchLayout.setVisibility(View.GONE);
			sections.add(new GenreSection(genres, this::onSuccess));
			SearchSectionAdapter adapter = new SearchSectionAdapter(sections);
			sectionRecycler.setAdapter(adapter);
			restoreRecycler();
		}
	}

	/**
	 * Builds the recommendation Genre from the clicked genre's alias and name, then opens home
	 * with it under home_genre.
	 */
	public void onSuccess(@NonNull Genre genre)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable("home_genre", new com.alrarix.recommendation.model.Genre(genre.getGenreAlias(), genre.getGenreName(), ""));
		navigateTo(RootNavigation.HOME, bundle);
	}

	@Override
	public void showNoResultsFoundView()
	{
		// clearResults runs first, detaching the adapter and emptying sections before the
		// no-results texts appear.
		clearResults();
		sectionRecycler.setVisibility(View.GONE);
		emptySearchLayout.setVisibility(View.VISIBLE);
		emptySearchTitle.setText(mApaManager.getMetadata().getString("title_no_result_search"));
		emptySearchSubtitle.setText(mApaManager.getMetadata().getString("subtitle_no_result_search"));
	}

	@Override
	public void showEmptySearchView()
	{
		// Same steps as the no-results view, but with the empty-search title and subtitle.
		clearResults();
		sectionRecycler.setVisibility(View.GONE);
		emptySearchLayout.setVisibility(View.VISIBLE);
		emptySearchTitle.setText(mApaManager.getMetadata().getString("busca_empty_title"));
		emptySearchSubtitle.setText(mApaManager.getMetadata().getString("busca_empty_subtitle"));
	}

	@Override
	public void clearResults()
	{
		// The recycler loses its adapter, then sections empties, so update methods that walk
		// sections afterwards find nothing to refresh.
		sectionRecycler.setAdapter(null);
		sections.clear();
	}

	@Override
	public void setQuery(@NonNull String query, boolean submit)
	{
		// With submit true the search view submits the query, which reaches the presenter as its
		// query listener.
		searchView.setQuery(query, submit);
	}

	@Override
	public void showDetailPodcast(@NonNull Podcast podcast)
	{
		Bundle bundle = new Bundle();
		// The podcast is stored under Podcast.getID(), with cachePSort set to true for the detail
		// screen.
		bundle.putParcelable(Podcast.getID(), podcast);
		bundle.putBoolean("cachePSort", true);
		navigateTo(RootNavigation.PODCAST_DETAIL, bundle);
	}

	@Override
	public void showSearchDetail(int type, @NonNull String query)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("query", query);

		navigateTo(RootNavigation.SEARCH_DETAIL, bundle);

		// After navigating, the flag is written into this fragment's arguments, creating a Bundle
		// if none exists. When the fragment shows again, isFromBackNavigation() then reports true.
		if(getArguments() == null)
			setArguments(new Bundle());

		getArguments().putBoolean("isFromBackNavigation", true);
	}

	@Override
	public void setPlayingRadioId(String radioId)
	{
		// Only radio and multi-type adapters receive the id. getAdapter builds an adapter for any
		// section that has none yet.
		for (SearchSection searchSection : sections)
		{
			if (searchSection.getAdapter() instanceof RadioSearchAdapter) {
				((RadioSearchAdapter) searchSection.getAdapter()).setPlayingRadioId(radioId);
			}
			else if (searchSection.getAdapter() instanceof SearchMultiTypeAdapter)
			{
				((SearchMultiTypeAdapter) searchSection.getAdapter()).setPlayingRadioId(radioId);
			}
		}
	}

	@Override
	public void updateRadio(Radio radio)
	{
		// Does not target a single row: every radio or multi-type adapter redraws its full data
		// set.
		for (SearchSection searchSection : sections)
		{
			if (searchSection.getAdapter() instanceof RadioSearchAdapter) {
				searchSection.getAdapter().notifyDataSetChanged();
			} else if (searchSection.getAdapter() instanceof SearchMultiTypeAdapter) {
				searchSection.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void updateArtists()
	{
		// Same pattern for artists: artist and multi-type adapters each redraw fully.
		for (SearchSection searchSection : sections)
		{
			if (searchSection.getAdapter() instanceof ArtistAdapter) {
				searchSection.getAdapter().notifyDataSetChanged();
			} else if (searchSection.getAdapter() instanceof SearchMultiTypeAdapter) {
				searchSection.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showPossiblePaymentAlert(@NonNull GenericCallback<Boolean> callback)
	{
		// Shows the roaming dialog, passes the caller's callback to it and tags it with the
		// dialog's simple class name.
		RoamingDialog.Companion.newInstance("selectedRadioKey", callback)
				.show(getParentFragmentManager(), RoamingDialog.class.getSimpleName());
	}

	@Override
	public boolean shouldShowRoamingAlert(String selectedRadioKey)
	{
		// The decision is delegated to AlertZeroConfig with the given key. requireContext throws
		// if the fragment is not attached.
		return AlertZeroConfig.Companion.shouldShowRoamingAlert(selectedRadioKey, requireContext());
	}

	@Override
	public void updateArtist(ArtistVO artist)
	{
		// Unlike updateArtists, this passes the changed artist to each artist or multi-type
		// adapter's update instead of redrawing everything.
		for (SearchSection searchSection : sections)
		{
			if (searchSection.getAdapter() instanceof ArtistAdapter)
				((ArtistAdapter) searchSection.getAdapter()).update(artist);
			else if (searchSection.getAdapter() instanceof SearchMultiTypeAdapter)
				((SearchMultiTypeAdapter) searchSection.getAdapter()).update(artist);
		}
	}

	@Override
	public void clearSearchViewFocus()
	{
		// Moving focus to the main content takes it off the search view.
		mainContent.requestFocus();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DeletePlaylistFromDialog event)
	{
		// A playlist deleted from a dialog is removed through the presenter using the event's
		// playlist id.
		presenter.removePlaylist(event.getPlaylistId());
	}

	@Override
	public RecyclerView getRecyclerView()
	{
		return sectionRecycler;
	}

	@Override
	public void restoreRecycler()
	{
		// Runs after each new section adapter is set, putting back the last saved list position.
		super.restoreLastPositionRecyclerview();
	}

	@Override
	public void showInternalLoading()
	{
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideInternalLoading()
	{
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean didChangeConfigurations()
	{
		// Fixed in onCreate from whether saved state was present.
		return didChangeConfigurations;
	}

	@Override
	public boolean isFromBackNavigation()
	{
		// False when there are no arguments or showSearchDetail never set the flag.
		boolean result = false;
		if(getArguments() != null)
		{
			result = getArguments().getBoolean("isFromBackNavigation", false);
		}
		return result;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		// Inflates the search options menu; onPrepareOptionsMenu then hides the profile item from
		// it.
		inflater.inflate(R.menu.view_search_predictive_options_menu, menu);
	}

	/**
	 * Picks what to refresh from the section types shown. A history section posts
	 * presenter.showSearchHistoryIfExists to a Handler on the current thread's looper, so it runs
	 * later rather than inside the loop. Any track, album or playlist section leads to one
	 * presenter.refreshSearch after the loop. For example, sections [best result, tracks, albums]
	 * call refreshSearch once, and a best result alone triggers nothing.
	 */
	@Override
	public void refreshSearch()
	{
		boolean refreshSearch = false;
		for(SearchSection section : sections)
		{
			if(section instanceof SearchHistorySection)
			{
				new Handler().post(() -> presenter.showSearchHistoryIfExists());
			} else if (section instanceof TrackSection || section instanceof AlbumSection || section instanceof PlaylistSection)
			{
				refreshSearch = true;
			}
		}

		if(refreshSearch)
		{
			presenter.refreshSearch();
		}
	}
}
