/*
 * Event type holding no data, with only an empty public constructor.
 */
package com.draralor.imk.events;

public class StopPlay {

    public StopPlay() {

    }
}
