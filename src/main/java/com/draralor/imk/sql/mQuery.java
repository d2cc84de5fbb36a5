/*
 * Builds raw SQL text for the app's local database. The QR_ methods only return query strings and
 * run nothing; the caller executes them and reads rows by the column aliases chosen here. Most
 * text values are placed inside single-quoted literals through escapeLiteral, while parameters
 * named ids are inserted verbatim inside IN (...). Text searches normalize the term with
 * replaceSQLParamForSearch and lower-case it, and wrap the searched column in the nested REPLACE
 * expression from replaceDBEntryForSearch, so both sides of the LIKE lose their accents. The class
 * holds no state, and only QR_SELECT_OFFLINE_USER_PLAYLISTS reads outside data, namely the user
 * saved in shared preferences.
 */
package com.draralor.imk.sql;

import android.content.Context;

import com.draralor.imk.model.User;

public class mQuery {

	/**
	 * Selects the tb_playlists row whose playlist_id equals id, so an empty result means no such
	 * playlist is stored.
	 */
	public static String QR_CHECK_PLAYLIST_EXIST_OFFLINE(String id){
		return "SELECT * FROM tb_playlists" +
				" WHERE playlist_id = '" + escapeLiteral(id) + "'";
	}

	/**
	 * Gives the album with its artist's name. The INNER JOIN drops an album whose album_artist_id
	 * has no tb_artist row. The StringBuilder wraps one constant expression only, so the result is
	 * exactly that concatenated text.
	 */
	public static final String QR_SELECT_ALBUM(String album_id) {
		final StringBuilder sb=new StringBuilder(
				"SELECT " +
				"album_artist_id AS artistId, "+
				"album_name AS albumName, "+
				"album_photo AS albumCover, "+
				"tArtist.artist_name AS artistName "+
				"FROM tb_album AS tbAlbum "+
				"INNER JOIN tb_artist AS tArtist "+
				"ON tbAlbum.album_artist_id = tArtist.artist_id "+
				"WHERE album_id = '" + escapeLiteral(album_id) + "'"
		);

		return sb.toString();
	}

	/**
	 * ids is inserted verbatim between the parentheses, so it must already be a comma-separated
	 * list of SQL values, such as '7','9'. There is no DISTINCT, so two tracks of the same album
	 * return that album id twice.
	 */
	public static final String QR_SELECT_ALBUM_BY_MUSIC_ID(String ids) {
		final StringBuilder sb=new StringBuilder(
				"SELECT " +
				"tm.music_album_id AS music_album_id "+
				"FROM tb_music AS tm "+
				"WHERE "+
				"tm.music_id IN ("+ids+")"
		);

		return sb.toString();
	}

	/**
	 * Follows the track's music_album_id to its album row. No row comes back when either the track
	 * or its album is absent.
	 */
	public static final String QR_SELECT_ALBUM_PHOTO_FROM_MUSIC(String music_id) {

		return "SELECT tA.album_photo"
				+" FROM tb_music tM JOIN  tb_album AS tA ON tM.music_album_id = tA.album_id "
				+" WHERE tM.music_id = '"+escapeLiteral(music_id)+"' " ;
	}

	/**
	 * Lists the distinct city entries of a country, sorted by name_shown. Unlike the other
	 * methods, the value is enclosed in double quotes, and any embedded double quote is doubled,
	 * so Foo"Bar becomes "Foo""Bar". A null country is concatenated as the text null.
	 */
	public static String QR_SELECT_ALL_CITIES_RADIOS(String country){
		return
			"SELECT DISTINCT "+
				"name_shown, " +
				"code_country, " +
				"code_state, " +
				"city " +
					"FROM tb_cities WHERE " +
					"country" +
					" = \"" + (country == null ? null : country.replace("\"", "\"\"")) + "\""+
					"  ORDER BY name_shown ASC";
	}

	public static final String QR_SELECT_ARTIST(String artist_id) {
		return "SELECT * FROM tb_artist WHERE artist_id = '" + escapeLiteral(artist_id) + "'";
	}

	/**
	 * Uses a subquery on tb_music_artist instead of a join, so each artist linked to the track
	 * appears once even if the link table holds the same pair twice.
	 */
	public static final String QR_SELECT_ARTISTS_FROM_MUSIC(String music_id) {
		return "SELECT " +
				"tArtist.artist_id AS artist_id, " +
				"tArtist.artist_name  AS artist_name, " +
				"tArtist.artist_photo AS artist_photo " +
				"FROM tb_artist AS tArtist " +
				"WHERE tArtist.artist_id IN " +
				"(SELECT tMa.artist_id FROM " +
				"tb_music_artist AS tMa WHERE tMa.music_id = '" + escapeLiteral(music_id) + "')";
	}

	/**
	 * Joins the link table directly, so a track with several artists yields one photo row per
	 * link, with no ORDER BY.
	 */
	public static final String QR_SELECT_ARTIST_PHOTO_FROM_MUSIC(String music_id) {
		return "SELECT tArt.artist_photo"
				+" FROM tb_music_artist tMA JOIN  tb_artist AS tArt ON tMA.artist_id = tArt.artist_id"
				+" WHERE tMA.music_id = '"+escapeLiteral(music_id)+"' " ;
	}

	/**
	 * code_country is compared with LIKE, and escapeLiteral only doubles single quotes, so % and _
	 * in countryCode act as wildcards. DISTINCT collapses repeated country and code pairs from
	 * tb_cities into one row each.
	 */
	public static String QR_SELECT_COUNTRY_CODE_RADIOS(String countryCode){
		return "SELECT DISTINCT country, code_country" +
				" FROM tb_cities WHERE code_country LIKE '" + escapeLiteral(countryCode) + "'" +
				" ORDER BY country ASC";
	}

	/**
	 * Uses the same filter as QR_SELECT_COUNTRY_CODE_RADIOS, but sorts by first_order instead of
	 * by country name.
	 */
	public static String QR_SELECT_COUNTRY_CODE_RADIOS_BY_ORDER(String countryCode){
		return "SELECT DISTINCT country, code_country" +
				" FROM tb_cities WHERE code_country LIKE '" + escapeLiteral(countryCode) + "'" +
				" ORDER BY first_order ASC";
	}

