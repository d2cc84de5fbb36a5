/*
 * Pairs an integer content type with a flag for whether that content exists; both fields are
 * public and changeable.
 */
package com.draralor.imk.events;

public class ContentEmpty {

    public int typeContent;
    public boolean hasContent;

    public ContentEmpty(int typeContent, boolean hasContent) {
        this.typeContent = typeContent;
        this.hasContent = hasContent;
    }

    public int getTypeContent() {
        return typeContent;
    }

    public boolean hasContent() {
        return hasContent;
    }
}
