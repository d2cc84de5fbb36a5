/*
 * Event pairing a DataType with an integer id, both passed to ImuEvent.
 */
package com.draralor.imk.events;

public class FreeDownload extends ImuEvent {
    public FreeDownload(DataType type, int id) {
        super(type, id);
    }
}
