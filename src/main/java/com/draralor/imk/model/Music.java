/*
 * Extracts a track id from a string map by passing Util._get a fixed list of alternative key
 * names, in array order.
 */
package com.draralor.imk.model;

import com.draralor.imk.utils.Util;

import java.util.HashMap;

public class Music {
    public static String[] fieldsPhonogramId = new String[] { "idFonograma", "phonogramId", "IdItem", "music_id", "id" };
    public static String[] fieldsLeftTime = new String[]{"leftTime"};

    public static String getId(HashMap<String, String> element) {
        return Util._get(element, fieldsPhonogramId);
    }
}
