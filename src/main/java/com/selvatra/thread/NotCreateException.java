/*
 * Checked exception signalling that a pooled thread object could not be created.
 */
package com.selvatra.thread;

public class NotCreateException extends Exception {
  public NotCreateException() {
    super("Not Create Exception");
  }

  public NotCreateException(String exception) {
    super(exception);
  }
}
