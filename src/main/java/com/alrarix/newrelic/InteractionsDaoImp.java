/*
 * Stores interactions in the SQLite interactions table through the shared InteractionsDb helper.
 * Each value map is written as JSON text on insert and parsed back into a map on read.
 * Serialization uses the Gson class under the com.newrelic package. Parsing uses com.google.gson
 * with a custom map adapter.
 */
package com.alrarix.newrelic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrarix.utils.MapDeserializerDoubleAsIntFix;
import com.google.gson.reflect.TypeToken;
import com.newrelic.com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InteractionsDaoImp implements InteractionsDao {

    private SQLiteOpenHelper dbHelper;

    public InteractionsDaoImp(Context context) {
        dbHelper = InteractionsDb.getInstance(context);
    }

    /**
     * The adapter is registered for exactly the Map<String, Object> type, so it replaces Gson's
     * default map handling for this parse.
     */
    private static Map<String, Object> deserializeValues(String values) {
        Type mapType = new TypeToken<Map<String, Object>>() {
        }.getType();

        GsonBuilder gson = new GsonBuilder();
        gson.registerTypeAdapter(mapType, new MapDeserializerDoubleAsIntFix());

        return gson.create().fromJson(values, mapType);
    }

    private static String serializeValues(Map<String, Object> values) {
        Gson gson = new Gson();
        return gson.toJson(values);
    }

    @Override
    public boolean delete(long id) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The id is a long, so concatenating it into the where clause yields a numeric comparison.
        // The method returns true only if a row matched, and false for an unknown id.
        int deleted = db.delete(InteractionsTable.TABLE, InteractionsTable.fields.id + "=" + id, null);

        return deleted > 0;
    }

    @Override
    public boolean deleteAll() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A null where clause deletes every row. On an empty table, 0 rows are deleted and the
        // method returns false.
        int deleted = db.delete(InteractionsTable.TABLE, null, null);

        return deleted > 0;
    }

    @Override
    public List<InteractionEntity> getAll() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + InteractionsTable.TABLE, null);

        List<InteractionEntity> result = new ArrayList<>();
        // A null cursor skips the loop and yields an empty list.
        while (cursor != null && cursor.moveToNext()) {

            InteractionEntity interaction = new InteractionEntity();

            interaction.setId(cursor.getInt(cursor.getColumnIndex(InteractionsTable.fields.id)));
            interaction.setName(cursor.getString(cursor.getColumnIndex(InteractionsTable.fields.name)));
            interaction.setValues(deserializeValues(cursor.getString(cursor.getColumnIndex(InteractionsTable.fields.values))));

            result.add(interaction);
        }

        // Closed only after all rows are read, since the entities are built directly from the
        // cursor.
        if (cursor != null) cursor.close();

        return result;
    }

    @Override
    public long insert(String name, Map<String, Object> values) {

        String serialized = serializeValues(values);

        ContentValues contentValues = new ContentValues();
        contentValues.put(InteractionsTable.fields.name, name);
        contentValues.put(InteractionsTable.fields.values, serialized);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long inserted = db.insert(InteractionsTable.TABLE, null, contentValues);

        return inserted;
    }
}
