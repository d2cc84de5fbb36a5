/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.alrarix.events;

public class AtPlayFreePlaylistEvent {
}
