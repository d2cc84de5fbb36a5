package com.alrarix.requestmanager.interfaces;

public interface RequestInterface {

    /**
     * Declared to throw, though RequestTask's override declares no exception.
     */
    String getUrl() throws Exception;

    int getMethod();

    boolean isForceCache();

    /**
     * 请求类型
     */
    interface Method {
        /**
         * GET 请求
         */
        int GET = 0;
        /**
         * POST 请求
         */
        int POST = 1;
        /**
         * PUT 请求
         */
        int PUT = 2;
        /**
         * DELETE 请求
         */
        int DELETE = 3;
        /**
         * HEAD 请求
         */
        int HEAD = 4;
        /**
         * OPTIONS 请求
         */
        int OPTIONS = 5;
        /**
         * TRACE 请求
         */
        int TRACE = 6;
        /**
         * PATCH 请求
         */
        int PATCH = 7;
        /**
         * Volley's legacy mode picks POST when a body is present and GET otherwise.
         */
        int DEPRECATED_GET_OR_POST = -1;
    }

    /**
     * 请求的优先级
     */
    enum Priority {
        /**
         * Constants are declared from lowest to highest, so their ordinal order is the ranking.
         */
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }
}
