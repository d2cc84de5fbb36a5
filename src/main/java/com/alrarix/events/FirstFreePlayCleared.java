package com.alrarix.events;

/**
 * Marker event with no fields; its type alone is the signal.
 */
public class FirstFreePlayCleared {
}
