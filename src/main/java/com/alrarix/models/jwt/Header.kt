/*
 * Holds the algorithm and type header fields, defaulting to HS256 and JWT.
 */
package com.alrarix.models.jwt

data class Header(val alg: String = "HS256", val typ: String = "JWT")
