/*
 * Single-method listener that receives one track as a HashMap of string keys to string values.
 */
package com.alrarix.interfaces;

import java.util.HashMap;

public interface HistoryClickListener {
    void add(HashMap<String,String> track);
}