	/**
	 * The artist comes from tm.music_artist_id, not from tb_music_artist, so each downloaded track
	 * of the album gives one row naming a single artist. The INNER JOIN with tb_downloads drops
	 * tracks that have no download row.
	 */
	public static final String QR_SELECT_DOWNLOADED_MUSICS_BY_ALBUM(String album_id) {
		return	"SELECT " +
				"tm.music_id AS music_id, "+
				"tm.music_name AS name, "+
				"tArtist.artist_id AS artistId, "+
				"tAlbum.album_name AS albumName, "+
				"tAlbum.album_photo AS album_photo, "+
				"tArtist.artist_name AS artistName, " +
				"tArtist.artist_photo AS artist_photo "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id "+
				"INNER JOIN tb_artist AS tArtist "+
				"ON tm.music_artist_id = tArtist.artist_id "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tm.music_id = tD.music_id "+
				"WHERE tAlbum.album_id = '"+escapeLiteral(album_id)+"'";
	}

	/**
	 * Returns only track ids and does not join tb_album, so the album row itself need not exist
	 * for tracks to match.
	 */
	public static final String QR_SELECT_DOWNLOADED_MUSICS_ID_BY_ALBUM(String album_id) {
		return	"SELECT " +
				"tm.music_id AS music_id "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tm.music_id = tD.music_id "+
				"WHERE "+ " tm.music_album_id = '"+escapeLiteral(album_id)+"'";
	}

	/**
	 * Counts downloaded tracks per album among the albums in ids, which is inserted verbatim as a
	 * ready quoted list. An album with no downloaded track produces no row rather than a total of
	 * zero.
	 */
	public static final String QR_SELECT_DOWNLOAD_ALBUM(String ids) {
		return	"SELECT " +
				"tm.music_album_id AS music_album_id, " +
				"COUNT(tm.id) AS total "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tm.music_id = tD.music_id "+
				"WHERE "+
				" tm.music_album_id IN ("+ids+")"+
				"GROUP BY tm.music_album_id";
	}

	/**
	 * An album qualifies when the DISTINCT subquery finds at least one of its tracks in
	 * tb_downloads. artist_id is selected under two aliases, so readers using either name find it.
	 */
	public static final String QR_SELECT_DOWNLOAD_ALBUMS() {
		return "SELECT tAlbum.album_id AS album_id, "
				+ "tAlbum.album_name AS album_name, "
				+ "tAlbum.album_photo  AS album_photo, "
				+ "tAlbum.album_num_tracks  AS numTracks, "
				+ "tArtist.artist_id AS artist_id, "
				+ "tArtist.artist_id AS artistId, "
				+ "tArtist.artist_name AS artist_name "
				+ "FROM tb_album AS tAlbum "
				+ "INNER JOIN tb_artist AS tArtist "
				+ "ON tAlbum.album_artist_id = tArtist.artist_id "
				+ "WHERE tAlbum.album_id IN"
				+ "(SELECT DISTINCT tm.music_album_id "
				+ "FROM tb_music AS tm "
				+ "INNER JOIN tb_downloads AS tD "
				+ "ON tm.music_id = tD.music_id)"
				+ "ORDER BY tAlbum.album_name ";
	}

	/**
	 * An artist is listed when any track linked to it in tb_music_artist has been downloaded, even
	 * if it is only one track.
	 */
	public static final String QR_SELECT_DOWNLOAD_ARTISTS() {
		return "SELECT tArtist.artist_id AS artist_id, "
				+ "tArtist.artist_name AS artist_name, "
				+ "tArtist.artist_photo AS artist_photo "
				+ "FROM tb_artist AS tArtist "
				+ "WHERE tArtist.artist_id IN"
				+ "(SELECT DISTINCT tMa.artist_id "
				+ "FROM tb_music_artist AS tMa "
				+ "INNER JOIN tb_downloads AS tD "
				+ "ON tMa.music_id = tD.music_id) "
				+ "ORDER BY tArtist.artist_name ";
	}

	/**
	 * Echoes the id back when the track has a tb_downloads row, so a non-empty result means the
	 * track is downloaded.
	 */
	public static final String QR_SELECT_DOWNLOAD_MUSIC(String musicId) {
		return "SELECT music_id FROM tb_downloads WHERE music_id = '" + escapeLiteral(musicId) + "'";
	}

	/**
	 * Merges downloaded tracks and tracks present in tb_lista_downloads. Both are LEFT JOINs, and
	 * the WHERE keeps a track found in either one. baixado is 1 with a download row and NULL
	 * otherwise; baixando is 1 with a tb_lista_downloads row and NULL otherwise. The artist join
	 * gives one row per artist, and GROUP BY tm.music_id merges them, so a track with artists 3
	 * and 8 returns artist_id as 3,8.
	 */
	public static final String QR_SELECT_DOWNLOAD_MUSICS() {
		return "SELECT tm.music_id AS music_id, "
				+ "tm.music_name AS music_name, "
				+ "tAlbum.album_id AS album_id, "
				+ "tAlbum.album_id AS albumId, "
				+ "tAlbum.album_name AS album_name, "
				+ "tAlbum.album_num_tracks AS numTracks, "
				+ "tAlbum.album_photo AS album_photo, "
				+ "Group_concat(tartist.artist_id) AS artist_id, "
				+ "Group_concat(tartist.artist_id) AS artistId, "
				+ "Group_concat(tartist.artist_name) AS artist_name, "
				+ "Group_concat(tartist.artist_photo) AS artist_photo, "
				+ "CASE "
				+ " WHEN tD.music_id IS NULL THEN NULL "
				+ "ELSE 1 "
				+ "end AS baixado, "
				+ "CASE WHEN tbListD.download_music_id IS NULL THEN NULL "
				+ "ELSE 1 "
				+ "end AS baixando "
				+ "FROM   tb_music AS tm "
				+ "INNER JOIN tb_album AS tAlbum "
				+ "ON tm.music_album_id = tAlbum.album_id "
				+ "INNER JOIN tb_music_artist AS tMA "
				+ "ON tMA.music_id = tm.music_id "
				+ "INNER JOIN tb_artist AS tArtist "
				+ "ON tMA.artist_id = tArtist.artist_id "
				+ "LEFT JOIN tb_downloads AS tD "
				+ "ON tm.music_id = tD.music_id "
				+ "LEFT JOIN tb_lista_downloads AS tbListD "
				+ "ON tbListD.download_music_id = tm.music_id "
				+ "WHERE "
				+ " tbListD.download_music_id IS NOT NULL "
				+ "OR tD.music_id IS NOT NULL "
				+ "GROUP  BY tm.music_id "
				+ "ORDER  BY tm.music_name ";
	}

