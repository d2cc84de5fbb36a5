/*
 * Player category and play action names for analytics events, plain text unlike the prefixed
 * key-style constants elsewhere.
 */
package com.draralor.imk.analitcs;

public class PlayerAnalitcs {
    public static String CATEGORY_PLAYER = "Player";
    public static String ACTION_PLAY = "Play";

}
