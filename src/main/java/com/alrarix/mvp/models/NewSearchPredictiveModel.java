/*
 * Backs the predictive search screen. Offline, requestSearch asks the local database; online, it
 * sends the query through one reused NewSearchPredictiveTask, but only after 500 ms and only if no
 * newer query arrived. Results with content are written to the process-wide Cache singleton, which
 * getCachedQuery and getCachedResults read and clearCache drops. Each online search starts or
 * replaces a SearchEvent interaction in InteractionsManager and ends it on success, empty answer
 * or failure. Genres come from the genre repository with the "general" alias removed.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.downloads.DbInterface;
import com.alrarix.downloads.DbInterfaceImpl;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewSearchPredictiveMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.tasks.NewSearchPredictiveTask;
import com.alrarix.models.Genre;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.ParamComerciales;
import com.alrarix.models.SearchConfig;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.repository.GenreRepositoryImpl;
import com.alrarix.repository.interfaces.GenreRepository;
import com.alrarix.utils.BackgroundUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewSearchPredictiveModel extends BaseSearchModel implements NewSearchPredictiveMVP.Model {
    private final Context context;
    private final DbInterface dbInterface;
    private final NewSearchPredictiveTask searchTask;
    /**
     * Latest query handed to sendRequestDelayed. A delayed send goes out only while its query
     * still equals this value, and cancelPendingRequests sets it to null.
     */
    private String enqueuedQuery;
    /**
     * Set only by saveLastQuery; requestSearch never updates it.
     */
    private String lastQuery;

    final GenreRepositoryImpl mGenreRepository;

    public NewSearchPredictiveModel(Context context) {
        super(context);

        this.context = context;

        this.dbInterface = DbInterfaceImpl.getInstance();

        // One task serves every online search. requestSearch overwrites its query and both
        // callbacks each time, so only the latest callbacks are live.
        searchTask = new NewSearchPredictiveTask(context);

        SearchConfig searchConfig = ApaManager.getInstance().getMetadata().getSearchConfig();
        // Without a search config in the metadata, a default SearchConfig supplies the per-section
        // limits.
        if (searchConfig == null)
            searchConfig = new SearchConfig();

        ParamComerciales paramComerciales =
                ApaManager.getInstance().getMetadata().getParamComerciales();

        // True only when commercial parameters exist and getShowRadiosMenu is "true" in any letter
        // case; a null or other string gives false.
        boolean showRadiosMenu = paramComerciales != null && Boolean.parseBoolean(paramComerciales.getShowRadiosMenu());

        searchTask.setMaxResultsUsers(searchConfig.getMaxUsers());
        // With the radios menu hidden, the task is told to return no radios at all.
        searchTask.setMaxResultsRadios(showRadiosMenu ? searchConfig.getMaxRadios() : 0);
        searchTask.setMaxResultsAlbums(searchConfig.getMaxAlbums());
        searchTask.setMaxResultsArtist(searchConfig.getMaxArtists());
        searchTask.setMaxResultsTracks(searchConfig.getMaxTracks());
        searchTask.setMaxResultsPlaylist(searchConfig.getMaxPlaylists());

        mGenreRepository = new GenreRepositoryImpl(context);
    }

    /**
     * Marks the search as not served from cache, then ends and reports it. If no SearchEvent is
     * running, both calls only log.
     */
    private static void endInteraction(Context context) {
        InteractionsManager.getInstance(context).addInteractionAttribute(
                InteractionsManager.Interaction.SearchEvent,
                InteractionsManager.Attribute.UsedCache , false);

        InteractionsManager.getInstance(context).endInteraction(
                InteractionsManager.Interaction.SearchEvent
        );
    }

    /**
     * True when at least one of playlists, albums, artists, podcasts or tracks is non-empty. Users
     * and radios are not checked, so a result holding only users counts as no result.
     */
    private boolean isValidNewSearch(NewSearchPredictiveResults results) {
        return results.getPlaylists().size() > 0
                || results.getAlbums().size() > 0
                || results.getArtists().size() > 0
                || results.getPodcasts().size() > 0
                || results.getTracks().size() > 0;
    }

    /**
     * Debounce example: "a" at 0 ms, then "ab" at 200 ms. enqueuedQuery becomes "ab", the runnable
     * for "a" fires at 500 ms, fails the check and sends nothing, and "ab" is sent at 700 ms.
     */
    private void sendRequestDelayed(String query, NewSearchPredictiveTask requestTask) {
        enqueuedQuery = query;
        // Only the latest query is sent once the delay has passed
        BackgroundUtil.runOnUiThread(() -> {
            if (query.equals(enqueuedQuery))
                sendRequest(requestTask);
        }, 500L);
    }

    @Override
    public void cancelPendingRequests() {
        super.cancelPendingRequests();
        // A runnable still waiting then fails its check, since query.equals(null) is false.
        enqueuedQuery = null;
    }

    @Override
    public void clearCache() {
        // Clears the fields and drops the instance, so the next getInstance builds a new, empty
        // Cache.
        if (Cache.instance == null) return;
        Cache.instance.query = null;
        Cache.instance.results = null;
        Cache.instance = null;
    }

    @Override
    public void requestSearch(String query,
                              GenericCallback<NewSearchPredictiveResults> successCallback,
                              ErrorCallback errorCallback) {

        // The offline path sets up no interaction and no delay. It passes the metadata's search
        // config as it is, without the default the constructor uses.
        if (isOffline()) {
            dbInterface.getSearch(query, ApaManager.getInstance().getMetadata().getSearchConfig(), searchResult -> {
                if (isValidNewSearch(searchResult)) {
                    Cache.getInstance().query = query;
                    Cache.getInstance().results = searchResult;
                    successCallback.onSuccess(searchResult);
                } else
                    errorCallback.onError(new Exception());
            });
        } else {
            // Each keystroke resets the SearchEvent start time, so the measured time runs from the
            // latest query.
            startOrReplaceInteraction(context);
            // Drops any delayed send of an earlier query before the shared task is set up again.
            cancelPendingRequests();
            searchTask.setQuery(query);
            searchTask.setOnRequestSuccess(requestResult -> {
                // An answer with nothing in it reports an error, as offline, so the screen shows
                // its no-results view.
                if (requestResult.isEmpty()) {
                    errorCallback.onError(new Exception());
                    endInteraction(context);
                    return;
                }
                // The cache is written before the callback, so a caller reading getCachedResults
                // inside onSuccess sees these results.
                Cache.getInstance().query = query;
                Cache.getInstance().results = requestResult;
                successCallback.onSuccess(requestResult);
                endInteraction(context);
            });
            searchTask.setOnRequestFailed(throwable -> {
                errorCallback.onError(throwable);
                endInteraction(context);
            });
            // Query and callbacks must already be set, because the task is only sent when the 500
            // ms delay has passed.
            sendRequestDelayed(query, searchTask);
        }
    }

    private static void startOrReplaceInteraction(Context context) {
        InteractionsManager.getInstance(context).startOrReplaceInteraction(
                InteractionsManager.Interaction.SearchEvent
        );
    }

    @Nullable
    @Override
    public String getCachedQuery() {
        return Cache.getInstance().query;
    }

    @Nullable
    @Override
    public NewSearchPredictiveResults getCachedResults() {
        return Cache.getInstance().results;
    }

    @Override
    public void getGenres(@NonNull final GenericCallback<Genre[]> genresCallback) {
        mGenreRepository.getGenres(false, new GenreRepository.GenresCallback() {
            @Override
            public void onSuccess(Genre[] genres) {
                List<Genre> genreList = new ArrayList<>();
                for (Genre genre : genres) {
                    // Constant-first equals keeps genres whose alias is null instead of throwing.
                    if (!"general".equals(genre.getGenreAlias())) {
                        genreList.add(genre);
                    }
                }

                genresCallback.onSuccess(genreList.toArray(new Genre[]{}));
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are reported as success with an empty array, so callers never receive a
                // genre error.
                genresCallback.onSuccess(new Genre[]{});
            }
        });
    }

    @Override
    public String getLastQuery() {
        return lastQuery;
    }

    @Override
    public Set<String> getSectionOrder() {
        // Returns the metadata's priority set as it is, with no default SearchConfig here.
        return ApaManager.getInstance().getMetadata().getSearchConfig().getSearchPriority();
    }

    @Override
    public void saveLastQuery(String query) {
        this.lastQuery = query;
    }

    /**
     * Lazily created static singleton shared by every instance of this model. Its package-private
     * fields are written directly by the model.
     */
    public static class Cache {
        @Nullable
        static Cache instance;

        @NonNull
        public static Cache getInstance() {
            if (instance == null) {
                instance = new Cache();
            }
            return instance;
        }

        private Cache() { }

        @Nullable
        NewSearchPredictiveResults results;

        @Nullable
        String query;
    }
}
