package com.alrarix.models.exceptions;

/**
 * Extends Throwable, not Exception, and has no message or fields.
 */
public class CountryItemAdapterException extends Throwable {
}
