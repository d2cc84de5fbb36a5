package com.fenrofen.domain.home.deeplink

/**
 * Router of the links that open a genre's home.
 */
interface DeepLinkGenreUseCase
