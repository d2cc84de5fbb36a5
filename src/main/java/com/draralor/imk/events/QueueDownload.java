/*
 * Event built from a DataType and integer id, or from an episode string id.
 */
package com.draralor.imk.events;

public class QueueDownload extends ImuEvent {
    public QueueDownload(DataType type, int id) {
        super(type, id);
    }

    public QueueDownload(String idEpisode) {
        super(idEpisode);
    }
}