	/**
	 * Restricts the result to downloaded tracks credited to one artist through tb_music_artist.
	 * Rows are not grouped, so a track appears once for each matching link row.
	 */
	public static final String QR_SELECT_DOWNLOAD_MUSICS_ARTIST_OFF(String artist_id) {
		return	"SELECT " +
				"tm.music_id AS music_id, "+
				"tm.music_name AS music_name, "+
				"tAlbum.album_name AS album_name, "+
				"tAlbum.album_photo  AS album_photo, "+
				"tAlbum.album_id AS albumId, "+
				"tArtist.artist_id   AS artistId, " +
				"tArtist.artist_name AS artist_name, " +
				"tArtist.artist_photo AS artist_photo " +
				"FROM tb_music AS tm "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id "+
				"INNER JOIN tb_music_artist AS tMA "+
				"ON tMA.music_id = tm.music_id "+
				"INNER JOIN tb_artist AS tArtist "+
				"ON tMA.artist_id = tArtist.artist_id "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tm.music_id = tD.music_id "+
				"WHERE "+
				" tArtist.artist_id = '"+escapeLiteral(artist_id)+"'"+
				" ORDER BY tm.music_name ASC" ;
	}


	/**
	 * artist_id is matched with LIKE, so % or _ in artistId widen the match. Only ids of
	 * downloaded tracks are returned.
	 */
	public static final String QR_SELECT_DOWNLOAD_MUSICS_ID_ARTIST(String artistId) {
		return "SELECT "+
				"tMA.music_id AS music_id "+
				"FROM tb_music_artist AS tMA "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tMA.music_id = tD.music_id "+
				"WHERE "+ " tMA.artist_id LIKE '"+escapeLiteral(artistId)+"'" ;
	}

	/**
	 * Works like QR_SELECT_DOWNLOAD_MUSICS, but the INNER JOIN with tb_downloads keeps only
	 * downloaded tracks. baixado is therefore always 1 here, and tb_lista_downloads is not read.
	 */
	public static final String QR_SELECT_DOWNLOAD_MUSICS_OFF() {
		return 	"SELECT " +
				"tm.music_id AS music_id, "+
				"tm.music_name AS music_name, "+
				"tAlbum.album_name AS album_name, "+
				"tAlbum.album_id AS album_id, "+
				"tAlbum.album_id AS albumId, "+
				"tAlbum.album_num_tracks AS numTracks, "+
				"tAlbum.album_photo AS album_photo, "+
				"Group_concat(tartist.artist_id) AS artist_id, "+
				"Group_concat(tartist.artist_id) AS artistId, "+
				"Group_concat(tartist.artist_name) AS artist_name, "+
				"Group_concat(tartist.artist_photo) AS artist_photo, "+
				"CASE " +
				"WHEN tD.music_id IS NULL THEN NULL ELSE 1 "+
				" end AS baixado "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id "+
				"INNER JOIN tb_music_artist AS tMA "+
				"ON tMA.music_id = tm.music_id "+
				"INNER JOIN tb_artist AS tArtist "+
				"ON tMA.artist_id = tArtist.artist_id "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tm.music_id = tD.music_id "+
				"GROUP BY tm.music_id "+
				"ORDER BY tm.music_name ";
	}

	/**
	 * Returns each tb_lista_downloads entry whose track and album rows both exist. There is no
	 * ORDER BY, so the row order is left to the database.
	 */
	public static final String QR_SELECT_ENQUEUED_DOWNLOADS() {
		return "SELECT tbListD.download_music_id"+
				", tAlbum.album_photo"+
				", tAlbum.album_id"+
				", tm.music_name"+
				", tbListD.add_type_arg"+
				" FROM tb_music AS tm "+
				"INNER JOIN tb_lista_downloads AS tbListD "+
				"ON tbListD.download_music_id = tm.music_id "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id ";
	}

	/**
	 * Non-empty when the track has an entry in tb_lista_downloads.
	 */
	public static final String QR_SELECT_ITEM_LISTA_DOWNLOADS(String music_id) {
		return "SELECT * FROM tb_lista_downloads"
				+ " WHERE download_music_id = '"+escapeLiteral(music_id)+"'";
	}

	/**
	 * Names the album's tracks that have a tb_lista_downloads entry. Note that the alias tD here
	 * means tb_lista_downloads, not tb_downloads.
	 */
	public static final String QR_SELECT_LISTA_DOWNLOAD_MUSICS_ALBUM(String album_id) {
		return	"SELECT " +
				"tm.music_id AS music_id, "+
				"tm.music_name AS name "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id "+
				"INNER JOIN tb_lista_downloads AS tD "+
				"ON tm.music_id = tD.download_music_id "+
				"WHERE "+ " tAlbum.album_id = '"+escapeLiteral(album_id)+"'";
	}

