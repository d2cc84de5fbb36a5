package com.alrarix.models.exceptions

/**
 * Exception to manage a podcast envelop received with no content.
 */
class EmptyPodcastException(message: String?) : Exception(message)
