/*
 * Exception with no message or cause; only its type signals the condition.
 */
package com.alrarix.models.exceptions

class OnboardAlreadyCreatedException : Exception()
