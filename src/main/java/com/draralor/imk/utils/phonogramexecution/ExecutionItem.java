/*
 * Holds one playable entry taken from a server list: its index in that list, its phonogram id, the
 * remaining-time text and the raw value map. The constructor assigns every field and then
 * validates, throwing IllegalArgumentException for bad input, so no invalid instance is returned.
 * The setters apply no such checks.
 */
package com.draralor.imk.utils.phonogramexecution;

import java.util.HashMap;

public class ExecutionItem {

    private int positionOnServerValues;
    private String phonogramId;
    /**
     * The only constructor overwrites this default, so a null leftTime argument leaves the field
     * null.
     */
    private String leftTime = "00:00";
    private HashMap<String, String> executionItemValues;

    public HashMap<String, String> getExecutionItemValues() {
        return executionItemValues;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public String getPhonogramId() {
        return phonogramId;
    }

    public int getPositionOnServerValues() {
        return positionOnServerValues;
    }

    public void setExecutionItemValues(HashMap<String, String> executionItemValues) {
        this.executionItemValues = executionItemValues;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public void setPhonogramId(String phonogramId) {
        this.phonogramId = phonogramId;
    }

    public void setPositionOnServerValues(int positionOnServerValues) {
        this.positionOnServerValues = positionOnServerValues;
    }

    public ExecutionItem(int positionOnServerValues, String phonogramId, String leftTime, HashMap<String, String> executionItemValues) throws IllegalArgumentException {
        this.positionOnServerValues = positionOnServerValues;
        this.phonogramId = phonogramId;
        this.leftTime = leftTime;
        this.executionItemValues = executionItemValues;

        // Rejects a negative index, a null or empty id, and a null or empty map. leftTime is not
        // checked.
        if (positionOnServerValues < 0 || phonogramId == null || phonogramId.isEmpty() || executionItemValues == null || executionItemValues.isEmpty()) {
            throw new IllegalArgumentException("Argumentos invalidos para criar um ExecutionItem!");
        }

    }
}
