package com.alrarix.models;

/**
 * The device a radio metric was played on, as the metrics service expects it.
 */
public class Device {
    private String model;
    private int idOS;
    private String osVersion;
    private String manufacturer;

    public void setIdOS(int idOS) {
        this.idOS = idOS;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
