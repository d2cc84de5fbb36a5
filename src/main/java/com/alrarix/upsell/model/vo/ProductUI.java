/*
 * Holds the display content of one upsell card: top label, description, more-info text, button
 * text, advertisement, click link, image, legal text, bullet points, an optional small flag, and
 * switches for enabling the card and showing it without a payment method. Both ProductUI and its
 * nested CardFlagUI are Parcelable; the flag is written inside the card's parcel as a nested
 * parcelable, so each class's writer and reader must keep its own field order in step. Type lists
 * the card kinds stored in type.
 */
package com.alrarix.upsell.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

public class ProductUI implements Parcelable {

    /**
     * Has no retention annotation, so it keeps Java's default class retention; the members are
     * plain int constants.
     */
    public @interface Type {
        int PLANS = 1;
        int BUNDLE = 2;
        int PINCODE = 3;
        int EXTRAS = 4;
        int ADDONS = 5;
        int PAYMENT_GROUP = 6;
    }

    private int id;
    private boolean enable;
    private int type;
    private String upsellCardTopLabel;
    private String description;
    private String moreInfo;
    private String button;
    private String advertisment;
    private String clickUrl;
    private String img;
    private String legal;
    private List<String> bullets;
    private CardFlagUI upsellCardFlag;
    private boolean showWithoutPaymentMethod;

    public ProductUI() {
    }

    /**
     * The getter and setter are spelled Advertisement while the field is advertisment, so a rename
     * must cover the field, both accessors and the parcel code.
     */
    public String getAdvertisement() {
        return advertisment;
    }

    public List<String> getBullets() {
        return bullets;
    }

    public String getButton() {
        return button;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLegal() {
        return legal;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public int getType() {
        return type;
    }

    /**
     * Null until setUpsellCardFlag is called, or when the parcel held no flag.
     */
    @Nullable
    public CardFlagUI getUpsellCardFlag() {
        return upsellCardFlag;
    }

    public String getUpsellCardTopLabel() {
        return upsellCardTopLabel;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisment = advertisement;
    }

    public void setBullets(List<String> bullets) {
        this.bullets = bullets;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public void setShowWithoutPaymentMethod(boolean showWithoutPaymentMethod) {
        this.showWithoutPaymentMethod = showWithoutPaymentMethod;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpsellCardFlag(CardFlagUI upsellCardFlag) {
        this.upsellCardFlag = upsellCardFlag;
    }

    public void setUpsellCardTopLabel(String upsellCardTopLabel) {
        this.upsellCardTopLabel = upsellCardTopLabel;
    }

    /**
     * Reads the same flag set by setShowWithoutPaymentMethod, but without an is prefix.
     */
    public boolean showWithoutPaymentMethod() {
        return showWithoutPaymentMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Wire order is id, enable, type, the eight strings from top label through legal, bullets,
        // flag, showWithoutPaymentMethod; the Parcel constructor reads in this same sequence.
        parcel.writeInt(this.id);
        parcel.writeByte(this.enable ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.type);
        parcel.writeString(this.upsellCardTopLabel);
        parcel.writeString(this.description);
        parcel.writeString(this.moreInfo);
        parcel.writeString(this.button);
        parcel.writeString(this.advertisment);
        parcel.writeString(this.clickUrl);
        parcel.writeString(this.img);
        parcel.writeString(this.legal);
        // writeStringList writes a count and then each string; a null list writes -1, and
        // createStringArrayList turns that back into null rather than an empty list.
        parcel.writeStringList(this.bullets);
        // Writes the flag's class name and then its own writeToParcel output, or a null marker
        // when there is no flag.
        parcel.writeParcelable(this.upsellCardFlag, i);
        parcel.writeByte(this.showWithoutPaymentMethod ? (byte) 1 : (byte) 0);
    }

    public ProductUI(Parcel in) {
        id = in.readInt();
        enable = in.readByte() != 0;
        type = in.readInt();
        upsellCardTopLabel = in.readString();
        description = in.readString();
        moreInfo = in.readString();
        button = in.readString();
        advertisment = in.readString();
        clickUrl = in.readString();
        img = in.readString();
        legal = in.readString();
        bullets = in.createStringArrayList();
        // Resolves the flag's class through CardFlagUI's loader, giving null back when null was
        // written.
        upsellCardFlag = in.readParcelable(CardFlagUI.class.getClassLoader());
        showWithoutPaymentMethod = in.readByte() != 0;
    }

    public static final Creator<ProductUI> CREATOR = new Creator<ProductUI>() {
        @Override
        public ProductUI createFromParcel(Parcel in) {
            return new ProductUI(in);
        }

        @Override
        public ProductUI[] newArray(int size) {
            return new ProductUI[size];
        }
    };


    /**
     * small card flag in card title.
     */
    public static class CardFlagUI implements Parcelable {

        /**
         * The small flag's state: a visibility switch, a colour string, a text size and the text.
         */
        private boolean enable;
        private String color;
        /**
         * 12 survives only for instances made with the no-argument constructor; the Parcel
         * constructor overwrites it with the stored size.
         */
        private int size = 12;
        private String text;

        /**
         * Reads size last, after text, matching writeToParcel rather than the field declaration
         * order.
         */
        public CardFlagUI(Parcel in) {
            enable = in.readByte() != 0;
            color = in.readString();
            text = in.readString();
            size = in.readInt();
        }

        public CardFlagUI() {
        }

        public static final Creator<CardFlagUI> CREATOR = new Creator<CardFlagUI>() {
            @Override
            public CardFlagUI createFromParcel(Parcel in) {
                return new CardFlagUI(in);
            }

            @Override
            public CardFlagUI[] newArray(int size) {
                return new CardFlagUI[size];
            }
        };

        public String getColor() {
            return color;
        }

        public int getSize() {
            return size;
        }

        public String getText() {
            return text;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order is enable, color, text, size; the Parcel constructor above must read in the
            // same order.
            parcel.writeByte(this.enable ? (byte) 1 : (byte) 0);
            parcel.writeString(this.color);
            parcel.writeString(this.text);
            parcel.writeInt(this.size);
        }
    }
}
