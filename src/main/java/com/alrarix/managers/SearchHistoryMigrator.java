/*
 * Copies search history entries from the older SearchPredictiveHistory table into SearchHistoryDao
 * as typed model objects. migrate reads every stored record as a string map and picks a builder
 * from the record's data_type. Each builder returns either a filled object or null after logging,
 * and only non-null objects reach the DAO. Once a non-empty history has been walked, the old table
 * is emptied, and the source database is closed in every case.
 */
package com.alrarix.managers;

import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.Radio;
import com.alrarix.models.TrackVO;
import com.alrarix.models.UserVO;
import com.alrarix.playermanager.db.dao.SearchHistoryDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.utils.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public class SearchHistoryMigrator {

  private final SearchHistoryDao historyDao;
  private final SearchPredictiveHistory searchPredictiveHistory;

  public SearchHistoryMigrator(SearchHistoryDao historyDao, SearchPredictiveHistory searchPredictiveHistory) {
    this.historyDao = historyDao;
    this.searchPredictiveHistory = searchPredictiveHistory;
  }

  /**
   * Records whose data_type matches none of the six checks, and records whose builder returned
   * null, are dropped. They are still deleted by clearHistory, so a later run never retries them.
   */
  public void migrate() {
    ArrayList<HashMap<String, String>> history = searchPredictiveHistory.getHistory();

    if (!history.isEmpty()) {

      for (HashMap<String, String> record : history) {

        if (isTrack(record)) {
          migrateTrack(record);
        } else if (isAlbum(record)) {
          migrateAlbum(record);
        } else if (isArtist(record)) {
          migrateArtist(record);
        } else if (isPlaylist(record)) {
          migratePlaylist(record);
        } else if (isRadio(record)) {
          migrateRadio(record);
        } else if (isUser(record)) {
          migrateUser(record);
        }
      }

      // Clearing only after the loop keeps the source rows intact until every record has been
      // offered to the DAO.
      searchPredictiveHistory.clearHistory();
    }

    // Runs whether or not anything was migrated, and closes the database that
    // SearchPredictiveHistory opened in its constructor.
    searchPredictiveHistory.close();
  }

  /**
   * data_type holds the integer type as text, since getHistory writes it with String.valueOf, so
   * the match is by string: "2" is a track, while "02" matches nothing.
   */
  private static boolean isTrack(HashMap<String, String> record) {
    return String.valueOf(2).equals(record.get("data_type"));
  }

  private static boolean isAlbum(HashMap<String, String> record) {
    return String.valueOf(0).equals(record.get("data_type"));
  }

  private static boolean isArtist(HashMap<String, String> record) {
    return String.valueOf(1).equals(record.get("data_type"));
  }

  private static boolean isPlaylist(HashMap<String, String> record) {
    return String.valueOf(3).equals(record.get("data_type"));
  }

  private static boolean isRadio(HashMap<String, String> record) {
    return String.valueOf(4).equals(record.get("data_type"));
  }
  private static boolean isUser(HashMap<String, String> record) {
    return String.valueOf(6).equals(record.get("data_type"));
  }

  /**
   * Each migrate method has the same shape: build the model, then add it only when the builder did
   * not fail.
   */
  private void migrateTrack(HashMap<String, String> record) {
    TrackVO track = getTrack(record);

    if (track != null) {
      historyDao.add(track);
    }
  }

  private void migrateAlbum(HashMap<String, String> record) {
    AlbumVO album = getAlbum(record);

    if (album != null) {
      historyDao.add(album);
    }
  }

  private void migrateArtist(HashMap<String, String> record) {
    ArtistVO artist = getArtist(record);

    if (artist != null) {
      historyDao.add(artist);
    }
  }

  private void migratePlaylist(HashMap<String, String> record) {
    PlaylistVO playlist = getPlaylist(record);

    if (playlist != null) {
      historyDao.add(playlist);
    }
  }

  private void migrateRadio(HashMap<String, String> record) {
    Radio radio = getRadio(record);

    if (radio != null) {
      historyDao.add(radio);
    }
  }

  private void migrateUser(HashMap<String, String> record) {
    UserVO user = getUser(record);

    if (user != null) {
      historyDao.add(user);
    }
  }

  /**
   * Returns null when any step throws or a required field is empty. The explicit
   * NullPointerException routes the empty-field case into the same catch, so both kinds of failure
   * are logged and handled alike.
   */
  @Nullable
  private static TrackVO getTrack(HashMap<String, String> map) {
    TrackVO track = null;

    try {
      track = new TrackVO();
      // Integer.parseInt throws NumberFormatException for a missing or non-numeric phonogramId
      // such as "abc", which discards the whole track.
      track.setPhonogramId(Integer.parseInt(map.get("phonogramId")));
      track.setName(map.get("name"));

      track.setAlbumId(map.get("albumId"));
      track.setAlbumName(map.get("albumName"));
      track.setAlbumCover(map.get("albumCover"));

      // Artist ids and names are stored as JSON arrays; for example "[\"7\",\"9\"]" becomes a
      // two-element list.
      track.setArtistId(getListString(map.get("artistId")));
      track.setArtistName(getListString(map.get("artistName")));

      if (Util.isEmpty(track.getName())
          || Util.isEmpty(track.getAlbumId())
          || Util.isEmpty(track.getAlbumName())
          || Util.isEmpty(track.getArtistId())
          || Util.isEmpty(track.getArtistName())
      ) {
        throw new NullPointerException();
      }
    } catch (Exception e) {
      track = null;
      GeneralLog.e(e);
    }

    return track;
  }

  /**
   * Parses a JSON string array into a List<String>. Gson returns null for null input and throws on
   * malformed text, and the callers' catch blocks turn that exception into a null model.
   */
  private static List<String> getListString(String input) {
    // The anonymous TypeToken subclass keeps the generic List<String> type that erasure would
    // otherwise lose.
    Type type = new TypeToken<List<String>>() {}.getType();
    return new Gson().fromJson(input, type);
  }

  @Nullable
  private static AlbumVO getAlbum(HashMap<String, String> map) {
    AlbumVO album = null;

    try {
      album = new AlbumVO();
      album.setAlbumId(map.get("albumId"));
      album.setAlbumName(map.get("albumName"));
      album.setAlbumCover(map.get("albumCover"));
      // The same albumCover value fills both the cover and the cover file name.
      album.setAlbumCoverFileName(map.get("albumCover"));

      album.setArtistId(getListString(map.get("artistId")));
      album.setArtistName(getListString(map.get("artistName")));

      // numTracks is required: a missing or non-numeric count makes parseInt throw and the album
      // is discarded.
      album.setNumTracks(Integer.parseInt(map.get("numTracks")));

      if (Util.isEmpty(album.getAlbumId())
          || Util.isEmpty(album.getArtistId())
          || Util.isEmpty(album.getAlbumName())
          || Util.isEmpty(album.getArtistName())
      ) {
        throw new NullPointerException();
      }
    } catch (Exception e) {
      album = null;
      GeneralLog.e(e);
    }

    return album;
  }

  @Nullable
  private static ArtistVO getArtist(HashMap<String, String> map) {
    ArtistVO artist = null;

    try {
      artist = new ArtistVO();
      artist.setArtistId(map.get("artistId"));
      artist.setName(map.get("name"));
      artist.setPicture(map.get("picture"));
      // Only the id and the name are required; picture may be empty.
      if (Util.isEmpty(artist.getArtistId())
          || Util.isEmpty(artist.getName())
      ) {
        throw new NullPointerException();
      }
    } catch (Exception e) {
      artist = null;
      GeneralLog.e(e);
    }

    return artist;
  }

  /**
   * Unlike the other builders, no field is checked for emptiness, so a playlist is rejected only
   * when id is not a number or covers cannot be parsed.
   */
  @Nullable
  private static PlaylistVO getPlaylist(HashMap<String, String> map) {
    PlaylistVO playlist = null;

    try {
      playlist = new PlaylistVO();
      playlist.setId(Integer.parseInt(map.get("id")));
      playlist.setTitle(map.get("title"));
      playlist.setPlaylistType(3);
      playlist.setCovers(getListString(map.get("covers")));

      // Only the owner's first name is carried over, wrapped in a new UserVO.
      UserVO userVO = new UserVO();
      userVO.setFirstName(map.get("user_first_name"));
      playlist.setUser(userVO);
    } catch (Exception e) {
      playlist = null;
      GeneralLog.e(e);
    }
    return playlist;
  }

  @Nullable
  private static Radio getRadio(HashMap<String, String> map) {
    Radio radio = null;

    try {
      radio = new Radio();
      radio.setRadioIdString(map.get("station_id"));
      radio.setRadioImageUrl(map.get("image"));
      radio.setRadioName(map.get("callsign"));
      radio.setRadioArtistSong(map.get("artist"));
      radio.setRadioSongTitle(map.get("title"));
      radio.setType(5);
      if (Util.isEmpty(radio.getRadioIdString())
          || Util.isEmpty(radio.getRadioName())
      ) {
        throw new NullPointerException();
      }
    } catch (Exception e) {
      radio = null;
      GeneralLog.e(e);
    }

    return radio;
  }

  /**
   * Requires numeric user_id, num_followers and num_following; if any of them is missing or
   * non-numeric, the result is null.
   */
  @Nullable
  private static UserVO getUser(HashMap<String, String> map) {
    UserVO user = null;

    try {
      user = new UserVO();
      user.setIdSocial(Integer.parseInt(map.get("user_id")));
      user.setId(map.get("id_social"));
      user.setFirstName(map.get("firstname"));
      user.setLastName(map.get("lastname"));

      // Falls back to the name key when firstname is empty.
      if (Util.isEmpty(user.getFirstName())) {
        user.setFirstName(map.get("name"));
      }

      user.setUserPhoto(map.get("user_photo"));

      // is_public is applied only when present, so an absent key leaves the UserVO default. Any
      // text other than "true", ignoring case, parses as false.
      if (Util.isNotEmpty(map.get("is_public"))) {
        user.setPublic(Boolean.parseBoolean(map.get("is_public")));
      }
      user.setFollowers(Integer.parseInt(map.get("num_followers")));
      user.setFollowing(Integer.parseInt(map.get("num_following")));
      user.setEmail(map.get("email"));
    } catch (Exception e) {
      user = null;
      GeneralLog.e(e);
    }

    return user;
  }
}
