/*
 * Bundles what the upsell flow keeps about the user: their current subscription, a family plan
 * blocked switch and two active payment ints, as a Parcelable. writeToParcel stores the boolean as
 * a byte, then both ints, then the subscription as a nested parcelable, and the Parcel constructor
 * reads them back in that same order. No method checks that the values agree with one another.
 */
package com.alrarix.upsell.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.draralor.imk.model.MySubscription;

/***
 * Class using to store user subscription and payment information for upsell.
 */
public class UserInfoUpsell implements Parcelable {

    /**
     * Null until setSubscription is called; writeParcelable writes a null marker for it, and
     * reading then gives null back.
     */
    private MySubscription subscription;
    private boolean hasfamilyPlanBlocked;
    /**
     * Both active payment values are plain ints that default to 0 when never set.
     */
    private int activePayment;
    private int activePaymentUserId;

    public UserInfoUpsell() {
    }

    public int getActivePayment() {
        return activePayment;
    }

    public int getActivePaymentUserId() {
        return activePaymentUserId;
    }

    public MySubscription getSubscription() {
        return subscription;
    }

    public boolean isHasfamilyPlanBlocked() {
        return hasfamilyPlanBlocked;
    }

    public void setActivePayment(int activePayment) {
        this.activePayment = activePayment;
    }

    public void setActivePaymentUserId(int activePaymentUserId) {
        this.activePaymentUserId = activePaymentUserId;
    }

    public void setHasfamilyPlanBlocked(boolean hasfamilyPlanBlocked) {
        this.hasfamilyPlanBlocked = hasfamilyPlanBlocked;
    }

    public void setSubscription(MySubscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes first, not in declaration order, and the Parcel constructor matches
        // this sequence.
        dest.writeByte(this.hasfamilyPlanBlocked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.activePayment);
        dest.writeInt(this.activePaymentUserId);
        dest.writeParcelable(this.subscription, flags);
    }

    public UserInfoUpsell(Parcel in) {
        this.hasfamilyPlanBlocked = in.readByte() != 0;
        this.activePayment = in.readInt();
        this.activePaymentUserId = in.readInt();
        // Resolves the subscription's recorded class through MySubscription's loader.
        this.subscription = in.readParcelable(MySubscription.class.getClassLoader());
    }

    public static final Creator<UserInfoUpsell> CREATOR = new Creator<UserInfoUpsell>() {
        @Override
        public UserInfoUpsell createFromParcel(Parcel source) {
            return new UserInfoUpsell(source);
        }

        @Override
        public UserInfoUpsell[] newArray(int size) {
            return new UserInfoUpsell[size];
        }
    };
}
