/*
 * Checks two static helpers of the playlist utilities. The first splits a row's user_name into
 * first and last name fields across a list of offline rows. The second decides from a type code
 * whether a playlist counts as free when the server gives no type.
 */
package com.alrarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashMap;

/** Playlist rows of the offline store as the download migration reads them, and the playlist type codes. */
@RunWith(HostRunner.class)
public class PlaylistUtilsTest {

    @Test
    public void aRowWithNoUserNameTakesNoNameFromTheRowBefore() {
        HashMap<String, String> named = new HashMap<>();
        named.put("user_name", "Ana Lopez");
        named.put("playlist_type", "2");
        HashMap<String, String> unnamed = new HashMap<>();
        unnamed.put("user_name", "");
        unnamed.put("playlist_type", "2");
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        rows.add(named);
        rows.add(unnamed);
        // Rows are edited in place. The unnamed row follows a named one, so any name carried over
        // from the row before would show up in its fields.
        PlaylistUtils.getOffLineValuesWithFormattedFirstAndSecondName(rows, 4);
        // "Ana Lopez" splits at the space into first name Ana and last name Lopez.
        assertEquals("Ana", named.get("user_first_name"));
        assertEquals("Lopez", named.get("user_last_name"));
        // An empty user_name leaves both name keys unset, not filled with empty strings.
        assertNull(unnamed.get("user_first_name"));
        assertNull(unnamed.get("user_last_name"));
    }

    @Test
    public void withoutAServerTypeOnlyTheFreePlaylistCodeIsFree() {
        // With a null server type only TYPE_PLAYLIST_FREE yields true; the users and podcast codes
        // yield false.
        assertTrue(PlaylistUtils.isServerFreePlaylist(null, PlaylistUtils.TYPE_PLAYLIST_FREE));
        assertFalse(PlaylistUtils.isServerFreePlaylist(null, PlaylistUtils.TYPE_USERS));
        assertFalse(PlaylistUtils.isServerFreePlaylist(null, PlaylistUtils.TYPE_PODCAST));
    }
}
