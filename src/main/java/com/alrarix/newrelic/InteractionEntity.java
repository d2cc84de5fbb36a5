package com.alrarix.newrelic;

import java.util.Map;

/**
 * An interaction stored for a later send to New Relic: its name and attributes, with the row id.
 */
public class InteractionEntity {

    private long id;
    private String name;
    private Map<String, Object> values;

    public InteractionEntity() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
