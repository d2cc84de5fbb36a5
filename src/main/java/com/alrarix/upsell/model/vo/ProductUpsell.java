/*
 * Models one product offered in the upsell flow: id, name, prices, currency symbol, label,
 * purchase ids, ownership and subscription switches, its card content (ProductUI), the user's info
 * and the payment methods available for it. Only part of this state goes through a Parcel:
 * productUI, categoryId, userInfoUpsell, canSubscribe and showWithoutPaymentMethod are never
 * written, so an instance rebuilt from a parcel has them at their defaults (null, 0, false,
 * false). The payment list travels as a typed list, rebuilt through PaymentUpsell.CREATOR.
 */
package com.alrarix.upsell.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ProductUpsell implements Parcelable {

    /**
     * Source-retention int constants for product info ids; the values are not contiguous and
     * include two negatives, so range comparisons would not match the set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductInfoType {
        int PAYMENT_GROUP = -1;
        int PAYMENT_GROUP_ADDONS = -2;
        int FREE = 0;
        int PROVISION = 201;
        int PINCODE = 202;
        int MONTHLY_DOWNLOAD = 5;
        int WEEKLY_DOWNLOAD = 4;
        int MONTHLY = 39;
        int WEEKLY = 38;
        int FAMILY = 64;
        int MONTHLY_QELLO = 66;
        int WEEKLY_QELLO = 65;
        int MONTHLY_STINGRAY = 68;
        int WEEKLY_STINGRAY = 67;
    }

    /**
     * Holds the simple class name, "ProductUpsell".
     */
    public static String ID = ProductUpsell.class.getSimpleName();

    private int id;
    private String name;
    private String price;
    private ProductUI productUI;
    private List<PaymentUpsell> paymentAvailableList;
    private boolean hasPaymentGroup;
    /**
     * purchaseId starts as "" and purchaseProductId as 0 on a fresh instance; a parcel whose
     * purchaseId was written as null restores null.
     */
    private String purchaseId = "";
    private int purchaseProductId = 0;
    private boolean isOwner;
    private int categoryId;
    private UserInfoUpsell userInfoUpsell;
    /**
     * Starts as "" but, like purchaseId, can come back null from a parcel.
     */
    private String cardPrice = "";
    private String symbol;
    /**
     * Not written to the parcel, so it reads false after a round trip whatever it was before.
     */
    private boolean canSubscribe = false;
    private boolean showWithoutPaymentMethod;
    private String label;

    public ProductUpsell() {
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public List<PaymentUpsell> getPaymentAvailableList() {
        return paymentAvailableList;
    }

    public String getPrice() {
        return price;
    }

    public ProductUI getProductUI() {
        return productUI;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getPurchaseProductId() {
        return purchaseProductId;
    }

    public String getSymbol() {
        return symbol;
    }

    public UserInfoUpsell getUserInfoUpsell() {
        return userInfoUpsell;
    }

    public boolean hasPaymentGroup() {
        return hasPaymentGroup;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setHasPaymentGroup(boolean hasPaymentGroup) {
        this.hasPaymentGroup = hasPaymentGroup;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(boolean owner) {
        this.isOwner = owner;
    }

    public void setPaymentAvailableList(List<PaymentUpsell> paymentAvailableList) {
        this.paymentAvailableList = paymentAvailableList;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductUI(ProductUI productUI) {
        this.productUI = productUI;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseProductId(int purchaseProductId) {
        this.purchaseProductId = purchaseProductId;
    }

    /**
     * The parameter is named differently but sets showWithoutPaymentMethod, which
     * showWithoutPaymentMethod() reads.
     */
    public void setShowWithoutPaymentMethod(boolean showCardWithoutPaymentGroup) {
        showWithoutPaymentMethod = showCardWithoutPaymentGroup;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setUserInfoUpsell(UserInfoUpsell userInfoUpsell) {
        this.userInfoUpsell = userInfoUpsell;
    }

    public boolean showWithoutPaymentMethod() {
        return showWithoutPaymentMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is id, name, price, hasPaymentGroup, purchaseId, purchaseProductId, isOwner,
        // cardPrice, symbol, label, payment list; the Parcel constructor reads exactly this
        // sequence.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeByte(this.hasPaymentGroup ? (byte) 1 : (byte) 0);
        dest.writeString(this.purchaseId);
        dest.writeInt(this.purchaseProductId);
        dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
        dest.writeString(this.cardPrice);
        dest.writeString(this.symbol);
        dest.writeString(this.label);
        // writeTypedList writes the list size and then each PaymentUpsell with a presence marker
        // and its own writeToParcel output; a null list writes -1.
        dest.writeTypedList(this.paymentAvailableList);
    }

    public ProductUpsell(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.price = in.readString();
        this.hasPaymentGroup = in.readByte() != 0;
        this.purchaseId = in.readString();
        this.purchaseProductId = in.readInt();
        this.isOwner = in.readByte() != 0;
        this.cardPrice = in.readString();
        this.symbol = in.readString();
        this.label = in.readString();
        // Each element is rebuilt through PaymentUpsell.CREATOR, so elements come back with a raw
        // type; a stored size of -1 yields null instead of an empty list.
        this.paymentAvailableList = in.createTypedArrayList(PaymentUpsell.CREATOR);
    }

    public static final Creator<ProductUpsell> CREATOR = new Creator<ProductUpsell>() {
        @Override
        public ProductUpsell createFromParcel(Parcel source) {
            return new ProductUpsell(source);
        }

        @Override
        public ProductUpsell[] newArray(int size) {
            return new ProductUpsell[size];
        }
    };
}
