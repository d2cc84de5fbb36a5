/*
 * Defines a throwable that carries a server error code string next to its message. Its
 * source-retained StringDef annotation lists the eight accepted codes as constants.
 */
package com.alrarix.permissionStreaming.model

import androidx.annotation.StringDef

/**
 * The code holds one of the CodePermissionStreaming constants when PermissionStreamingTask builds
 * it, but the constructor does not check this.
 */
class PermissionStreamingException(val code: String, message: String) : Throwable(message) {
    @StringDef(
        PermissionStreamingException.CodePermissionStreaming.NO_PERMISSION,
        PermissionStreamingException.CodePermissionStreaming.INVALID_AUTHORIZATION,
        PermissionStreamingException.CodePermissionStreaming.INVALID_TOKEN,
        PermissionStreamingException.CodePermissionStreaming.INVALID_RANGE,
        PermissionStreamingException.CodePermissionStreaming.INVALID_SIGNATURE,
        PermissionStreamingException.CodePermissionStreaming.PRODUCT_TYPE_NOT_FOUND,
        PermissionStreamingException.CodePermissionStreaming.INVALID_PAYLOAD,
        PermissionStreamingException.CodePermissionStreaming.INVALID_PARAM
    )
    /**
     * SOURCE retention removes the annotation at compile time, so it only guides lint, and at
     * runtime code is a plain String.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CodePermissionStreaming {
        companion object {
            /**
             * Each constant's value is its own name, so it matches the "code" field of the JSON
             * error body compared in PermissionStreamingTask.
             */
            const val NO_PERMISSION = "NO_PERMISSION"
            const val INVALID_AUTHORIZATION = "INVALID_AUTHORIZATION"
            const val INVALID_TOKEN = "INVALID_TOKEN"
            const val INVALID_RANGE = "INVALID_RANGE"
            const val INVALID_SIGNATURE = "INVALID_SIGNATURE"
            const val PRODUCT_TYPE_NOT_FOUND = "PRODUCT_TYPE_NOT_FOUND"
            const val INVALID_PAYLOAD = "INVALID_PAYLOAD"
            const val INVALID_PARAM = "INVALID_PARAM"
        }
    }
}
