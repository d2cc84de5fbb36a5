/*
 * Checked exception with neither message nor cause, so its class is its only meaning.
 */
package com.alrarix.models.exceptions;

public class UserDoesntHavePlaylistException extends Exception {
  public UserDoesntHavePlaylistException() {
    /*constructor empty*/
  }
}
