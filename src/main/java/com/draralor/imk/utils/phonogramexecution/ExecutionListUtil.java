package com.draralor.imk.utils.phonogramexecution;

import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Music;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExecutionListUtil {

    /**
     * This method takes the data that comes from server and select the phonograms that are available
     *
     * @param serverValues {@link ArrayList<HashMap<String, String>>}, data that comes from server
     * @return a new {@link ArrayList<ExecutionItem>}
     */
    public static ArrayList<ExecutionItem> getAvailableExecutionItems(final ArrayList<HashMap<String, String>> serverValues) {
        ArrayList<ExecutionItem> items = new ArrayList<>();
        // Starts at -1 and is incremented before the skip, so position is the index in
        // serverValues counting skipped entries. If entry 0 is unavailable, the next item gets 1.
        int position = -1;
        for (HashMap<String, String> item : serverValues) {
            position++;
            if (treatUnavailablePhonogram(item)) {
                continue;
            }
            try {
                items.add(new ExecutionItem(position, getPhonogramId(item), getLeftTime(item), item));

            } catch (IllegalArgumentException e) {
                // Entries that fail ExecutionItem validation, such as an empty id, are logged and
                // dropped, and the loop continues.
                GeneralLog.e(e);
            }
        }

        return items;
    }

    /**
     * Returns null only for null or empty input. Otherwise it resumes at the stored
     * "playFromPosition" id, or else uses the first entry. Availability is not checked here, and
     * an invalid entry throws IllegalArgumentException.
     */
    @Nullable
    public static ExecutionItem getFirstExecutionItemAvailable(final List<HashMap<String, String>> serverValues) {

        if (serverValues == null || serverValues.isEmpty()) {

            GeneralLog.e("ExecutionListUtil", "getFirstExecutionItemAvailable(final List<HashMap<String, String>> serverValues) --> serverValues null or empty");

            return null;
        }


        String lastPlayedPhonogram = DiskUtility.getInstance().getValueDataStorage(MyApplication.getAppContext(), "playFromPosition", "");

        if (Util.isNotEmpty(lastPlayedPhonogram)) {
            for (HashMap<String, String> item : serverValues) {

                String phonogramId = getPhonogramId(item);

                if (phonogramId.equals(lastPlayedPhonogram)) {
                    // indexOf compares map contents, so of two equal entries the first index is
                    // used.
                    return new ExecutionItem(serverValues.indexOf(item), phonogramId, getLeftTime(item), item);
                }
            }
        }

        HashMap<String, String> firstExecutionValue = serverValues.get(0);

        return new ExecutionItem(0, getPhonogramId(firstExecutionValue), getLeftTime(firstExecutionValue), firstExecutionValue);
    }

    private static String getLeftTime(HashMap<String, String> phonogramValues) {
        return Util._get(phonogramValues, Music.fieldsLeftTime);
    }

    private static String getPhonogramId(HashMap<String, String> phonogramValues) {
        return Util._get(phonogramValues, "phonogramId", "idFonograma", "music_id", "id");
    }

    public static boolean isAvailablePhonogram(HashMap<String, String> phonogramValues) {
        // A missing key counts as available. Any value other than "true", ignoring case, counts as
        // unavailable, including null.
        if(!phonogramValues.containsKey("isAvailable")){
            return true;
        }
        return Boolean.parseBoolean(phonogramValues.get("isAvailable"));
    }

    /**
     * Method used to see witch data should be included in {@link ArrayList<ExecutionItem>}
     * based on some characteristic of the {@link HashMap<String, String>}
     *
     * @param phonogramValues {@link HashMap<String, String>} value that may be used to or not and be included in a {@link ExecutionItem} later
     * @return true if it should not be included, false otherwise
     */
    public static boolean treatUnavailablePhonogram(final HashMap<String, String> phonogramValues) {
        // True means the entry is skipped.
        return !isAvailablePhonogram(phonogramValues);
    }
}
