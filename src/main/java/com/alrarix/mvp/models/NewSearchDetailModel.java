/*
 * Runs a search limited to one content type and caches the last result in a process-wide static so
 * that returning to the screen does not repeat the request. The constructor compares the new query
 * and type with the cached ones and drops the cache when they differ. requestSearch then serves
 * the cached result, or searches the local download database when offline, or sends a predictive
 * search request online; both fresh paths store query, type and results together before calling
 * back.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewSearchDetailMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.NewSearchPredictiveTask;
import com.alrarix.models.NewSearchPredictiveResults;

public class NewSearchDetailModel extends BaseSearchModel implements NewSearchDetailMVP.Model
{

	private final Context context;
	private final String query;
	private final int searchType;
	private DbInterface dbInterface;


	public NewSearchDetailModel( Context context, int searchType, @NonNull String query )
	{
		super( context );
		this.context = context;
		this.searchType = searchType;
		this.query = query;

		this.dbInterface = DbInterfaceImpl.getInstance();

		clearCacheIfNecessary();
	}


	@NonNull
	@Override
	public String getSearchTerm()
	{
		// Example: query "rock" with type 0 gives "\"rock\" " + the search_term_in text + " " +
		// the songs tab text.
		return "\"" + query + "\" " + getApaText( "search_term_in" ) + " " + getSearchTypeString();
	}


	@NonNull
	@Override
	public String getSearchTypeString()
	{
		// Type codes map to tab titles; unknown codes give "".
		switch( searchType )
		{
		case 0:
			return getApaText( "tab_musicas" );
		case 1:
			return getApaText( "tab_playlist" );
		case 2:
			return getApaText( "tab_albuns" );
		case 3:
			return getApaText( "tab_artistas" );
		case 5:
			return getApaText( "tab_users" );
		case 21:
			return getApaText( "imu_tab_radios_title" );
		case 23:
			return getApaText( "tab_podcasts" );
		default:
			return "";
		}
	}


	private void clearCacheIfNecessary()
	{
		Cache cache = Cache.instance;

		// Nothing is cached yet, so there is nothing to compare.
		if( cache == null ) { return; }

		String lastQuery = cache.query;
		int lastSearchType = cache.searchType;

		// A cache with a null query is kept unless the type differs; e.g. cached "rock"/type 0 is
		// cleared by "rock"/type 3 or by "jazz"/type 0.
		if( lastSearchType != searchType || ( lastQuery != null && !lastQuery.equals( query ) ) )
		{
			clearCache();
		}
	}


	@Override
	public void requestSearch( GenericCallback< NewSearchPredictiveResults > onRequestSuccess, ErrorCallback onRequestError )
	{
		NewSearchPredictiveResults cache = Cache.getInstance().results;
		if( cache != null )
		{
			onRequestSuccess.onSuccess( cache );
		}
		else if( isOffline() )
		{
			requestSearchOffline( onRequestSuccess, onRequestError );
		}
		else
		{
			requestSearchOnline( onRequestSuccess, onRequestError );
		}
	}


	private boolean isValidNewSearch( NewSearchPredictiveResults results )
	{
		// An offline result counts only if it has playlists, albums, artists, podcasts or tracks.
		return results.getPlaylists().size() > 0 || results.getAlbums().size() > 0 || results.getArtists().size() > 0 ||
				results.getPodcasts().size() > 0 || results.getTracks().size() > 0;
	}


	private void requestSearchOnline( GenericCallback< NewSearchPredictiveResults > callback, ErrorCallback onRequestError )
	{
		NewSearchPredictiveTask task = new NewSearchPredictiveTask( context );

		task.setQuery( query );
		// Only the selected type gets the see-all limit; the other types are asked for 0 results.
		int maxResults = ApaManager.getInstance().getMetadata().getSearchConfig().getSeeAllSearch();
		task.setMaxBestResults( 0 );
		task.setMaxResultsUsers( searchType == 5 ? maxResults : 0 );
		task.setMaxResultsRadios( searchType == 21 ? maxResults : 0 );
		task.setMaxResultsAlbums( searchType == 2 ? maxResults : 0 );
		task.setMaxResultsArtist( searchType == 3 ? maxResults : 0 );
		task.setMaxResultsTracks( searchType == 0 ? maxResults : 0 );
		task.setMaxResultsPlaylist( searchType == 1 ? maxResults : 0 );

		task.setOnRequestSuccess( results -> {
			// Query, results and type are saved together so clearCacheIfNecessary can match them
			// on the next visit.
			Cache.getInstance().query = query;
			Cache.getInstance().results = results;
			Cache.getInstance().searchType = searchType;

			callback.onSuccess( results );
		} );

		task.setOnRequestFailed( onRequestError::onError );

		sendRequest( task );
	}


	private void requestSearchOffline(
			GenericCallback< NewSearchPredictiveResults > onRequestSuccess,
			ErrorCallback onRequestError
	)
	{
		dbInterface.getSearchByType( query, searchType, ApaManager.getInstance().getMetadata().getSearchConfig(), result -> {
			if( isValidNewSearch( result ) )
			{
				Cache.getInstance().query = query;
				Cache.getInstance().results = result;
				Cache.getInstance().searchType = searchType;

				onRequestSuccess.onSuccess( result );
			}
			else
			{
				// An empty offline result is reported as an error and is not cached.
				onRequestError.onError( new Exception() );
			}
		} );
	}


	@Override
	public void clearCache()
	{
		if( Cache.instance == null ) { return; }

		// Dropping the instance makes the next getInstance start empty, so the next request
		// fetches again.
		Cache.instance.results = null;
		Cache.instance.query = null;
		Cache.instance = null;
	}


	@Override
	public int getSearchType()
	{
		return searchType;
	}


	/**
	 * Single shared cache for the last search; getInstance creates it lazily.
	 */
	public static class Cache
	{

		@Nullable
		static Cache instance;
		@Nullable
		NewSearchPredictiveResults results;
		@Nullable
		String query;
		int searchType;


		@NonNull
		public static Cache getInstance()
		{
			if( instance == null ) { instance = new Cache(); }

			return instance;
		}


		private Cache() { }

	}
}
