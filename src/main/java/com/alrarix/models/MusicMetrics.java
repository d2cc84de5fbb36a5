/*
 * Playback metrics record that Gson turns into JSON: duration, date, phonogram id, device, network
 * type, optional streaming type and an event. The three transient fields, status, id and ongoing,
 * exist only in memory and are left out of the JSON.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class MusicMetrics {

  private transient boolean status;

  private transient int id;

  private int duration;

  private String date;

  @SerializedName("IdPhonogram")
  private int idPhonogram;

  /**
   * Starts at 1; Gson keeps this value when the key is missing, because the implicit no-arg
   * constructor runs this initializer.
   */
  private int device = 1;

 @SerializedName("net_type")
  private int netType;

  /**
   * Boxed so it can be null, and a null streaming type is left out of the JSON, while net_type, a
   * primitive, is always written.
   */
  @SerializedName("streaming_type")
  private Integer streamingType;

  private transient boolean ongoing;

  private Event event;

  public String getDate() {
    return date;
  }

  public int getDevice() {
    return device;
  }

  /**
   * The Integer getters and setters box and unbox int fields, so these getters never return null,
   * and passing null to setDuration, setId or setNetType throws NullPointerException.
   */
  public Integer getDuration() {
    return duration;
  }

  public Event getEvent() {
    return event;
  }

  public Integer getId() {
    return id;
  }

  public Integer getIdPhonogram() {
    return idPhonogram;
  }

  public Integer getNetType() {
    return netType;
  }

  public Integer getStreamingType() {
    return streamingType;
  }

  public boolean isOngoing() {
    return ongoing;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setDevice(int device) {
    this.device = device;
  }

  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  public void setEvent(Event event) {
    this.event = event;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setIdPhonogram(int idPhonogram) {
    this.idPhonogram = idPhonogram;
  }

  public void setNetType(Integer netType) {
    this.netType = netType;
  }

  public void setOngoing(boolean ongoing) {
    this.ongoing = ongoing;
  }

  public void setStreamingType(Integer streamingType) {
    this.streamingType = streamingType;
  }

  /**
   * Lists the transient fields too, unlike the JSON form.
   */
  @Override public String toString() {
    return "MusicMetrics{"
        + "status="
        + status
        + ", id="
        + id
        + ", duration="
        + duration
        + ", device="
        + device
        + ", date='"
        + date
        + '\''
        + ", idPhonogram="
        + idPhonogram
        + ", netType="
        + netType
        + ", streamingType="
        + streamingType
        + ", event="
        + event
        + ", ongoing="
        + ongoing
        + '}';
  }
}
