/*
 * Event built either from an integer id tagged as MUSIC or from an episode string id; both are
 * handed to ImuEvent.
 */
package com.draralor.imk.events;

public class DeletePhonogram extends ImuEvent {
    public DeletePhonogram(int phonogram_id) {
        super(DataType.MUSIC, phonogram_id);
    }

    public DeletePhonogram(String episode_id) {
        super(episode_id);
    }

    public int getPhonogram_id() {
        return getId();
    }
}
