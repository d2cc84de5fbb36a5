/*
 * Wraps one boxed phonogram id, which may be null, given at construction.
 */
package com.draralor.imk.events;

public class TakeDownPhonogram {

    private Long phonogramId;

    public TakeDownPhonogram(Long phonogramId) {
        this.phonogramId = phonogramId;
    }

    public Long getPhonogramId() {
        return phonogramId;
    }

}
