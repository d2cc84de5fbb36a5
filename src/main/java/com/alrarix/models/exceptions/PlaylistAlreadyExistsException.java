/*
 * Checked exception without a message or cause, so a catch block can tell it apart only by its
 * type.
 */
package com.alrarix.models.exceptions;

public class PlaylistAlreadyExistsException extends Exception{
  public PlaylistAlreadyExistsException() {
    /*constructor empty*/
  }
}
