/*
 * Checked exception whose only content is the detail message passed on to Exception.
 */
package com.alrarix.models.exceptions;

public class RadioNotFoundException extends Exception{
  public RadioNotFoundException(String detail) {
    super(detail);
  }
}
