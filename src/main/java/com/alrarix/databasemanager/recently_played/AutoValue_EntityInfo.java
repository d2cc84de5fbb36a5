/*
 * Concrete immutable value behind EntityInfo: the constructor stores seven values and rejects any
 * null with a NullPointerException that names the argument, and the getters return them unchanged.
 * Room persists only entityType, status and currentTime from here, because id, title, subtitle and
 * image carry @Ignore. The entityId key lives in the parent class and is set after construction.
 * equals, hashCode and toString cover exactly the seven constructor values.
 */
package com.alrarix.databasemanager.recently_played;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

import java.util.Calendar;

public final class AutoValue_EntityInfo extends EntityInfo {

  private final String entityType;

  @ColumnInfo(name = "status")
  private final String status;

  @Ignore private final String id;

  @Ignore private final String title;

  @Ignore private final String subtitle;

  @Ignore private final String image;

  private final Calendar currentTime;

  /**
   * The arguments run type, status, id, title, subtitle, image, time, which differs from the type,
   * id, status order of EntityInfo.create; the factory methods do the reordering.
   */
  public AutoValue_EntityInfo(
      String entityType,
      String status,
      String id,
      String title,
      String subtitle,
      String image,
      Calendar currentTime) {
    if (entityType == null) {
      throw new NullPointerException("Null entityType");
    }
    this.entityType = entityType;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (subtitle == null) {
      throw new NullPointerException("Null subtitle");
    }
    this.subtitle = subtitle;
    if (image == null) {
      throw new NullPointerException("Null image");
    }
    this.image = image;
    if (currentTime == null) {
      throw new NullPointerException("Null currentTime");
    }
    this.currentTime = currentTime;
  }

  @Override
  public String getEntityType() {
    return entityType;
  }

  @ColumnInfo(name = "status")
  @Override
  public String getStatus() {
    return status;
  }

  @Ignore
  @Override
  public String getId() {
    return id;
  }

  @Ignore
  @Override
  public String getTitle() {
    return title;
  }

  @Ignore
  @Override
  public String getSubtitle() {
    return subtitle;
  }

  @Ignore
  @Override
  public String getImage() {
    return image;
  }

  @Override
  public Calendar getCurrentTime() {
    return currentTime;
  }

  @Override
  public String toString() {
    return "EntityInfo{"
        + "entityType=" + entityType + ", "
        + "status=" + status + ", "
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "subtitle=" + subtitle + ", "
        + "image=" + image + ", "
        + "currentTime=" + currentTime
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any EntityInfo is accepted and compared through its getters, so equality leaves out the
    // entityId key: two rows with the same seven values but different entityId are equal.
    if (o instanceof EntityInfo) {
      EntityInfo that = (EntityInfo) o;
      return (this.entityType.equals(that.getEntityType()))
           && (this.status.equals(that.getStatus()))
           && (this.id.equals(that.getId()))
           && (this.title.equals(that.getTitle()))
           && (this.subtitle.equals(that.getSubtitle()))
           && (this.image.equals(that.getImage()))
           && (this.currentTime.equals(that.getCurrentTime()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and XOR-ing in that
    // field's hash, and int overflow simply wraps. With only the first field this gives 1000003 ^
    // entityType.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityType.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= subtitle.hashCode();
    h$ *= 1000003;
    h$ ^= image.hashCode();
    h$ *= 1000003;
    h$ ^= currentTime.hashCode();
    return h$;
  }

}
