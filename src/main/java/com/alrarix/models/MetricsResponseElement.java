/*
 * Plain holder of two int ids and a String key with accessors and no logic tying them together;
 * the ints are 0 and the key is null until set.
 */
package com.alrarix.models;

public class MetricsResponseElement {

    private int idPhonogram;
    private int idStatement;
    private String key;

    public int getIdPhonogram() {
        return idPhonogram;
    }

    public int getIdStatement() {
        return idStatement;
    }

    public String getKey() {
        return key;
    }

    public void setIdPhonogram(int idPhonogram) {
        this.idPhonogram = idPhonogram;
    }

    public void setIdStatement(int idStatement) {
        this.idStatement = idStatement;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
