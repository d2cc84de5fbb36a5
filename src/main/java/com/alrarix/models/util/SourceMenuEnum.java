package com.alrarix.models.util;

/**
 * Where an action on content was started, as the analytics events name it.
 */
public enum SourceMenuEnum {
    DETAIL_CONTENT("detail_content");

    private final String value;

    SourceMenuEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
