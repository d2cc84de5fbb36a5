/*
 * Settings for recently listened items, defaulting to 25 elements and a timeLocal of 1800; each
 * value can be replaced through its setter.
 */
package com.alrarix.models;

public class RecentlyListenedConfig {

    public static final int ELEMENTS = 25;
    private int elementsNumber = ELEMENTS;
    private int timeLocal = 1800;

    public int getElementsNumber() {
        return elementsNumber;
    }

    public int getTimeLocal() {
        return timeLocal;
    }

    public void setElementsNumber(int elementsNumber) {
        this.elementsNumber = elementsNumber;
    }

    public void setTimeLocal(int timeLocal) {
        this.timeLocal = timeLocal;
    }
}
