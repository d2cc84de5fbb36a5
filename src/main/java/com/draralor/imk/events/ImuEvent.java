package com.draralor.imk.events;

/**
 * Base of the download events. Tracks, albums and playlists are identified by a DataType and an
 * int id; episodes by their String id, with the type EPISODE and id 0.
 */
public class ImuEvent {

    private final DataType type;
    private final int id;
    private final String idEpisode;

    public ImuEvent(DataType type, int id) {
        this.type = type;
        this.id = id;
        this.idEpisode = null;
    }

    public ImuEvent(String idEpisode) {
        this.type = DataType.EPISODE;
        this.id = 0;
        this.idEpisode = idEpisode;
    }

    public DataType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getIdEpisode() {
        return idEpisode;
    }
}
