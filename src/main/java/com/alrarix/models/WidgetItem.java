/*
 * Describes one item shown by a widget, such as a radio, album, playlist or single, with its id,
 * cover path, name, streaming address and encoding. The item passes between components as a
 * Parcelable. The constructor taking a Parcel must read the six strings in the same order that
 * writeToParcel writes them, or the fields shift into each other. The Bitmap image is never
 * parceled, so a received item has no image until setImage is called.
 */
package com.alrarix.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WidgetItem implements Parcelable {
    /**
     * Equals "WidgetItem", the simple class name.
     */
    public static final String ID = WidgetItem.class.getSimpleName();
    /**
     * Limited at compile time to the Type string constants below; the field is final and set only
     * by the constructors.
     */
    @Type
    @Expose
    private final String type;

    @Expose
    private String idItem;

    @Expose
    private String pathCover;

    @Expose
    private String name;

    @Expose
    private String streamingUrl;

    @Expose
    private String encoding;

    /**
     * Marked to be skipped by Gson in both directions when Gson filters on Expose; writeToParcel
     * leaves it out as well.
     */
    @Expose(serialize = false, deserialize = false)
    private Bitmap image;

    public WidgetItem(@Type String type) {
        this.type = type;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getIdItem() {
        return idItem;
    }

    @Nullable
    public Bitmap getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPathCover() {
        return pathCover;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    @Type
    public String getType() {
        return type;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setIdItem(String idItem) {
        this.idItem = idItem;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathCover(String pathCover) {
        this.pathCover = pathCover;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    // Parcelable
    public static final Creator<WidgetItem> CREATOR = new Creator<WidgetItem>() {
        @Override
        public WidgetItem createFromParcel(Parcel in) {
            return new WidgetItem(in);
        }

        @Override
        public WidgetItem[] newArray(int size) {
            return new WidgetItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that WidgetItem(Parcel) reads back.
        dest.writeString(type);
        dest.writeString(idItem);
        dest.writeString(pathCover);
        dest.writeString(name);
        dest.writeString(streamingUrl);
        dest.writeString(encoding);
    }

    /**
     * Leaves streamingUrl, encoding and image unset.
     */
    public WidgetItem(String type, String idItem, String pathCover, String name) {
        this.type = type;
        this.idItem = idItem;
        this.pathCover = pathCover;
        this.name = name;
    }

    public WidgetItem(Parcel in) {
        type = in.readString();
        idItem = in.readString();
        pathCover = in.readString();
        name = in.readString();
        streamingUrl = in.readString();
        encoding = in.readString();
    }

    /**
     * Source-only string values allowed for type; lint checks annotated parameters and return
     * values against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ Type.LIST_RADIO, Type.RADIO, Type.ALBUM, Type.PLAYLIST, Type.SINGLE })
    public @interface Type {
        String LIST_RADIO = "LIST_RADIO";
        String RADIO      = "RADIO";
        String ALBUM      = "ALBUM";
        String PLAYLIST   = "PLAYLIST";
        String SINGLE     = "SINGLE";
    }
}
