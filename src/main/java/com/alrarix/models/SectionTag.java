package com.alrarix.models;

/**
 * The prefix of the view tags of a list section; each row adds its one-based position, e.g.
 * "event_1".
 */
public enum SectionTag {
    EVENTS("event_"),
    VIP_ZONE("vip_zone_");

    private final String section;

    SectionTag(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }
}
