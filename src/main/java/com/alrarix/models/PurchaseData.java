/*
 * Purchase record that Gson fills from JSON and that is handed between Android components as a
 * Parcelable. The dates and payment method stay as raw strings. The active flag is also a string
 * and is turned into a boolean only when it is read.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PurchaseData implements Parcelable {

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("cancel_date")
    private String cancelDate;

    @SerializedName("expiration_date")
    private String expirationDate;

    @SerializedName("payment_method")
    private String paymentMethod;

    @SerializedName("is_owner")
    private boolean owner;

    /**
     * Kept as a string from the JSON; isActive is the only place it is interpreted.
     */
    @SerializedName("active")
    private String active;

    @SerializedName("in_process_cancelled")
    private boolean inProcessCancelled;

    public String getStartDate() {
        return startDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isInProcessCancelled() {
        return inProcessCancelled;
    }

    public void setInProcessCancelled(boolean inProcessCancelled) {
        this.inProcessCancelled = inProcessCancelled;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /**
     * True only for exactly "1"; "0", "true" and null all give false.
     */
    public boolean isActive() {
        return active != null && active.equals("1");
    }

    public void setActive(String active) {
        this.active = active;
    }

    public PurchaseData() {

    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }


    /**
     * Reads fields in the same order writeToParcel writes them; changing either method without the
     * other corrupts every field after the change.
     */
    public PurchaseData(Parcel in) {
        active = in.readString();
        cancelDate = in.readString();
        expirationDate = in.readString();
        // Booleans travel as a single byte, and any nonzero byte reads back as true.
        owner = in.readByte() != 0;
        paymentMethod = in.readString();
        startDate = in.readString();
        inProcessCancelled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: active, cancel date, expiration date, owner, payment
        // method, start date, in-process-cancelled.
        dest.writeString(active);
        dest.writeString(cancelDate);
        dest.writeString(expirationDate);
        dest.writeByte((byte) (owner ? 1 : 0));
        dest.writeString(paymentMethod);
        dest.writeString(startDate);
        dest.writeByte((byte) (inProcessCancelled ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PurchaseData> CREATOR = new Parcelable.Creator<PurchaseData>() {
        @Override
        public PurchaseData createFromParcel(Parcel in) {
            return new PurchaseData(in);
        }

        @Override
        public PurchaseData[] newArray(int size) {
            return new PurchaseData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }
}
