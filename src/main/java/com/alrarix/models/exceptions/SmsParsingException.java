/*
 * Checked exception with no message or cause, recognised only by its type.
 */
package com.alrarix.models.exceptions;

public class SmsParsingException extends Exception{
  public SmsParsingException() {
    /*Constructor empty*/
  }
}
