/*
 * Gson-parsed permission reply, where any field whose key is absent from the JSON stays null.
 */
package com.alrarix.permissionStreaming.model

data class PermissionStreamingResponse(
    val canPlay: Boolean?,
    val idContent: String?,
    val idProductType: Number?,
    val session: String?,
    val token: String?,
    val code: String?,
    val message: String?
)
