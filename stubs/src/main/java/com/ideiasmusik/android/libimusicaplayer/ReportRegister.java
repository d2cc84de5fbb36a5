/*
 * Stand-in for the vendor player library's play report (com.ideiasmusik.android.libimusicaplayer),
 * which the registry does not serve: one unsent report of a track play, as ReportRegisterDAO reads
 * it. The add-type arguments are a query string ("id=12&is_starter=1").
 */
package com.ideiasmusik.android.libimusicaplayer;

public class ReportRegister {

    private final Long phonogramId;
    private final int addType;
    private final String addTypeArgs;
    private final int streamingDuration;
    private final int netType;
    private final String streamingDate;
    private final int streamingType;

    ReportRegister(Long phonogramId, int addType, String addTypeArgs, int streamingDuration, int netType,
                   String streamingDate, int streamingType) {
        this.phonogramId = phonogramId;
        this.addType = addType;
        this.addTypeArgs = addTypeArgs;
        this.streamingDuration = streamingDuration;
        this.netType = netType;
        this.streamingDate = streamingDate;
        this.streamingType = streamingType;
    }

    /**
     * The value of key in the add-type arguments, or "" when it has none.
     */
    public String getAddTypeArg(String key) {
        if (addTypeArgs != null) {
            for (String pair : addTypeArgs.split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                if (nameAndValue.length == 2 && nameAndValue[0].equals(key)) {
                    return nameAndValue[1];
                }
            }
        }
        return "";
    }

    public int getAddType() {
        return addType;
    }

    public int getStreamingDuration() {
        return streamingDuration;
    }

    public int getNetType() {
        return netType;
    }

    public String getStreamingDate() {
        return streamingDate;
    }

    public Long getPhonogramId() {
        return phonogramId;
    }

    public int getStreamingType() {
        return streamingType;
    }
}
