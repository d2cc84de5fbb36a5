/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.alrarix.events;

public class AtThreeNonFreeSongsEvent {
}
