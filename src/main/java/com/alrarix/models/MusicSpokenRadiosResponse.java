/*
 * Response with two station lists read from the JSON keys "Music" and "Talk"; each list is parsed
 * by RadioStationsDeserializer instead of Gson's default list handling, and a missing key leaves
 * its list null.
 */
package com.alrarix.models;

import com.alrarix.models.deserializers.RadioStationsDeserializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MusicSpokenRadiosResponse {

  @JsonAdapter(RadioStationsDeserializer.class)
  @SerializedName("Music")
  public ArrayList<StationModel> musicStations;

  @JsonAdapter(RadioStationsDeserializer.class)
  @SerializedName("Talk")
  public ArrayList<StationModel> talkStations;

  public ArrayList<StationModel> getMusicStations() {
    return musicStations;
  }

  public ArrayList<StationModel> getTalkStations() {
    return talkStations;
  }
}