	/**
	 * Lists tb_lista_reproducao entries with track, album and artist details. where is inserted as
	 * given between the joins and the GROUP BY. It must begin with WHERE and end with a space,
	 * because the next text starts directly with GROUP. Passing null adds no filter.
	 */
	public static final String QR_SELECT_LISTA_REPRODUCAO(String where) {
		final StringBuilder qr=new StringBuilder();
		qr.append("SELECT tm.").append("music_id").append(" AS music_id, ");
		qr.append("music_playlist_type").append(" as playlistType, ");
		qr.append("music_playlist_id").append(" as Id, ");
		qr.append("tm.").append("music_name").append(" AS music_name, ");
		qr.append("tAlbum.").append("album_name").append(" AS album_name, ");
		qr.append("tAlbum.").append("album_id").append(" AS albumId, ");
		qr.append("tAlbum.").append("album_photo").append(" AS album_photo, ");
		qr.append("tArtist.").append("artist_photo").append(" AS artist_photo, ");
		qr.append("CASE ");
		// tDownloads comes from a LEFT OUTER JOIN, and this CASE gives 0 rather than NULL for
		// tracks without a download row, unlike the CASE expressions elsewhere in this class.
		qr.append("WHEN tDownloads.").append("music_id").append(" IS NULL THEN 0 ");
		qr.append("ELSE 1 ");
		qr.append("end AS baixado, ");
		qr.append("Group_concat(tArtist.").append("artist_id").append(") AS artistId, ");
		qr.append("Group_concat(tArtist.").append("artist_name").append(") AS artist_name, ");
		qr.append("tD.").append("position").append("  AS position, ");
		qr.append("tD.").append("is_radio_suggest").append("  AS is_radio_suggest, ");
		qr.append("tD.").append("add_type").append("  AS add_type, ");
		qr.append("tD.").append("add_type_arg").append("  AS add_type_arg, ");
		qr.append("tAlbum.").append("album_num_tracks").append("  AS numTracks ");
		qr.append("FROM ").append("tb_music").append(" AS tm ");
		qr.append("INNER JOIN ").append("tb_album").append(" AS tAlbum ");
		qr.append("ON tm.").append("music_album_id").append(" = tAlbum.").append("album_id").append(" ");
		qr.append("INNER JOIN ").append("tb_music_artist").append(" AS tMA ");
		qr.append("ON tMA.").append("music_id").append(" = tm.").append("music_id").append(" ");
		qr.append("INNER JOIN ").append("tb_artist").append(" AS tArtist ");
		qr.append("ON tMA.").append("artist_id").append(" = tArtist.").append("artist_id").append(" ");
		qr.append("INNER JOIN ").append("tb_lista_reproducao").append(" AS tD ");
		qr.append("ON tm.").append("music_id").append(" = tD.").append("music_id").append(" ");
		qr.append("LEFT OUTER JOIN ").append("tb_downloads").append(" AS tDownloads ");
		qr.append("ON tm.").append("music_id").append(" = tDownloads.").append("music_id").append(" ");
		if(where!=null) qr.append(where);
		// Grouping by position as well as music_id keeps the same track at two positions as two
		// rows, while its per-artist rows still merge into one.
		qr.append("GROUP BY tD.").append("position").append(", tm.").append("music_id").append(" ");
		// The CASE places entries whose position is NULL after all positioned entries. Positioned
		// entries then sort by position, and remaining ties are broken by tD.id. For positions 2,
		// NULL and 1, the order is 1, 2, NULL.
		qr.append("ORDER  BY CASE ");
		qr.append("WHEN tD.").append("position").append(" IS NULL THEN 1 ");
		qr.append("ELSE 0  end, ");
		qr.append("tD.").append("position").append(", ");
		qr.append("tD.id");

		return qr.toString();
	}

	/**
	 * Reuses QR_SELECT_LISTA_REPRODUCAO with a filter on the baixado alias, which keeps only
	 * entries whose track has a download row. The fragment already ends with the space that the
	 * builder requires.
	 */
	public static final String QR_SELECT_LISTA_REPRODUCAO_OFFLINE() {
		return QR_SELECT_LISTA_REPRODUCAO("WHERE baixado == 1 ");
	}

	/**
	 * Lists the positions after the given one whose track is downloaded, in ascending order, so
	 * the first row is the nearest following downloaded entry. With downloaded entries at 2, 5 and
	 * 7 and position 4, the rows are 5 then 7. position is an int and is inserted unquoted.
	 */
	public static final String QR_SELECT_LISTA_REP_BY_GREATER_POSITION(int position) {
		return 	" SELECT tLR.position " +
				"FROM  tb_lista_reproducao AS tLR "+
				"INNER JOIN tb_downloads AS tDownloads ON tLR.music_id" +
				" = tDownloads.music_id "+
				"WHERE  position > "+position+" "+
				"ORDER BY position ASC";
	}

	/**
	 * Returns the position and track id of each entry flagged is_radio_suggest = 1.
	 */
	public static final String QR_SELECT_LISTA_REP_BY_SUGGEST() {
		return 	"SELECT position, music_id " +
				"FROM tb_lista_reproducao WHERE  is_radio_suggest = 1";
	}

	/**
	 * Mirrors QR_SELECT_LISTA_REP_BY_GREATER_POSITION, returning earlier positions in descending
	 * order. With downloaded entries at 2, 5 and 7 and position 6, the rows are 5 then 2.
	 */
	public static final String QR_SELECT_LISTA_REP_BY_SMALLER_POSITION(int position) {
		return 	" SELECT tLR.position " +
				"FROM  tb_lista_reproducao AS tLR "+
				"INNER JOIN tb_downloads AS tDownloads ON tLR.music_id" +
				" = tDownloads.music_id "+
				"WHERE  position < "+position+" "+
				"ORDER BY position DESC";
	}

	/**
	 * Grouping by tm.music_id gives a track with several artists one row, with the names
	 * comma-joined. Artist and album names appear under two aliases each. artistaId is not
	 * aggregated, so with several artists it carries only one of them.
	 */
	public static final String QR_SELECT_LISTA_REP_INFO(String music_id) {
		return 	"SELECT tm.music_name AS music_name, "+
				"music_playlist_type, "+
				"music_playlist_id, "+
				"music_time,"+
				"Group_concat(tArtist.artist_name) AS artistName, " +
				"Group_concat(tArtist.artist_name) AS artist_name, " +
				"tAlbum.album_name AS albumName, "+
				"tAlbum.album_name AS album_name, "+
				"tAlbum.album_id AS albumId, "+
				"tAlbum.album_photo AS album_photo, "+
				"tArtist.artist_id AS artistaId "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id "+
				"INNER JOIN tb_music_artist AS tMA "+
				"ON tMA.music_id = tm.music_id "+
				"INNER JOIN tb_artist AS tArtist "+
				"ON tMA.artist_id = tArtist.artist_id "+
				"WHERE "+ " tm.music_id = '"+escapeLiteral(music_id)+"' " +
				"GROUP  BY tm.music_id ";
	}

