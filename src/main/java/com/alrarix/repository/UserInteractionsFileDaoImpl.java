/*
 * Stores one HasUserInteractionsModel as JSON in an app-private file, with the time of its last
 * timestamped save kept separately in disk storage. get parses the whole file back and returns
 * null on any failure, save overwrites the file and records a time, and update overwrites it
 * without changing the recorded time. All methods synchronize on the instance, so calls through
 * the same object never overlap a read with a write.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.HasUserInteractionsModel;
import com.alrarix.repository.interfaces.UserInteractionsFileDao;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.gson.GsonSingleton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

@Instrumented
public class UserInteractionsFileDaoImpl implements UserInteractionsFileDao {

    /**
     * Key under which the save time is stored, apart from the JSON file.
     */
    private static final String TIMESTAMP = "user_interactions_timestamp";
    private static final String FILE_PATH = "user_interactions.json";
    private final Context context;

    public UserInteractionsFileDaoImpl(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public synchronized HasUserInteractionsModel get() {
        try {
            // A missing file throws here and ends in the catch block, so a model that was never
            // saved reads as null.
            InputStream inputStream = context.openFileInput(FILE_PATH);
            if (inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String readLine;
                StringBuilder receiveString = new StringBuilder();

                // Lines are joined without separators; for JSON written by save this drops only
                // whitespace.
                while ((readLine = bufferedReader.readLine()) != null) {
                    receiveString.append(readLine);
                }

                inputStream.close();

                Gson gson = GsonSingleton.getInstanceGson();
                return !(gson instanceof Gson) ? gson.fromJson(receiveString.toString(), HasUserInteractionsModel.class) : GsonInstrumentation.fromJson(gson, receiveString.toString(), HasUserInteractionsModel.class);
            }
        } catch (Exception e) {
            GeneralLog.e(e);
        }
        return null;
    }

    @Override
    public synchronized long getCreationTime() {
        // Returns 0 until a save with a non-null time has run.
        return (long) DiskUtility.getInstance().getValueDataStorage(context, TIMESTAMP, 0L);
    }

    @Override
    public synchronized boolean save(@NonNull HasUserInteractionsModel model) {
        // Stamps the save with the current wall-clock time in milliseconds.
        return save(model, System.currentTimeMillis());
    }

    @Override
    public synchronized boolean save(@NonNull HasUserInteractionsModel model, @Nullable Long modifiedTime) {

        try {
            Gson gson = GsonSingleton.getInstanceGson();
            String jsonString = !(gson instanceof Gson) ? gson.toJson(model) : GsonInstrumentation.toJson(gson, model);
            // MODE_PRIVATE replaces any existing file rather than appending, so the file holds a
            // single model after each save.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(FILE_PATH, Context.MODE_PRIVATE));

            try {
                outputStreamWriter.write(jsonString);
            } finally {
                outputStreamWriter.close();
            }

            // Reached only after the write and close succeed, so a failed write leaves the old
            // timestamp; a null time also leaves it unchanged.
            if (modifiedTime != null) {
                DiskUtility.getInstance().setValueDataStorage(context, TIMESTAMP, modifiedTime.longValue());
            }

            return true;
        } catch (Exception e) {
            GeneralLog.e(e);
        }

        return false;
    }

    @Override
    public synchronized boolean delete() {
        return false;
    }

    @Override
    public synchronized boolean update(@NonNull HasUserInteractionsModel model) {
        // Passing null keeps getCreationTime pointing at the earlier timestamped save.
        return save(model, null);
    }
}
