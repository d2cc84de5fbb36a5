/*
 * Carries one title string, set at construction and read through getTitle.
 */
package com.draralor.imk.events;

public class RadioMetadataChange {

    private String title;

    public RadioMetadataChange(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
