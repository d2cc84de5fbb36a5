/*
 * Carries issuer, subject, issued-at and expiry values, a session string and nested application
 * version, build and commit details.
 */
package com.alrarix.models.jwt

data class Payload(
    val iss: String,
    val sub: String,
    val iat: Long,
    val exp: Long,
    val session: String,
    val application: Application
) {
    data class Application(val version: String, val build: String, val commit: String)
}
