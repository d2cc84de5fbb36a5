/*
 * Turns a predictive-search JSON response into NewSearchPredictiveResults. parse extracts
 * response.prediction once and passes it to a getter for each category: tracks, playlists, albums,
 * artists, radios, users and podcasts. Each getter uses getArray to reach the nested
 * plural.singular array, then maps every element with a type-specific JSONArray overload. If
 * prediction is not an object, every category comes back empty, because getArray treats a null
 * prediction as missing. Best results reuse the same array mappers, so a bestresults entry is
 * built exactly like the matching category list.
 */
package com.alrarix.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.BestResult;
import com.alrarix.models.NewSearchPredictiveResults;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Podcast;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.draralor.imk.gson.GsonSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchPredictiveParser extends AbstractParser<NewSearchPredictiveResults> {

    public NewSearchPredictiveParser() {
    }

    /**
     * Returns null when response.prediction holds something other than an object, such as an array
     * or a string, so every caller must accept a null prediction. A missing "response" or
     * "prediction" key still throws a JSONException.
     */
    @Nullable
    private static JSONObject getPredictionObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject.getJSONObject("response").get("prediction") instanceof JSONObject) {
            return jsonObject.getJSONObject("response").getJSONObject("prediction");
        }

        return null;
    }

    @NonNull
    private static List<TrackVO> getTracks(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "tracks", "track");
        return getTracks(array);
    }

    /**
     * For example, index "tracks" and subindex "track" read prediction.tracks.track. A null
     * prediction, a missing outer key or a missing inner key yields a new empty array, so the
     * mappers loop zero times. An outer value that is present but is not an object makes
     * getJSONObject throw.
     */
    @NonNull
    private static JSONArray getArray(final JSONObject prediction, final String index, final String subindex) throws JSONException {
        if (prediction != null
                && prediction.has(index)
                && prediction.getJSONObject(index).has(subindex)) {
            return prediction.getJSONObject(index).getJSONArray(subindex);
        }
        return new JSONArray();
    }

    @NonNull
    private static List<PlaylistVO> getPlaylists(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "playlists", "playlist");
        return getPlaylists(array);
    }

    @NonNull
    private static List<AlbumVO> getAlbums(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "albums", "album");
        return getAlbums(array);
    }

    @NonNull
    private static List<ArtistVO> getArtists(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "artists", "artist");
        return getArtists(array);
    }

    /**
     * Every album needs id, title, image, track_quantity and a talent array. Any missing key
     * throws a JSONException, which aborts the whole parse.
     */
    @NonNull
    private static List<AlbumVO> getAlbums(final JSONArray array) throws JSONException {

        final List<AlbumVO> albums = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            final JSONObject objAlbum = array.getJSONObject(index);
            final AlbumVO album = new AlbumVO();
            album.setAlbumId(String.valueOf(objAlbum.getInt("id")));
            album.setAlbumName(objAlbum.getString("title"));
            album.setAlbumCover(objAlbum.getString("image"));
            album.setNumTracks(objAlbum.getInt("track_quantity"));
            // The pattern matches a run of digits, any one character, then "jpg", and find keeps
            // the first match. For example, ".../covers/98765.jpg" gives "98765.jpg". With no
            // match, the file name stays unset while albumCover keeps the full image string.
            final Matcher m = Pattern.compile("[0-9]+.jpg").matcher(album.getAlbumCover());
            if (m.find()) {
                album.setAlbumCoverFileName(m.group());
            }
            // Ids and names go into parallel lists, one entry per talent element, in array order.
            final JSONArray artists = objAlbum.getJSONArray("talent");
            final List<String> artistIds = new ArrayList<>();
            final List<String> artistNames = new ArrayList<>();
            for (int j = 0; j < artists.length(); j++) {
                final JSONObject objArtist = artists.getJSONObject(j);
                final String id = objArtist.getString("id");
                // Strips every run of non-digits, so an id such as "ab12cd3" becomes "123" and an
                // id with no digits becomes "".
                artistIds.add(id.replaceAll("[^0-9]+", ""));
                artistNames.add(objArtist.getString("name"));
            }
            album.setArtistId(artistIds);
            album.setArtistName(artistNames);
            albums.add(album);
        }
        return albums;
    }

    @NonNull
    private static List<ArtistVO> getArtists(final JSONArray array) throws JSONException {

        final List<ArtistVO> artists = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            final JSONObject objArtist = array.getJSONObject(index);
            final ArtistVO artist = new ArtistVO();
            artist.setArtistId(objArtist.getString("id").replaceAll("[^0-9]+", ""));
            // Unlike albums, an artist with no matching file name keeps the whole image string as
            // its picture.
            final Matcher m = Pattern.compile("[0-9]+.jpg").matcher(objArtist.getString("image"));
            if (m.find()) {
                artist.setPicture(m.group());
            } else {
                artist.setPicture(objArtist.getString("image"));
            }
            artist.setName(objArtist.getString("name"));
            artists.add(artist);
        }
        return artists;
    }

    @NonNull
    private static List<TrackVO> getTracks(final JSONArray array) throws JSONException {
        final List<TrackVO> tracks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject objTrack = array.getJSONObject(i);
            final TrackVO track = new TrackVO();
            track.setPhonogramId(objTrack.getInt("id"));
            track.setName(objTrack.getString("title"));
            // recorder is optional, and when it is absent or has no id, setRecorderId is not
            // called. The album object and the talent array, by contrast, are required.
            if (objTrack.has("recorder") && objTrack.getJSONObject("recorder").has("id")) {
                track.setRecorderId(objTrack.getJSONObject("recorder").getInt("id"));
            }
            Matcher m = Pattern.compile("[0-9]+.jpg").matcher(objTrack.getString("image"));
            if (m.find()) {
                track.setAlbumCover(m.group());
            }
            track.setAlbumId(String.valueOf(objTrack.getJSONObject("album").getInt("id")));
            track.setAlbumName(objTrack.getJSONObject("album").getString("title"));
            final JSONArray artists = objTrack.getJSONArray("talent");
            final List<String> artistIds = new ArrayList<>();
            final List<String> artistNames = new ArrayList<>();
            final List<String> artistPictures = new ArrayList<>();
            for (int j = 0; j < artists.length(); j++) {
                final JSONObject objArtist = artists.getJSONObject(j);
                final String id = objArtist.getString("id");
                artistIds.add(id.replaceAll("[^0-9]+", ""));
                artistNames.add(objArtist.getString("name"));
                m = Pattern.compile("[0-9]+.jpg").matcher(objArtist.getString("image"));
                if (m.find()) {
                    artistPictures.add(m.group());
                } else {
                    // Adding "" keeps artistPictures the same length as artistIds and artistNames,
                    // so index j refers to the same artist in all three lists.
                    artistPictures.add("");
                }
            }
            track.setArtistName(artistNames);
            track.setArtistId(artistIds);
            track.setArtistPicture(artistPictures);
            tracks.add(track);
        }
        return tracks;
    }

    @NonNull
    private static List<PlaylistVO> getPlaylists(final JSONArray array) throws JSONException {
        final List<PlaylistVO> playlists = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject objPlaylist = array.getJSONObject(i);
            final PlaylistVO playlist = new PlaylistVO();
            playlist.setId(objPlaylist.getInt("id"));
            playlist.setTitle(objPlaylist.getString("name"));
            playlist.setPlaylistCoverPath(objPlaylist.getString("image"));
            playlist.setPathCover(playlist.getPlaylistCoverPath());
            // numTracks is the length of ID_PHONOGRAM, or 0 when the key is absent, in which case
            // setIdPhonograms is skipped. For example, ID_PHONOGRAM [11,22,33] gives numTracks 3
            // and ids [11,22,33].
            final int numTracks = objPlaylist.has("ID_PHONOGRAM") ? objPlaylist.getJSONArray("ID_PHONOGRAM").length() : 0;
            if (objPlaylist.has("ID_PHONOGRAM")) {
                final List<Integer> ids = new ArrayList<>();
                for (int n = 0; n < objPlaylist.getJSONArray("ID_PHONOGRAM").length(); n++) {
                    ids.add(objPlaylist.getJSONArray("ID_PHONOGRAM").getInt(n));
                }
                playlist.setIdPhonograms(ids);
            }
            playlist.setNumTracks(numTracks);
            // Every playlist from this parser gets playlist type 3. The owner string becomes the
            // first name of a new UserVO with no other fields set.
            playlist.setPlaylistType(3);
            final UserVO user = new UserVO();
            user.setFirstName(objPlaylist.getString("owner"));
            playlist.setUser(user);
            playlists.add(playlist);
        }
        return playlists;
    }

    @NonNull
    private static List<Radio> getRadios(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "radios", "radio");
        return getRadios(array);
    }

    /**
     * Every radio needs id, image, callsign, artist and title, all read as strings, and is tagged
     * with type 5.
     */
    @NonNull
    private static List<Radio> getRadios(final JSONArray array) throws JSONException {
        final List<Radio> radios = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject objRadio = array.getJSONObject(i);
            final Radio radio = new Radio();
            // The id is kept as a string here and is not stripped to digits as artist ids are.
            radio.setRadioIdString(objRadio.getString("id"));
            radio.setRadioImageUrl(objRadio.getString("image"));
            radio.setRadioName(objRadio.getString("callsign"));
            radio.setRadioArtistSong(objRadio.getString("artist"));
            radio.setRadioSongTitle(objRadio.getString("title"));
            radio.setType(5);
            radios.add(radio);
        }

        return radios;
    }

    /**
     * The shows in the podcast directory's shape (ShowId, Title, ImageUrl, ...), as SearchPodcastTask reads them.
     */
    @NonNull
    private static List<Podcast> getPodcasts(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "podcasts", "podcast");
        final List<Podcast> podcasts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into a string and mapped by Gson, so the field names
            // come from the Podcast class rather than from getString calls here.
            podcasts.add(GsonSingleton.getInstanceGson().fromJson(array.getJSONObject(i).toString(), Podcast.class));
        }
        return podcasts;
    }

    @NonNull
    private static List<UserVO> getUsers(final JSONObject prediction) throws JSONException {
        final JSONArray array = getArray(prediction, "users", "user");
        return getUsers(array);
    }

    @NonNull
    private static List<UserVO> getUsers(final JSONArray array) throws JSONException {
        final List<UserVO> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject objUser = array.getJSONObject(i);
            final UserVO user = new UserVO();
            user.setEmail(objUser.getString("email"));
            user.setId(objUser.getString("id"));
            // partnerUserId is read as a string and parsed with Integer.parseInt, so a non-numeric
            // value throws NumberFormatException rather than JSONException.
            user.setIdSocial(Integer.parseInt(objUser.getString("partnerUserId")));
            user.setFollowers(objUser.getInt("followers"));
            user.setFollowing(objUser.getInt("follows"));
            // metadatas is required, while agreement and lastname are optional. firstname falls
            // back to the name key, which must then exist. image is taken only when its value is a
            // string, so a JSON null or an object is skipped.
            if (objUser.getJSONObject("metadatas").has("agreement")) {
                user.setPublic(objUser.getJSONObject("metadatas").getBoolean("agreement"));
            }
            if (objUser.getJSONObject("metadatas").has("lastname")) {
                user.setLastName(objUser.getJSONObject("metadatas").getString("lastname"));
            }
            if (objUser.getJSONObject("metadatas").has("firstname")) {
                user.setFirstName(objUser.getJSONObject("metadatas").getString("firstname"));
            } else {
                user.setFirstName(objUser.getJSONObject("metadatas").getString("name"));
            }
            if (objUser.getJSONObject("metadatas").has("image") && objUser.getJSONObject("metadatas").get("image") instanceof String) {
                user.setUserPhoto(objUser.getJSONObject("metadatas").getString("image"));
            }
            users.add(user);
        }
        return users;
    }

    /**
     * Only the first key present, checked in the order track, album, playlist, artist, radio,
     * user, is used. For example, bestresults holding both "album" and "artist" yields albums with
     * BEST_RESULT_TYPE_ALBUM. Podcasts are never checked.
     */
    @NonNull
    private static BestResult getBestResults(@Nullable final JSONObject prediction) throws JSONException {
        final BestResult bestResults = new BestResult();
        int type = NewSearchPredictiveResults.BEST_RESULT_TYPE_UNKNOWN;
        // When prediction is null or lacks bestresults, setType and setResults are not called and
        // the BestResult is returned as constructed.
        if (prediction != null && prediction.has("bestresults")) {
            final List<Object> results = new ArrayList<>();
            final JSONObject best = prediction.getJSONObject("bestresults");
            if (best.has("track")) {
                final JSONArray array = best.getJSONArray("track");
                results.addAll(getTracks(array));
                type = NewSearchPredictiveResults.BEST_RESULT_TYPE_TRACK;
            } else if (best.has("album")) {
                final JSONArray array = best.getJSONArray("album");
                results.addAll(getAlbums(array));
                type = NewSearchPredictiveResults.BEST_RESULT_TYPE_ALBUM;
            } else if (best.has("playlist")) {
                final JSONArray array = best.getJSONArray("playlist");
                results.addAll(getPlaylists(array));
                type = NewSearchPredictiveResults.BEST_RESULT_TYPE_PLAYLIST;
            } else if (best.has("artist")) {
                final JSONArray array = best.getJSONArray("artist");
                results.addAll(getArtists(array));
                type = NewSearchPredictiveResults.BEST_RESULT_TYPE_ARTIST;
            } else if (best.has("radio")) {
                final JSONArray array = best.getJSONArray("radio");
                results.addAll(getRadios(array));
                type = NewSearchPredictiveResults.BEST_RESULT_TYPE_RADIO;
            } else if (best.has("user")) {
                final JSONArray array = best.getJSONArray("user");
                results.addAll(getUsers(array));
                type = NewSearchPredictiveResults.BEST_RESULT_TYPE_USER;
            }
            // If bestresults exists but has none of the checked keys, type stays
            // BEST_RESULT_TYPE_UNKNOWN and the results list is empty.
            bestResults.setType(type);
            bestResults.setResults(results);
        }

        return bestResults;
    }

    @Override
    public NewSearchPredictiveResults parse(final String jsonString) throws JSONException {

        // The JSONObject constructor throws on malformed text. After that the categories are
        // parsed in turn, and a JSONException from any of them discards the whole result.
        final JSONObject jsonObject = new JSONObject(jsonString);
        final JSONObject prediction = getPredictionObject(jsonObject);

        NewSearchPredictiveResults searchResult = new NewSearchPredictiveResults();
        searchResult.setTracks(getTracks(prediction));
        searchResult.setPlaylists(getPlaylists(prediction));
        searchResult.setAlbums(getAlbums(prediction));
        searchResult.setArtists(getArtists(prediction));
        searchResult.setRadios(getRadios(prediction));
        searchResult.setUsers(getUsers(prediction));
        searchResult.setPodcasts(getPodcasts(prediction));
        searchResult.setBestResult(getBestResults(prediction));
        return searchResult;
    }
}
