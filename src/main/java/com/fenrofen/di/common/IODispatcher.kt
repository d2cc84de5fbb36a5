package com.fenrofen.di.common

import javax.inject.Qualifier

/**
 * Marks the CoroutineDispatcher for blocking work (network, disk).
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IODispatcher