	/**
	 * ids is inserted verbatim. The result has one row per tb_lista_downloads entry, so an album
	 * id repeats for each of its listed tracks.
	 */
	public static final String QR_SELECT_LIST_DOWNLOAD_ALBUM(String ids) {
		return "SELECT " +
				"tm.music_album_id AS music_album_id "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_lista_downloads AS tld "+
				"ON tm.music_id = tld.download_music_id "+
				"WHERE "+ " tm.music_album_id IN ("+ids+")";
	}

	public static final String QR_SELECT_MUSIC(String music_id) {
		return "SELECT "
				+ "tm.music_id AS music_id, "
				+ "tm.music_name AS music_name, "
				+ "tm.music_album_id AS music_album_id "
				+ "FROM tb_music AS tm "
				+ "WHERE tm.music_id = '"+ escapeLiteral(music_id) +"'";
	}

	/**
	 * Matches music_album_id with LIKE rather than =, so % and _ in albumId act as wildcards.
	 * Unlike the other album queries, it does not filter by downloads.
	 */
	public static final String QR_SELECT_MUSICS_ID_BY_ALBUM(String albumId) {
		final StringBuilder sb=new StringBuilder();
		sb.append("SELECT tm.").append("music_id");
		sb.append(" FROM ").append("tb_music").append(" AS tm ");
		sb.append("WHERE tm.").append("music_album_id").append(" LIKE '").append(escapeLiteral(albumId)).append("'");

		return sb.toString();
	}

	/**
	 * Returns every track id linked to the artist in tb_music_artist, whether downloaded or not.
	 */
	public static final String QR_SELECT_MUSIC_BY_ARTISTS(String artist_id) {
		final StringBuilder sb=new StringBuilder();
		sb.append("SELECT ").append("music_id");
		sb.append(" AS music_id FROM ");
		sb.append("tb_music_artist").append(" WHERE  ");
		sb.append("artist_id").append(" ='").append(escapeLiteral(artist_id)).append("'");

		return sb.toString();
	}

	/**
	 * Returns only the playlist's tracks that also have a tb_downloads row.
	 */
	public static final String QR_SELECT_MUSIC_ID_DOWNLOADS_PLAYLIST(String plid) {
		String sb = "SELECT " +
				"tPL.music_id AS music_id "+
				"FROM   tb_playlist_element AS tPL " +
				"INNER JOIN tb_downloads AS tD " +
				"ON tPL.music_id = tD.music_id " +
				"WHERE  " + "tPL.playlist_id = '" + escapeLiteral(plid) + "'";

		return sb;
	}
	
	/**
	 * ids is inserted verbatim as the IN list. add_type_arg is matched as containing id= followed
	 * by playlistId anywhere in the text. playlistId is quote-escaped, but % and _ in it still act
	 * as wildcards.
	 */
	public static final String QR_SELECT_MUSIC_ID_LISTA_DOWNLOAD_IDS(String ids, String playlistId) {
		String sb = "SELECT " +
				"tD.download_music_id AS music_id "+
				"FROM tb_lista_downloads AS tD "+
				"WHERE tD.download_music_id IN ("+ids+") " +
				"AND tD.add_type_arg" +
				" LIKE '%id="+escapeLiteral(playlistId) + "%'";
		return sb;
	}

	/**
	 * The playlist_type values are fixed numbers joined by OR. The INNER JOIN with tb_downloads
	 * means numTracks counts only downloaded tracks, and a playlist with none of its tracks
	 * downloaded is left out.
	 */
	public static final String QR_SELECT_OFFLINE_SYSTEM_OR_FREE_PLAYLISTS(){
		String sb = "SELECT tp.playlist_id AS Id, "+
				"COUNT(tpe.music_id) AS numTracks, "+
				"playlist_title AS Title, "+
				"playlist_covers AS covers, "+
				"playlist_total_time AS total_time, "+
				"user_name AS user_name, "+
				"playlist_type " +
				"FROM tb_playlists AS tp " +
				"INNER JOIN tb_playlist_element AS tpe "+
				"ON tp.playlist_id = tpe.playlist_id "+
				"INNER JOIN tb_downloads AS tbd "+
				"ON tbd.music_id = tpe.music_id " +
				"WHERE tp.playlist_type = " + 4 + " "
				+ "OR tp.playlist_type = " + 1 + " "
				+ "OR tp.playlist_type = " + 5 + " "
				+ "OR tp.playlist_type = " + 9 + " "
				+ "OR tp.playlist_type = " + 12 + " "
				+ "OR tp.playlist_type = " + 13 + " " +
				"GROUP BY tp.playlist_id";
		return sb;
	}

	/**
	 * Loads the saved user from shared preferences through the given Context on each call, then
	 * builds the type and owner filters from it.
	 */
	public static final String QR_SELECT_OFFLINE_USER_PLAYLISTS(Context context, boolean searchByFollowedPlaylists) {
		final User user = User.loadSharedPreference(context);
		final StringBuilder sb=new StringBuilder();

		sb.append("SELECT tp.").append("playlist_id").append(" AS id, ");
		sb.append("tp.").append("playlist_id").append(" AS Id, ");
		sb.append("COUNT(tpe.").append("music_id").append(") AS numTracks, ");
		sb.append("playlist_title").append(" AS Title, ");
		sb.append("playlist_title").append(" AS title, ");
		sb.append("user_id").append(" AS user_id, ");
		sb.append("user_name").append(" AS user_name, ");
		sb.append("playlist_covers").append(" AS covers, ");
		sb.append("playlist_total_time").append(" AS total_time, ");
		sb.append("playlist_type").append(" ");

		sb.append("FROM ").append("tb_playlists").append(" AS tp ");
		// There is no tb_downloads join here, so numTracks counts every element of the playlist,
		// downloaded or not.
		sb.append("INNER JOIN ").append("tb_playlist_element").append(" AS tpe ");
		sb.append("ON tp.").append("playlist_id").append(" = tpe.").append("playlist_id").append(" ");

		// The parentheses around the playlist_type tests make the user_id condition below apply to
		// every type. Without them, AND would bind only to the last OR term.
		sb.append("WHERE (").append("tp.").append("playlist_type").append(" = ").append(2).append(" ");
		// When searchByFollowedPlaylists is set, types 9, 12 and 13 are accepted alongside type 2.
		if(searchByFollowedPlaylists){
			sb.append("OR ").append("tp.").append("playlist_type").append(" = ").append(9).append(" ");
			sb.append("OR ").append("tp.").append("playlist_type").append(" = ").append(12).append(" ");
			sb.append("OR ").append("tp.").append("playlist_type").append(" = ").append(13);
		}
		sb.append(") ");

		// With a stored, non-empty user id, the followed search keeps playlists owned by someone
		// else, and the other search keeps the user's own. The id is trimmed, so ' 42 ' is
		// compared as '42'. With no user or an empty id, no owner filter is added.
		if(user != null && user.getUserId() != null && !user.getUserId().isEmpty()){
			if(searchByFollowedPlaylists)
				sb.append("AND tp.").append("user_id").append(" <> '").append(escapeLiteral(user.getUserId().trim())).append("' ");
			else
				sb.append("AND tp.").append("user_id").append(" = '").append(escapeLiteral(user.getUserId().trim())).append("' ");
		}

		sb.append("GROUP BY tp.").append("playlist_id");

		return sb.toString();
	}

