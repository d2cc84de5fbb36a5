package com.alrarix.models.config;

/**
 * Class that represents the metrics controller default values
 */
public class MetricsControllerConfig {
    /**
     * Minimum play time to send a plays metric
     */
    private int minPlayTime;
    /**
     * Amount of metrics created necessary to be sent without waiting for the report time
     */
    private int queueSize;
    /**
     * Time that the metrics controller waits to send all the waiting metrics
     */
    private int reportTime;

    /**
     * These defaults apply when no config overrides them.
     */
    public MetricsControllerConfig() {
        queueSize = 10;
        reportTime = 15;
        minPlayTime = 1000;
    }

    public int getMinPlayTime() {
        return minPlayTime;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public int getReportTime() {
        // Never lower than 15: a configured 5 still returns 15, while 30 returns 30.
        return Math.max(reportTime, 15);
    }

    public void setMinPlayTime(int minPlayTime) {
        this.minPlayTime = minPlayTime;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public void setReportTime(int reportTime) {
        this.reportTime = reportTime;
    }
}
