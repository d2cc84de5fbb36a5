/*
 * Checked exception with no message or cause, so only its class carries meaning.
 */
package com.alrarix.models.exceptions;

public class RequestException extends Exception {
  public RequestException() {
    /*Constructor empty*/
  }
}