	/**
	 * The INNER JOINs with tb_playlist_element and tb_downloads keep only the playlist's
	 * downloaded tracks, which is why baixado is the constant 1. Rows follow tPL.position, with
	 * artist ids and names comma-joined per track.
	 */
	public static final String QR_SELECT_PLAYLIST_DETAILED_TRACKS_OFF(String playlistId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT tm.music_id AS phonogramId, ");
		sb.append("tm.music_name AS name, ");
		sb.append("tAlbum.album_name AS albumName, ");
		sb.append("tAlbum.album_photo AS album_photo, ");
		sb.append("Group_concat(tArtist.artist_id) AS artistId, ");
		sb.append("tAlbum.album_id     AS albumId, ");
		sb.append("1 as baixado, ");
		sb.append("Group_concat(tArtist.artist_name) AS artistName ");
		sb.append("FROM   tb_music AS tm ");
		sb.append("INNER JOIN tb_album AS tAlbum ");
		sb.append("ON tm.music_album_id = tAlbum.album_id ");
		sb.append("INNER JOIN tb_music_artist AS tMA ");
		sb.append("ON tMA.music_id = tm.music_id ");
		sb.append("INNER JOIN tb_artist AS tArtist ");
		sb.append("ON tMA.artist_id = tArtist.artist_id ");
		sb.append("INNER JOIN tb_playlist_element AS tPL ");
		sb.append("ON tm.music_id = tPL.music_id ");
		sb.append("INNER JOIN tb_downloads AS tbd ");
		sb.append("ON tbd.music_id = tPL.music_id ");
		sb.append("WHERE  tPL.playlist_id = '" + escapeLiteral(playlistId) + "' ");
		sb.append("GROUP  BY tm.music_id ");
		sb.append("order by tPL.position");

		return sb.toString();
	}

	/**
	 * Returns a lighter track list for a playlist. The artist comes from tm.music_artist_id,
	 * tracks need not be downloaded, and there is no ORDER BY.
	 */
	public static final String QR_SELECT_PLAYLIST_TRACKS_OFF(String playlistId) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT tm.music_id AS phonogramId, ");
		sb.append("tm.music_name       AS name, ");
		sb.append("tal.album_name   AS albumName, ");
		sb.append("tar.artist_name AS artist_name ");
		sb.append("FROM   tb_music AS tm ");
		sb.append("INNER JOIN tb_album AS tal ");
		sb.append("ON tm.music_album_id = tal.album_id ");
		sb.append("INNER JOIN tb_artist AS tar ");
		sb.append("ON tm.music_artist_id = tar.artist_id ");
		sb.append("INNER JOIN tb_playlist_element AS tpe ");
		sb.append("ON tm.music_id = tpe.music_id ");
		sb.append("WHERE  tpe.playlist_id = '" + escapeLiteral(playlistId) + "'");

