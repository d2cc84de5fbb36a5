/*
 * Contract for shareable content: implementers expose a share type, identifier, title, subtitle,
 * analytics key and cover images. Two string-constant annotations, Analytic and TypeShare,
 * restrict the values that the annotated getters may return. With SOURCE retention these
 * annotations are checked only by lint and tooling, never at runtime. haveMultipleCovers pairs
 * with getCoverPhoto and getCovers, which give the single and list forms of the cover.
 */
package com.alrarix.models.interfaces;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ShareInfo {

    @StringDef({Analytic.MUSIC, Analytic.PLAYLIST, Analytic.ALBUM, Analytic.ARTIST,
            Analytic.ARTIST_PROFILE, Analytic.RADIOS, Analytic.DJS})
    @Retention(RetentionPolicy.SOURCE)
    @interface Analytic {
        String MUSIC = "ANALYTICS_KEY_MUSIC";
        String PLAYLIST = "ANALYTICS_KEY_PLAYLIST";
        String ALBUM = "ANALYTICS_KEY_ALBUM";
        String ARTIST = "ANALYTICS_KEY_ARTISTA";
        String RADIOS = "ANALYTICS_KEY_RADIOS";
        String DJS = "ANALYTICS_KEY_DJS";
        String ARTIST_PROFILE = "ANALYTICS_KEY_ARTIST_PROFILE";
    }

    /**
     * Allowed share types; the playlist value is 'playlistapi' rather than 'playlist', so compare
     * against the constant, not a hand-written literal.
     */
    @StringDef({TypeShare.TYPE_PLAYLIST, TypeShare.TYPE_ALBUM, TypeShare.TYPE_DJ,
            TypeShare.TYPE_RADIO, TypeShare.TYPE_ARTIST, TypeShare.TYPE_TRACK,
            TypeShare.TYPE_EVENT})
    @Retention(RetentionPolicy.SOURCE)
    @interface TypeShare {
        String TYPE_PLAYLIST = "playlistapi";
        String TYPE_ALBUM = "album";
        String TYPE_DJ = "dj";
        String TYPE_RADIO = "radio";
        String TYPE_ARTIST = "artist";
        String TYPE_TRACK = "track";
        String TYPE_EVENT = "event";
    }

    /**
     * Must return one of the seven TypeShare constants.
     */
    @TypeShare
    String getShareType();

  /**
   * The identifier
   * @return the identifier
   */
  String getShareId();
    String getShareTitle();

    @Analytic
    String getShareAnalytic();

    boolean haveMultipleCovers();

    String getShareSubtitle();

    String getCoverPhoto();

    List<String> getCovers();

}
