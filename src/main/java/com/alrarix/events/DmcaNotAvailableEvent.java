package com.alrarix.events;

/**
 * Marker event with no fields; receivers react to its type alone.
 */
public class DmcaNotAvailableEvent {
}
