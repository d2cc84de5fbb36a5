/*
 * Checked exception that keeps both an error message and the underlying cause for exception
 * chaining.
 */
package com.alrarix.models.exceptions;

public class RecentHistoryException extends Exception {
  public RecentHistoryException(String errorStr, Throwable cause) {
    super(errorStr, cause);
  }
}
