/*
 * Room type converters between Calendar and epoch milliseconds, and between a string list and one
 * comma-delimited text value.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseConverter {

    @TypeConverter
    public static Long toTimestamp(Calendar date) {
        // A null Calendar is stored as 0, which reads back as the epoch instant.
        return date == null ? 0 : date.getTimeInMillis();
    }

    @TypeConverter
    public static Calendar toDate(Long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        return c;
    }

    @TypeConverter
    public static List<String> gettingListFromString(String genreIds) {
        List<String> list = new ArrayList<>();
        for (String id : genreIds.split(",")) {
            if (!id.isEmpty()) {
                list.add(id);
            }
        }
        return list;
    }

    @TypeConverter
    public static String writingStringFromList(List<String> artistIds) {
        // Each entry gets a leading comma, so [a, b] becomes ",a,b" and a null or empty list gives
        // "". The reader drops the empty pieces, returning [a, b] or an empty list.
        String genreIdList = "";
        if (artistIds != null) {
            for (String id : artistIds) {
                genreIdList += "," + id;
            }
        }
        return genreIdList;
    }
}
