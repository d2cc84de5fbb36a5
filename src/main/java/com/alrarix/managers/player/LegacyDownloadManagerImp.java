/*
 * Maps each phonogram id to a file named "<id>.mp3" in a "legacy_downloads" folder under the app's
 * files directory. Every per-id method goes through getFile, which also creates that folder when
 * it is missing. exists requires a non-empty file, and findDownloadedBytes loads the whole file
 * into memory. delete and deleteAll remove files but leave the folder itself in place.
 */
package com.alrarix.managers.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.playermanager.offline.LegacyDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * MP3 downloads kept as one file per phonogram in the app's private storage.
 */
public class LegacyDownloadManagerImp implements LegacyDownloadManager {

    private static final String TAG = LegacyDownloadManagerImp.class.getSimpleName();
    private static final String DIRECTORY = "legacy_downloads";

    private final Context context;

    public LegacyDownloadManagerImp(@NonNull Context context) {
        // The application context is kept, so no activity is held by this object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The file of a downloaded phonogram, whether it exists or not.
     */
    @NonNull
    public static File getFile(@NonNull Context context, long id) {
        File directory = new File(context.getFilesDir(), DIRECTORY);
        // A failed mkdirs is only logged. The returned file then cannot be read or written.
        if (!directory.exists() && !directory.mkdirs()) {
            GeneralLog.w(TAG, "Could not create " + directory);
        }
        // For example, id 42 maps to legacy_downloads/42.mp3.
        return new File(directory, id + ".mp3");
    }

    @Override
    public void deleteAll() {
        // Does not go through getFile, so the folder is not created here; listFiles returns null
        // when the folder is missing. Only direct children are deleted.
        File[] files = new File(context.getFilesDir(), DIRECTORY).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    GeneralLog.w(TAG, "Could not delete " + file);
                }
            }
        }
    }

    @Override
    public boolean exists(long id) {
        File file = getFile(context, id);
        // A zero-length file counts as not downloaded, although findDownloadedBytes would return
        // an empty array for it.
        return file.exists() && file.length() > 0;
    }

    @Override
    public boolean delete(long id) {
        // False when there is no such file.
        return getFile(context, id).delete();
    }

    /**
     * The whole file, or null when it is missing or unreadable.
     */
    @Nullable
    @Override
    public byte[] findDownloadedBytes(long id) {
        File file = getFile(context, id);
        if (!file.exists()) {
            return null;
        }
        // Sized from the length at this moment; the int cast assumes the file fits in one array.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int offset = 0;
            // read may return fewer bytes than asked, so it loops until the array is full. If the
            // file ends early, the loop stops and the rest of the array stays zero.
            while (offset < bytes.length) {
                int read = inputStream.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return bytes;
        } catch (IOException e) {
            GeneralLog.e(TAG, e);
            return null;
        }
    }
}
