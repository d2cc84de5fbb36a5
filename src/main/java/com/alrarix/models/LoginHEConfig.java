/*
 * Holds two flags, active and mergeAccountEnabled, with plain accessors; both stay false until
 * set, and nothing is computed here.
 */
package com.alrarix.models;

public class LoginHEConfig {

  private boolean active;

  private boolean mergeAccountEnabled;

  public boolean isActive() {
    return active;
  }

  public boolean isMergeAccountEnabled() {
    return mergeAccountEnabled;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setMergeAccountEnabled(boolean mergeAccountEnabled) {
    this.mergeAccountEnabled = mergeAccountEnabled;
  }
}
