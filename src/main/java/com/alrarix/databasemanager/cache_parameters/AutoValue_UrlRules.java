/*
 * Immutable value holder for a cache rule's time, url and type, built through UrlRules.create; url
 * must be non-null, and equality and hashing use only those three values, so two rules with
 * different database ids still compare equal.
 */
package com.alrarix.databasemanager.cache_parameters;

import java.util.Objects;

public final class AutoValue_UrlRules extends UrlRules {

  private final long time;

  private final String url;

  private final int type;

  public AutoValue_UrlRules(
      long time,
      String url,
      int type) {
    this.time = time;
    Objects.requireNonNull(url, "Null url");
    this.url = url;
    this.type = type;
  }

  @Override
  public long getTime() {
    return time;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public String toString() {
    return "UrlRules{"
        + "time=" + time + ", "
        + "url=" + url + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UrlRules) {
      UrlRules that = (UrlRules) o;
      return (this.time == that.getTime())
           && (this.url.equals(that.getUrl()))
           && (this.type == that.getType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit time into 32 bits by XORing its upper and lower halves; for time = 1L << 32
    // the result is 1.
    h$ ^= (int) ((time >>> 32) ^ time);
    h$ *= 1000003;
    h$ ^= url.hashCode();
    h$ *= 1000003;
    h$ ^= type;
    return h$;
  }

}
