/*
 * Reads search settings from the object getCountryJSON returns and copies them into a new
 * SearchConfig. Each size setting sits in its own nested object under a "size" key and is read
 * through optObject, so an absent object yields the fallback value. The priority lists keep
 * first-seen order and drop repeats. With no object, the untouched SearchConfig is returned.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.SearchConfig;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfigParser extends AbstractParser<SearchConfig>
{
    public SearchConfigParser(final String ct)
    {
        super(ct);
    }

    @Override
    public SearchConfig parse(final String response) throws JSONException
    {
        final JSONObject countryJson = getCountryJSON(response);
        final SearchConfig config = new SearchConfig();

        // With no object, the config keeps whatever values the SearchConfig constructor sets.
        if (countryJson != null)
        {
            try
            {
                //Enable or Disable
                final JSONObject enablePredictiveSearch = optObject(countryJson, "predictiveSearch");
                // Predictive search stays enabled unless "enabled" is present and false; a missing
                // "predictiveSearch" object also leaves it enabled.
                final boolean enablePS = enablePredictiveSearch.optBoolean("enabled", true);
                config.setEnabled(enablePS);

                //Size Response
                final JSONObject sizeTracks = optObject(countryJson, "sizeTracks");
                // Example: {"sizeTracks":{"size":10}} gives 10, while a missing object or key
                // gives 4, and the same holds for the size settings below.
                final int tracks = sizeTracks.optInt("size", 4);
                config.setMaxTracks(tracks);

                final JSONObject sizeArtists = optObject(countryJson, "sizeArtists");
                final int artists = sizeArtists.optInt("size", 4);
                config.setMaxArtists(artists);

                final JSONObject sizeAlbums = optObject(countryJson, "sizeAlbums");
                final int albums = sizeAlbums.optInt("size", 4);
                config.setMaxAlbums(albums);

                final JSONObject sizePlaylists = optObject(countryJson, "sizePlaylists");
                final int playlists = sizePlaylists.optInt("size", 4);
                config.setMaxPlaylists(playlists);

                final JSONObject sizeRadios = optObject(countryJson, "sizeRadios");
                final int radios = sizeRadios.optInt("size", 4);
                config.setMaxRadios(radios);

                final JSONObject sizePodcats = optObject(countryJson, "sizePodcast");
                final int podcast = sizePodcats.optInt("size", 4);
                config.setMaxPodcats(podcast);

                final JSONObject sizeUsers = optObject(countryJson, "sizeUsers");
                final int users = sizeUsers.optInt("size", 4);
                config.setMaxUsers(users);

                final JSONObject maxRecentSearch = optObject(countryJson, "maxRecentSearch");
                final int recentSearches = maxRecentSearch.optInt("size", 4);
                config.setMaxRecentSearches(recentSearches);

                // This setting falls back to 200 rather than 4.
                final JSONObject sizeSeeAllTracks = optObject(countryJson, "seeAllSearch");
                final int seeAllTracks = sizeSeeAllTracks.optInt("size", 200);
                config.setSeeAllSearch(seeAllTracks);

                // Unlike the sizes, "searchPriority" is required: getJSONArray throws
                // JSONException when it is missing or not an array, and that exception leaves
                // parse because only NullPointerException is caught.
                final JSONArray priority = countryJson.getJSONArray("searchPriority");
                //Si c se agregan prioridades con un String(prioridad repetida) entonces la prioridad se pierde
                Set<String> list = new LinkedHashSet<>();

                // The LinkedHashSet keeps first-occurrence order and drops repeats, so
                // ["a","b","a"] becomes [a, b].
                for (int i = 0; i < priority.length(); i++)
                {
                    list.add(priority.getString(i));
                }

                config.setSearchPriority(list);

                // The assistant list is optional and is set only when the key exists; otherwise
                // SearchConfig keeps its own value.
                if (countryJson.has("assistantSearchPriority"))
                {
                    final JSONArray priorityAssistant = countryJson.getJSONArray("assistantSearchPriority");
                    //Si c se agregan prioridades con un String(prioridad repetida) entonces la prioridad se pierde
                    Set<String> listAssistant = new LinkedHashSet<>();

                    for (int i = 0; i < priorityAssistant.length(); i++)
                    {
                        listAssistant.add(priorityAssistant.getString(i));
                    }

                    config.setAssistantSearchPriority(listAssistant);
                }
            } catch(NullPointerException e) {
                // The exception is logged, not rethrown, so the config is returned with whatever
                // fields were set before it.
                GeneralLog.logException(e);
            }
        }

        return config;
    }

    /**
     * Returns the nested object for key, or an empty JSONObject when the key is absent or not an
     * object, so the optInt and optBoolean calls above never receive null.
     */
    private static JSONObject optObject(final JSONObject json, final String key)
    {
        final JSONObject value = json.optJSONObject(key);
        return value != null ? value : new JSONObject();
    }
}
