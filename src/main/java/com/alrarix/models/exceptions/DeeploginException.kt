/*
 * Exception carrying only a required, non-null error message string.
 */
package com.alrarix.models.exceptions

class DeeploginException constructor(errorStr: String): Exception(errorStr)
