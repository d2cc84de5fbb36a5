/*
 * Normalizes a base URL so it ends in "api/": "host", "host/api" and "host/" all become
 * "host/api/".
 */
package com.alrarix.utils.url

object UrlUtils {

    @JvmStatic
    fun verifyFinalApi(url: String): String {
        val urlString = StringBuilder(url)
        if (url.endsWith("/")) {
            // A URL that already ends in "api/" is returned unchanged.
            if (!url.endsWith("api/")) {
                urlString.append("api/")
            }
        } else if (url.endsWith("api")) {
            urlString.append("/")
        } else {
            urlString.append("/api/")
        }
        return urlString.toString()
    }

}
