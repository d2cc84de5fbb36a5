package com.alrarix.models.exceptions

/**
 * Exception to manage a podcast feedUrl that is invalid.
 */

class InvalidFeedUrlPodcastException(message: String?) : Exception(message)
