/*
 * Abstract lifecycle of a pooled thread: create it, park it, wake it and tear it down.
 */
package com.selvatra.thread;

public abstract class ThreadObject {
  public abstract void create() throws NotCreateException;
  public abstract void waitThread();
  public abstract void notifyThread();
  public abstract void destroy();
}
