package com.alrarix.adapters.home;

/**
 * Prefixes of the content descriptions given to home views, so they can be found by id in UI
 * tests and by accessibility services.
 */
public class TagConstants {

    private TagConstants() {
    }

    /**
     * 23 gives "tag_23_"; the caller appends the item's key.
     */
    public static String getTag(int id) {
        return "tag_" + id + "_";
    }
}
