/*
 * Inserts a playlist row, then renames it through updateWhere with a condition map whose first
 * entry has a null value. The rename is expected to skip that entry and match on the id and the
 * old title.
 */
package com.draralor.imk.sql;

import static org.junit.Assert.assertEquals;

import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** Rows of the offline store written through the store's own helper. */
@RunWith(HostRunner.class)
public class DataHelperTest {

    @Test
    public void anUpdateByTextValuesSkippingAnEmptyConditionChangesTheRow() {
        DataHelper data = DataHelper.getInstance();
        HashMap<String, String> row = new HashMap<>();
        row.put(DataHelper.ID_PLAYLIST, "9001");
        row.put(DataHelper.COL_PLAYLIST_TITLE, "Viaje");
        data.insertInfo(row, DataHelper.TABLE_PLAYLISTS);
        HashMap<String, String> upd = new HashMap<>();
        upd.put(DataHelper.COL_PLAYLIST_TITLE, "Viaje largo");
        // LinkedHashMap keeps the null condition first, so it is met before the real ones.
        HashMap<String, String> where = new LinkedHashMap<>();
        where.put(DataHelper.COL_USER_NAME, null);
        where.put(DataHelper.ID_PLAYLIST, "9001");
        where.put(DataHelper.COL_PLAYLIST_TITLE, "Viaje");
        data.updateWhere(upd, where, DataHelper.TABLE_PLAYLISTS);
        // Reads the row back by id; the new title shows the update matched.
        assertEquals("Viaje largo", data.getPlaylist("9001", 0).getTitle());
    }
}
