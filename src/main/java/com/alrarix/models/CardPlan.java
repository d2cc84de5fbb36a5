/*
 * Describes a subscription plan card by plan type, currency symbol and price, and builds its
 * display texts on demand by looking up keys in ApaManager's metadata. Each text getter branches
 * on a CardPlanType code, so the texts follow whatever metadata is loaded at call time. The parcel
 * constructor reads type, symbol and price in the order writeToParcel writes them.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrarix.managers.ApaManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardPlan implements Parcelable {

    /**
     * Source-only annotation holding the int codes; mType is not restricted to these values, and
     * unknown codes fall to each getter's default branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardPlanType {
        int PLAN_FAMILY = 0;
        int PLAN_MONTHLY = 1;
        int PLAN_WEEKLY = 2;
        int PLAN_BUNDLE = 3;
        int PLAN_PINCODE = 4;
    }

    private final int mType;
    private final String mSymbol;
    private final String mPrice;

    public CardPlan(int poType, String symbol, String price) {
        this.mType = poType;
        this.mSymbol = symbol;
        this.mPrice = price;
    }

    public CardPlan(Parcel in) {
        mType = in.readInt();
        mSymbol = in.readString();
        mPrice = in.readString();
    }

    /**
     * Returns one text per key, in key order; with no keys it returns an empty array.
     */
    private String[] getApaTexts(String... apaKeys) {
        String[] array = new String[apaKeys.length];
        int i = 0;
        for (String key : apaKeys) {
            array[i++] = ApaManager.getInstance().getMetadata().getString(key);
        }
        return array;
    }

    /**
     * Uses the metadata string as a format pattern, with args passed as the single format
     * argument.
     */
    private String getFormatText(String apaKey, Object args) {
        String strFormat = ApaManager.getInstance().getMetadata().getString(apaKey);
        return String.format(strFormat, args);
    }

    /**
     * Bundle plans get the "activate" text; every other type, including PLAN_PINCODE and unknown
     * codes, gets "subscribe".
     */
    public String getButtonText() {
        return mType != CardPlanType.PLAN_BUNDLE
                ? ApaManager.getInstance().getMetadata().getString("subscribe")
                : ApaManager.getInstance().getMetadata().getString("activate");
    }

    /**
     * True only for bundle plans, which also get an empty cost and the activate label.
     */
    public boolean getCenterText() {
        return mType == CardPlanType.PLAN_BUNDLE;
    }

    /**
     * Bundle plans show no price; otherwise symbol and price are joined with no space, so "$" and
     * "9.99" give "$9.99".
     */
    public String getCost() {
        return mType == CardPlanType.PLAN_BUNDLE ? "" : mSymbol + mPrice;
    }

    public String[] getDescription() {
        switch (mType) {
            // The family text fills the maximum member count from the family plan config into its
            // first bullet.
            case CardPlanType.PLAN_FAMILY:
                return new String[]{
                        getFormatText("bullet_differents_accounts", ApaManager.getInstance().getMetadata().getFamilyPlanConfig().getMaxMembers()),
                        ApaManager.getInstance().getMetadata().getString("bullet_without_ads"),
                        ApaManager.getInstance().getMetadata().getString("bullet_unlimited_music"),
                        ApaManager.getInstance().getMetadata().getString("bullet_play_anywhere")
                };
            case CardPlanType.PLAN_MONTHLY:
            // Monthly and weekly plans share the same three bullets.
            case CardPlanType.PLAN_WEEKLY:
                return getApaTexts("bullet_without_ads", "bullet_unlimited_music", "bullet_recognize");
            case CardPlanType.PLAN_BUNDLE:
                return getApaTexts("bullet_bundle");
            // PLAN_PINCODE and unknown types get no bullets.
            default:
                return new String[]{};
        }
    }

    public int getType() {
        return mType;
    }

    public String getSubtitle() {
        String key;
        switch (mType) {
            case CardPlanType.PLAN_FAMILY:
                key = "subtitle_family";
                break;
            case CardPlanType.PLAN_MONTHLY:
                key = "subtitle_monthly";
                break;
            case CardPlanType.PLAN_WEEKLY:
                key = "subtitle_weekly";
                break;
            // PLAN_BUNDLE, PLAN_PINCODE and any unknown type all use the bundle subtitle.
            default:
                key = "subtitle_bundle";
        }

        return ApaManager.getInstance().getMetadata().getString(key);
    }

    public String getTitle() {
        switch (mType) {
            case CardPlanType.PLAN_FAMILY:
                return ApaManager.getInstance().getMetadata().getString("promo_family");
            case CardPlanType.PLAN_MONTHLY:
                return ApaManager.getInstance().getMetadata().getString("promo_monthly");
            case CardPlanType.PLAN_WEEKLY:
                return ApaManager.getInstance().getMetadata().getString("promo_weekly");
            case CardPlanType.PLAN_BUNDLE:
                return ApaManager.getInstance().getMetadata().getString("promo_bundle");
        }

        // PLAN_PINCODE and unknown types get an empty title.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the parcel constructor: type, symbol, price.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mType);
        parcel.writeString(mSymbol);
        parcel.writeString(mPrice);
    }

    public static final Parcelable.Creator<CardPlan> CREATOR = new Parcelable.Creator<CardPlan>() {
        @Override
        public CardPlan createFromParcel(Parcel in) {
            return new CardPlan(in);
        }

        @Override
        public CardPlan[] newArray(int size) {
            return new CardPlan[size];
        }
    };
}
