/*
 * Checked exception offering a message-only form and a message-with-cause form for chaining.
 */
package com.alrarix.models.exceptions;

public class SmsCancellationException extends Exception {

  public SmsCancellationException( String message ) {
    super(message);
  }

  public SmsCancellationException( String message, Throwable cause) {
    super(message,cause);
  }

}
