/*
 * Value object holding two network preferences, one for listening and one for downloading, each
 * set to either wifi only or wifi plus mobile data.
 */
package com.draralor.imk.helpers;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigNetwork {

    public static final int WIFI = 1;
    public static final int WIFI_3G = 2;

    /**
     * Source-retained, so only lint checks the allowed values, and only at constructor calls. The
     * setters accept any int.
     */
    @IntDef({WIFI, WIFI_3G})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionType {}

    private int listenType; // 1: wifi, 2:wifi + 3g
    private int downloadType; // 1: wifi, 2:wifi + 3g

    public ConfigNetwork(@ConnectionType int listenType, @ConnectionType int downloadType){
        this.listenType = listenType;
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getListenType() {
        return listenType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setListenType(int listenType) {
        this.listenType = listenType;
    }
}
