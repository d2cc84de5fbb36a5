/*
 * Checked exception with no message or cause, so only its type carries meaning.
 */
package com.alrarix.models.exceptions;

public class SameTokenException extends Exception {
  public SameTokenException() {
    /*constructor empty*/
  }
}
