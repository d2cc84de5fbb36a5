/*
 * Bundles a title, body, link and optional image URL into a Parcelable event. It can therefore
 * cross an Android Parcel, for example inside an Intent or Bundle. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.draralor.imk.events;

import android.os.Parcel;
import android.os.Parcelable;

public class BubbleEvent implements Parcelable {

    private final String title;
    private final String body;
    private final String link;

    /**
     * Not final because the three-argument constructor never sets it, so it stays null there.
     */
    private String imageUrl;

    public BubbleEvent(String title, String body, String link) {
        this.title = title;
        this.body = body;
        this.link = link;
    }

    public BubbleEvent(String title, String body, String link, String imageUrl) {
        this.title = title;
        this.body = body;
        this.link = link;
        this.imageUrl = imageUrl;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one order without the other swaps
     * values between fields.
     */
    public BubbleEvent(Parcel in) {
        this.title = in.readString();
        this.body = in.readString();
        this.link = in.readString();
        this.imageUrl = in.readString();
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(link);
        // Written even when null, so the reading side always finds four strings.
        dest.writeString(imageUrl);
    }

    /**
     * Static CREATOR that Android uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BubbleEvent> CREATOR = new Parcelable.Creator<BubbleEvent>() {
        @Override
        public BubbleEvent createFromParcel(Parcel source) {
            return new BubbleEvent(source);
        }

        @Override
        public BubbleEvent[] newArray(int size) {
            return new BubbleEvent[size];
        }
    };
}
