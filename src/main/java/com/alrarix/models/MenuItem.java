/*
 * Gson model of one navigation menu entry: title, background, a goto code, image references and
 * display options. JSON keys "goto", "image" and "min_version" map onto gotoX, imageId and
 * minVersion; the other fields use their own names. Two nested beans carry image variants, and a
 * third, Options, carries display flags that the constructor seeds. Apart from that constructor,
 * every method is a plain getter or setter.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

public class MenuItem {

  /**
   * Named int codes of the same type as gotoX; GOTO_INVALID is the only negative one.
   */
  public static final int GOTO_ADDON_LIST = 55;
  public static final int GOTO_ADDON_UPSELL = 55;
  public static final int GOTO_ARTIST_RADIO_DETAIL = 30;
  public static final int GOTO_COMPLETAR_MIS_DATOS = 31;
  public static final int GOTO_COUNTRY = 9;
  public static final int GOTO_DJ_PROFILES = 10;
  public static final int GOTO_EPISODE_DETAIL = 52;
  public static final int GOTO_EVENTS = 22;
  public static final int GOTO_FAMILY_PLAN_HOME = 16;
  public static final int GOTO_GENRES = 6;
  public static final int GOTO_GENRE_PODCAST = 47;
  public static final int GOTO_HELP = 18;
  public static final int GOTO_HOME = 1;
  public static final int GOTO_INVALID = -1;
  public static final int GOTO_MENU_PROFILE = 12;
  public static final int GOTO_MOODS = 27;
  public static final int GOTO_MY_ALBUMS = 24;
  public static final int GOTO_MY_ARTIST = 25;
  public static final int GOTO_MY_MUSIC = 2;
  public static final int GOTO_MY_MUSIC_OFFLINE = 26;
  public static final int GOTO_MY_SONGS = 23;
  public static final int GOTO_OFFLINE = 19;
  public static final int GOTO_PERFIL_USUARIO = 14;
  public static final int GOTO_PLAYLIST = 4;
  public static final int GOTO_PODCAST = 50;
  public static final int GOTO_PODCAST_DETAIL = 51;
  public static final int GOTO_PROFILE = 13;
  public static final int GOTO_RADIO = 3;
  public static final int GOTO_RADIO_GENRE_DETAIL = 29;
  public static final int GOTO_RECOMMENDATIONS = 34;
  public static final int GOTO_SEARCH = 5;
  public static final int GOTO_SEARCH_OFFLINE = 21;
  public static final int GOTO_SETTINGS = 17;
  public static final int GOTO_STARRED = 38;
  public static final int GOTO_SUBSCRIPTION = 15;
  public static final int GOTO_TIME_MACHINE = 8;
  public static final int GOTO_TOP_PLAYLISTS = 7;
  public static final int GOTO_TOP_PODCAST = 49;
  public static final int GOTO_UNLIMITED = 46;
  public static final int GOTO_VIP = 11;
  public static final int PODCAST_BY_GENRE = 53;

  private String background;

  /**
   * Stored under the JSON key "goto"; an entry without that key keeps 0.
   */
  @SerializedName("goto") private int gotoX;

  private ImageBottomBean imageBottom;

  @SerializedName("image") private String imageId;

  private ImageLeftBean imageLeft;

  /**
   * Read from "min_version"; 0 when the key is absent.
   */
  @SerializedName("min_version") private int minVersion;

  private String title;

  private boolean offline;

  /**
   * Replaced wholesale by setOptions or by JSON, so the constructor defaults survive only when
   * neither happens.
   */
  private Options options;

  /**
   * Seeds default Options with both flags true. Gson runs this no-arg constructor before filling
   * fields, so an entry whose JSON has no "options" object keeps these defaults, while one that
   * has it gets a fresh Options whose missing flags stay false.
   */
  public MenuItem(){
    options = new Options();
    options.setHasSelectedState(true);
    options.setIsSmallImage(true);
  }

  public String getBackground() {
    return background;
  }

  public int getGotoX() {
    return gotoX;
  }

  public ImageBottomBean getImageBottom() {
    return imageBottom;
  }

  public String getImageId() {
    return imageId;
  }

  public ImageLeftBean getImageLeft() {
    return imageLeft;
  }

  public int getMinVersion() {
    return minVersion;
  }

  public Options getOptions() {
    return options;
  }

  public String getTitle() {
    return title;
  }

  public boolean isOffline() {
    return offline;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public void setGotoX(int gotoX) {
    this.gotoX = gotoX;
  }

  public void setImageBottom(ImageBottomBean imageBottom) {
    this.imageBottom = imageBottom;
  }

  public void setImageId(String imageId) {
    this.imageId = imageId;
  }

  public void setImageLeft(ImageLeftBean imageLeft) {
    this.imageLeft = imageLeft;
  }

  public void setMinVersion(int minVersion) {
    this.minVersion = minVersion;
  }

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  public void setOptions(Options options) {
    this.options = options;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Display flags plus a legacy image string; the fields are public and also have getters and
   * setters, and the JSON keys match the field names.
   */
  public static class Options {
    /**
     * Both false on a fresh Options; only MenuItem's constructor sets them to true.
     */
    public boolean hasSelectedState, isSmallImage;
    public String imageLegacy;

    public boolean getHasSelectedState() {
      return hasSelectedState;
    }

    public String getImageLegacy() {
      return imageLegacy;
    }

    public boolean getIsSmallImage() {
      return isSmallImage;
    }

    public void setHasSelectedState(boolean hasSelectedState) {
      this.hasSelectedState = hasSelectedState;
    }

    public void setImageLegacy(String imageLegacy) {
      this.imageLegacy = imageLegacy;
    }

    public void setIsSmallImage(boolean isSmallImage) {
      this.isSmallImage = isSmallImage;
    }
  }

  /**
   * Two image variants: the JSON key "default" is bound to defaultX because default is a reserved
   * Java word, while default_xm keeps its own name.
   */
  public static class ImageBottomBean {

    @SerializedName("default") private String defaultX;
    private String default_xm;

    public String getDefaultX() {
      return defaultX;
    }

    public String getDefault_xm() {
      return default_xm;
    }

    public void setDefaultX(String defaultX) {
      this.defaultX = defaultX;
    }

    public void setDefault_xm(String default_xm) {
      this.default_xm = default_xm;
    }
  }

  /**
   * Same shape and JSON keys as ImageBottomBean, held separately for the left image.
   */
  public static class ImageLeftBean {

    @SerializedName("default") private String defaultX;
    private String default_xm;

    public String getDefaultX() {
      return defaultX;
    }

    public String getDefault_xm() {
      return default_xm;
    }

    public void setDefaultX(String defaultX) {
      this.defaultX = defaultX;
    }

    public void setDefault_xm(String default_xm) {
      this.default_xm = default_xm;
    }
  }
}
