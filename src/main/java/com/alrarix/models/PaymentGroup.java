/*
 * Bundles a user's payment choices so they can travel between Android components as one
 * Parcelable: the list of PaymentVO entries, the selected entry, a PaymentTypeReq, the UserMe and
 * a has-group flag. writeToParcel writes these five values in a fixed order. Both the Parcel
 * constructor and readFromParcel read them back in that same order, so a field added or moved must
 * change all three places together.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.model.UserMe;

import java.util.List;

public class PaymentGroup implements Parcelable {

    /**
     * ID is the simple class name, "PaymentGroup"; ID_JSON is a separate fixed key, so the two
     * never collide.
     */
    public static String ID = PaymentGroup.class.getSimpleName();
    public static String ID_JSON = "PaymentGroup_JSON";

    private UserMe userMe = null;
    private boolean hasPaymentGroup;

    private List<PaymentVO> paymentVOList;
    private PaymentVO paymentSelected = null;
    private PaymentTypeReq paymentTypeReq = null;

    public PaymentGroup() {

    }

    public PaymentVO getPaymentSelected() {
        return paymentSelected;
    }

    public PaymentTypeReq getPaymentTypeReq() {
        return paymentTypeReq;
    }

    public List<PaymentVO> getPaymentVOList() {
        return paymentVOList;
    }

    public UserMe getUserMe() {
        return userMe;
    }

    public boolean hasPaymentGroup() {
        return hasPaymentGroup;
    }

    /**
     * Refills an existing instance from a parcel, overwriting all five fields; it keeps the same
     * read order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        paymentVOList = source.createTypedArrayList(PaymentVO.CREATOR);
        userMe = source.readParcelable(UserMe.class.getClassLoader());
        paymentSelected = source.readParcelable(PaymentVO.class.getClassLoader());
        paymentTypeReq = source.readParcelable(PaymentTypeReq.class.getClassLoader());
        hasPaymentGroup = source.readByte() != 0;
    }


    public void setHasPaymentGroup(boolean hasPaymentGroup) {
        this.hasPaymentGroup = hasPaymentGroup;
    }

    public void setPaymentSelected(PaymentVO paymentSelected) {
        this.paymentSelected = paymentSelected;
    }

    public void setPaymentTypeReq(PaymentTypeReq paymentTypeReq) {
        this.paymentTypeReq = paymentTypeReq;
    }

    public void setPaymentVOList(List<PaymentVO> paymentVOList) {
        this.paymentVOList = paymentVOList;
    }

    public void setUserMe(UserMe userMe) {
        this.userMe = userMe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each PaymentVO through its own
        // writeToParcel; a null list is written as a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(paymentVOList);
        // writeParcelable records each object's class name before its contents, which is why the
        // read side passes a class loader for each type; a null field round-trips as null.
        dest.writeParcelable(userMe, flags);
        dest.writeParcelable(paymentSelected, flags);
        dest.writeParcelable(paymentTypeReq, flags);
        // The boolean goes out as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.hasPaymentGroup ? (byte) 1 : (byte) 0);
    }

    public PaymentGroup(Parcel in) {
        this.paymentVOList = in.createTypedArrayList(PaymentVO.CREATOR);
        this.userMe = in.readParcelable(UserMe.class.getClassLoader());
        this.paymentSelected = in.readParcelable(PaymentVO.class.getClassLoader());
        this.paymentTypeReq = in.readParcelable(PaymentTypeReq.class.getClassLoader());
        this.hasPaymentGroup = in.readByte() != 0;
    }

    /**
     * The Parcelable framework uses this CREATOR to rebuild single instances through the Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Creator<PaymentGroup> CREATOR = new Creator<PaymentGroup>() {
        @Override
        public PaymentGroup createFromParcel(Parcel source) {
            return new PaymentGroup(source);
        }

        @Override
        public PaymentGroup[] newArray(int size) {
            return new PaymentGroup[size];
        }
    };
}
