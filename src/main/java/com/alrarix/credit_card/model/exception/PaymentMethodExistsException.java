/*
 * Checked exception with only the default constructor, so it carries no message of its own.
 */
package com.alrarix.credit_card.model.exception;

public class PaymentMethodExistsException extends Exception {}
