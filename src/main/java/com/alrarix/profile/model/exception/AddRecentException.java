/*
 * Empty exception logged for each entry the recently-played upload reports as failed.
 */
package com.alrarix.profile.model.exception;

public class AddRecentException extends Exception {
}
