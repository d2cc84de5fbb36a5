package com.fenrofen.domain.home.deeplink

/**
 * Router of the links the app was opened with.
 */
interface DeepLinksUseCase
