/*
 * Contract for requesting a streaming permission token by content id and product id, with a
 * callback that receives either the parsed response or an error.
 */
package com.alrarix.permissionStreaming.contract

import com.alrarix.permissionStreaming.model.PermissionStreamingResponse

interface PermissionStreamingContract {

    interface Repository {
        fun getPaywayToken(
            idContent: String?,
            idProduct: Int?,
            callback: PermissionStreamingCallback
        )
    }

    interface PermissionStreamingCallback {
        fun onRegisterSuccess(success: PermissionStreamingResponse?)
        fun onError(throwable: Throwable?)
    }
}