		return sb.toString();
	}

	/**
	 * Returns music_playlist_type for each track of the playlist where that value is neither NULL
	 * nor empty. There is one row per track, so equal types repeat.
	 */
	public static final String QR_SELECT_PLAYLIST_TYPE(String playlistId) {
		return "SELECT tm.music_playlist_type " +
				"FROM tb_music AS tm "+
				"INNER JOIN tb_playlist_element AS tPL "+
				"ON tm.music_id = tPL.music_id "+
				"WHERE tm.music_playlist_type IS NOT NULL " +
				"AND tm.music_playlist_type != '' " +
				"AND tPL.playlist_id = '" + escapeLiteral(playlistId) + "'";
	}

	/**
	 * The term is normalized by replaceSQLParamForSearch, lower-cased and quote-escaped, while
	 * album_name is wrapped by replaceDBEntryForSearch. For example, the term José becomes jose
	 * and matches a stored name containing josé. The IN subquery sits inside the same parentheses,
	 * so only albums with a downloaded track are searched.
	 */
	public static final String QR_SELECT_SEARCH_ALBUM_BY_TERM(String value) {
		value = replaceSQLParamForSearch(value);
		final StringBuilder sb=new StringBuilder();
		sb.append("SELECT tAlbum.").append("album_id").append(" AS albumId, ");
		sb.append("tAlbum.").append("album_name").append(" AS albumName, ");
		sb.append("tAlbum.").append("album_photo").append("  AS albumCover, ");
		sb.append("tAlbum.").append("album_num_tracks").append("  AS numTracks, ");
		sb.append("tArtist.").append("artist_id").append(" AS artist_id, ");
		sb.append("tArtist.").append("artist_id").append(" AS artistId, ");
		sb.append("tArtist.").append("artist_name").append(" AS artistName ");
		sb.append("FROM ").append("tb_album").append(" AS tAlbum ");
		sb.append("INNER JOIN ").append("tb_artist").append(" AS tArtist ");
		sb.append("ON tAlbum.").append("album_artist_id").append(" = tArtist.").append("artist_id").append(" ");
		sb.append("WHERE (tAlbum.").append("album_id").append(" IN (");
		sb.append("SELECT DISTINCT tm.").append("music_album_id").append(" ");
		sb.append("FROM ").append("tb_music").append(" AS tm ");
		sb.append("INNER JOIN ").append("tb_downloads").append(" AS tD ");
		sb.append("ON tm.").append("music_id").append(" = tD.").append("music_id").append(") ");
		sb.append("AND ").append(replaceDBEntryForSearch("tAlbum.album_name")).append(" LIKE '%").append(value.toLowerCase().replace("'", "''")).append("%') ");
		sb.append("ORDER BY tAlbum.").append("album_name").append(" ");

		return sb.toString();
	}

	/**
	 * Applies the same normalization as the album search to artist_name. The artist must be linked
	 * to at least one downloaded track.
	 */
	public static final String QR_SELECT_SEARCH_ARTIST_BY_TERM(String value) {
		value = replaceSQLParamForSearch(value);
		final StringBuilder sb=new StringBuilder();
		sb.append("SELECT ").append("tArtist.").append("artist_id").append(" AS artistId, ");
		sb.append("tArtist.").append("artist_name").append(" AS name, ");
		sb.append("tArtist.").append("artist_photo").append(" AS picture ");
		sb.append("FROM ").append("tb_artist").append(" AS tArtist ");
		sb.append("WHERE (tArtist.").append("artist_id").append(" IN");
		sb.append("(SELECT DISTINCT tMa.").append("artist_id").append(" ");
		sb.append("FROM ").append("tb_music_artist").append(" AS tMa ");
		sb.append("INNER JOIN ").append("tb_downloads").append(" AS tD ");
		sb.append("ON tMa.").append("music_id").append(" ");
		sb.append("= tD.").append("music_id").append(") ");
		sb.append("AND ").append(replaceDBEntryForSearch("tArtist.artist_name")).append(" LIKE '%").append(value.toLowerCase().replace("'", "''")).append("%') ");
		sb.append("ORDER BY tArtist.").append("artist_name").append(" ASC");

		return sb.toString();
	}

	/**
	 * Searches downloaded track names with the same accent handling as the other searches.
	 * tb_downloads is an INNER JOIN, so baixado is always 1 and the CASE never yields NULL here.
	 */
	public static final String QR_SELECT_SEARCH_MUSIC_BY_TERM(String value) {

		value = replaceSQLParamForSearch(value);

		final StringBuilder sb=new StringBuilder();
        sb.append("SELECT tm.").append("music_id").append(" AS phonogramId, ");
        sb.append("tm.").append("music_name").append(" AS name, ");
        sb.append("tAlbum.").append("album_name").append(" AS albumName, ");
		sb.append("tAlbum.").append("album_id").append(" AS album_id, ");
        sb.append("tAlbum.").append("album_id").append(" AS albumId, ");
        sb.append("tAlbum.").append("album_num_tracks").append(" AS numTracks, ");
        sb.append("tAlbum.").append("album_photo").append(" AS albumCover, ");
		sb.append("Group_concat(tartist.").append("artist_id").append(") AS artist_id, ");
		sb.append("Group_concat(tartist.").append("artist_id").append(") AS artistId, ");
        sb.append("Group_concat(tartist.").append("artist_name").append(") AS artistName, ");
        sb.append("Group_concat(tartist.").append("artist_photo").append(") AS artist_photo, ");
        sb.append("CASE ");
        sb.append("WHEN tD.").append("music_id").append(" IS NULL THEN NULL ");
        sb.append("ELSE 1 ");
        sb.append(" end AS baixado ");
        sb.append("FROM ").append("tb_music").append(" AS tm ");
        sb.append("INNER JOIN ").append("tb_album").append(" AS tAlbum ");
        sb.append("ON tm.");
		sb.append("music_album_id").append(" = tAlbum.");
		sb.append("album_id").append(" ");
        sb.append("INNER JOIN ").append("tb_music_artist").append(" AS tMA ");
        sb.append("ON tMA.");
		sb.append("music_id").append(" = tm.");
		sb.append("music_id").append(" ");
        sb.append("INNER JOIN ").append("tb_artist").append(" AS tArtist ");
        sb.append("ON tMA.");
		sb.append("artist_id").append(" = tArtist.");
		sb.append("artist_id").append(" ");
        sb.append("INNER JOIN ").append("tb_downloads").append(" AS tD ");
        sb.append("ON tm.");
		sb.append("music_id").append(" = tD.");
		sb.append("music_id").append(" ");
        sb.append("WHERE ").append(replaceDBEntryForSearch("tm.music_name"));
		sb.append(" LIKE '%").append(value.toLowerCase().replace("'", "''")).append("%'");
		// GROUP BY merges the rows produced by the per-artist tb_music_artist join, leaving one
		// row per track with comma-joined artist fields.
		sb.append("GROUP BY tm.").append("music_id").append(" ");
		sb.append("ORDER BY tm.").append("music_name").append(" ");

		return sb.toString();
	}

	/**
	 * Unlike the other searches, this one has no download filter. numTracks is read from the
	 * stored playlist_num_tracks column, while idPhonograms concatenates the element track ids.
	 */
	public static final String QR_SELECT_SEARCH_PLAYLIST_BY_TERM(String value) {
		value = replaceSQLParamForSearch(value);
		String sb = "SELECT " +
				"tp.playlist_id AS id, " +
				"tp.playlist_num_tracks AS numTracks, " +
				"playlist_title AS title, " +
				"playlist_covers AS covers, " +
				"playlist_total_time AS total_time, " +
				"GROUP_CONCAT(tpe.music_id) AS idPhonograms, " +
				"user_id AS user_id, " +
				"user_name AS user_first_name, " +
				"playlist_type " +
				"FROM tb_playlists AS tp " +
				"INNER JOIN tb_playlist_element AS tpe " +
				"ON tp.playlist_id = tpe.playlist_id " +
				"WHERE " + replaceDBEntryForSearch("tp.playlist_title") + " LIKE '%" +
				 value.toLowerCase().replace("'", "''")+"%' GROUP BY tp.playlist_id";

		return sb;
	}

	/**
	 * Only downloaded tracks of the playlist are returned, so baixado is always 1. Rows are
	 * ordered by tm.id rather than by playlist position.
	 */
	public static final String QR_SELECT_USER_PLAYLIST(String plid) {
		String sb = "SELECT "+
				"tm.music_id AS phonogramId, "+
				"tm.music_name AS name, "+
				"tAlbum.album_name AS albumName, "+
				"tAlbum.album_photo AS album_photo, "+
				"Group_concat(tArtist.artist_id) AS artistId, "+
				"tAlbum.album_id AS albumId, "+
				"CASE "+
				"WHEN tD.music_id IS NULL THEN NULL "+
				"ELSE 1 "+
				"end AS baixado, "+
				"Group_concat(tArtist.artist_name) AS artistName "+
				"FROM tb_music AS tm "+
				"INNER JOIN tb_album AS tAlbum "+
				"ON tm.music_album_id = tAlbum.album_id "+
				"INNER JOIN tb_music_artist AS tMA "+
				"ON tMA.music_id = tm.music_id "+
				"INNER JOIN tb_artist AS tArtist "+
				"ON tMA.artist_id = tArtist.artist_id "+
				"INNER JOIN tb_playlist_element AS tPL "+
				"ON tm.music_id = tPL.music_id "+
				"INNER JOIN tb_downloads AS tD "+
				"ON tm.music_id = tD.music_id "+
				"WHERE  tPL.playlist_id = '"+escapeLiteral(plid)+"' "+
				"GROUP  BY tm.music_id order by tm.id";

		return sb;
	}

	/**
	 * Wraps a column expression in nested SQL REPLACE calls, one per listed accented letter, so
	 * the database compares an unaccented form of the column. The innermost call handles á, and
	 * each outer call handles the next pair in the tail list. There are 36 openings and 36 pairs,
	 * so adding a letter needs one more REPLACE( at the front and one more pair at the end.
	 * Uppercase accented letters map to lowercase plain letters, so Édson becomes edson.
	 */
	private static String replaceDBEntryForSearch(String nameEntry){
		String ret =	"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE("+
				"REPLACE(REPLACE(REPLACE(REPLACE("+
				"REPLACE(REPLACE(REPLACE(REPLACE(REPLACE("+
				"REPLACE(REPLACE(REPLACE(REPLACE(REPLACE("+
				"REPLACE(REPLACE(REPLACE(REPLACE(REPLACE("+
				"REPLACE(REPLACE(REPLACE(REPLACE(REPLACE("+
				"REPLACE( "+ nameEntry +", 'á','a')," +
				" 'ã','a'), " +
				"'â','a'), " +
				"'é','e'), " +
				"'ê','e'), "+
				"'í','i'),"+
				"'ó','o') ,"+
				"'õ','o') ,"+
				"'ô','o'),"+
				"'ú','u'), "+
				"'ç','c'), "+
				"'É','e'), "+
				"'à','a'), 'ä','a'), 'è','e'), 'ë','e'), 'ì','i'), "+
				"'ï','i'), 'ò','o'), 'ö','o'), 'ù','u'), "+
				"'Á','a'), 'À','a'), 'Ä','a'), 'È','e'), 'Ë','e'), "+
				"'Í','i'), 'Ì','i'), 'Ï','i'), 'Ó','o'), 'Ò','o'), "+
				"'Ö','o'), 'Ú','u'), 'Ù','u'), 'Ü','u'), 'Ç','c') ";

		return ret;
	}

	/**
	 * Doubles each single quote, the SQL way to write a quote inside a single-quoted literal, so
	 * O'Neil becomes O''Neil. It leaves % and _ untouched and passes null through; the callers'
	 * concatenation then writes null as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Custom function to make a search ignoring
	 * accented letters and diacritics
	 * */
	public static String replaceSQLParamForSearch(String str) {
		// Characters in accented and without are paired by index, so both strings must keep the
		// same length, currently 32 each. A longer accented string would make charAt throw.
		// Uppercase accents map to uppercase letters, so Ér becomes Er. str must not be null,
		// because replace is called on it.
		String accented = "áàäéèëíìïóòöúùuÁÀÄÉÈËÍÌÏÓÒÖÚÙÜçÇ";
		String without = "aaaeeeiiiooouuuAAAEEEIIIOOOUUUcC";

		/** Replacing accented characters */
		int len = accented.length();
		for (int i1 = 0; i1 < len; i1++) {

			str = str.replace(accented.charAt(i1),
					without.charAt(i1));
		}

		return str;
	}

	/**
	 * Returns all distinct countries sorted by name. The _BY_ORDER variant below returns the same
	 * pairs sorted by first_order.
	 */
	public static String QR_SELECT_ALL_COUNTRIES_RADIOS(){
		return "SELECT DISTINCT country, code_country FROM tb_cities ORDER BY country ASC";
	}

	public static String QR_SELECT_ALL_COUNTRIES_RADIOS_BY_ORDER(){
		return "SELECT DISTINCT country, code_country FROM tb_cities ORDER BY first_order ASC";
	}

	public static final String QR_SELECT_ALL_FREE_PLAYLIST() {
		return "SELECT * FROM tb_free_playlist";
	}

	public static final String QR_SELECT_ALL_TABLE_DMCA_FASE_TRES() {
		return "SELECT * FROM tb_dmca_fase_tres";
	}

	public static final String QR_SELECT_ALL_TIEMPO_EFECTIVO() {
		return "SELECT tiempo_efectivo_de_reproduccion FROM tb_dmca_fase_tres";
	}

	/**
	 * No-argument overload that returns the tb_lista_downloads entry with the smallest id, or no
	 * row when the table is empty.
	 */
	public static final String QR_SELECT_ITEM_LISTA_DOWNLOADS() {
		return "SELECT * FROM tb_lista_downloads ORDER BY id LIMIT 1 ";
	}

	/**
	 * Reads the album column of every tb_dmca_fase_tres row. No ordering is applied, so with
	 * several rows their order is not defined.
	 */
	public static final String QR_SELECT_LAST_ALBUM() {
		return "SELECT album FROM tb_dmca_fase_tres";
	}

}
