/*
 * Models a products response: the current subscription, the list of purchasable products and
 * promotion texts. All these fields carry Gson's Expose, so a Gson that honours Expose reads and
 * writes exactly this set. The outer class extends BaseRequest and is Serializable, while the two
 * nested types are Android Parcelables. Each nested type writes its fields to a Parcel and reads
 * them back in one fixed order, through its Parcel constructor and CREATOR. Every product value,
 * price included, is kept as a String, and none is parsed here.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.draralor.imk.model.BaseRequest;

import java.io.Serializable;
import java.util.List;

public class ProductsReq extends BaseRequest implements Serializable {

    /**
     * Holds the simple class name, "ProductsReq"; being static, it is never part of Gson output or
     * Java serialization.
     */
    public static String ID = ProductsReq.class.getSimpleName();

    /**
     * An Expose-aware Gson both writes this field and reads it on input, so it holds the current
     * subscription after parsing when the response includes one.
     */
    @Expose
    private MySubscriptionBean mySubscription;
    /**
     * Null when the JSON has no products key; the getter returns the reference as is.
     */
    @Expose
    private List<Product> products;
    @Expose
    private String promotionImagePath;
    @Expose
    private String promotionInfo;
    @Expose
    private String promotionSeeMoreInfo;
    /**
     * Like showCancelButton, this stays false when its key is absent.
     */
    @Expose
    private boolean hasPromotion;
    @Expose
    private boolean showCancelButton;

    public MySubscriptionBean getMySubscription() {
        return mySubscription;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getPromotionImagePath() {
        return promotionImagePath;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public String getPromotionSeeMoreInfo() {
        return promotionSeeMoreInfo;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public boolean isShowCancelButton() {
        return showCancelButton;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public void setMySubscription(MySubscriptionBean mySubscription) {
        this.mySubscription = mySubscription;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setPromotionImagePath(String promotionImagePath) {
        this.promotionImagePath = promotionImagePath;
    }

    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public void setPromotionSeeMoreInfo(String promotionSeeMoreInfo) {
        this.promotionSeeMoreInfo = promotionSeeMoreInfo;
    }

    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    /**
     * Subscription data in three String fields, copied into and out of a Parcel in the order id,
     * current_payment_type, description_special_condition.
     */
    public static class MySubscriptionBean implements Parcelable {

        @Expose
        private String id;
        @Expose
        private String current_payment_type;
        @Expose
        private String description_special_condition;

        public String getCurrent_payment_type() {
            return current_payment_type;
        }

        public String getDescription_special_condition() {
            return description_special_condition;
        }

        public String getId() {
            return id;
        }

        public void setCurrent_payment_type(String current_payment_type) {
            this.current_payment_type = current_payment_type;
        }

        public void setDescription_special_condition(String description_special_condition) {
            this.description_special_condition = description_special_condition;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returning 0 tells Android that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * These writes must stay in the order the Parcel constructor reads them.
         * Parcel.writeString accepts null and readString then returns null, so unset fields come
         * back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.current_payment_type);
            dest.writeString(this.description_special_condition);
        }

        public MySubscriptionBean() {
        }

        /**
         * Reads in the same order as writeToParcel; swapping two lines would put each value into
         * the other field with no error, because all three are Strings.
         */
        public MySubscriptionBean(Parcel in) {
            this.id = in.readString();
            this.current_payment_type = in.readString();
            this.description_special_condition = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances; newArray only allocates
         * an empty array of the given size.
         */
        public static final Creator<MySubscriptionBean> CREATOR = new Creator<MySubscriptionBean>() {
            @Override
            public MySubscriptionBean createFromParcel(Parcel source) {
                return new MySubscriptionBean(source);
            }

            @Override
            public MySubscriptionBean[] newArray(int size) {
                return new MySubscriptionBean[size];
            }
        };
    }

    /**
     * One purchasable product with eleven String fields, all marked Expose and all written to the
     * Parcel.
     */
    public static class Product implements Parcelable {

        /**
         * Holds "Product", the simple class name; like the outer ID, it is static and not
         * serialized.
         */
        public static String ID = Product.class.getSimpleName();

        @Expose
        private String name;
        @Expose
        private String id;
        @Expose
        private String qtyDevices;
        @Expose
        private String isDefault;
        @Expose
        private String downloadQuantity;
        @Expose
        private String streamingQuantity;
        @Expose
        private String price;
        @Expose
        private String daysToExpire;
        @Expose
        private String currSymbol;
        @Expose
        private String id_promotion_product;
        @Expose
        private String label;

        public String getCurrSymbol() {
            return currSymbol;
        }

        public String getDaysToExpire() {
            return daysToExpire;
        }

        /**
         * Declared to return Object although the field is a String, so callers must cast to use
         * the value as text; the setter takes a String.
         */
        public Object getDownloadQuantity() {
            return downloadQuantity;
        }

        public String getId() {
            return id;
        }

        public String getId_promotion_product() {
            return id_promotion_product;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getQtyDevices() {
            return qtyDevices;
        }

        public String getStreamingQuantity() {
            return streamingQuantity;
        }

        public void setCurrSymbol(String currSymbol) {
            this.currSymbol = currSymbol;
        }

        public void setDaysToExpire(String daysToExpire) {
            this.daysToExpire = daysToExpire;
        }

        public void setDownloadQuantity(String downloadQuantity) {
            this.downloadQuantity = downloadQuantity;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setId_promotion_product(String id_promotion_product) {
            this.id_promotion_product = id_promotion_product;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQtyDevices(String qtyDevices) {
            this.qtyDevices = qtyDevices;
        }

        public void setStreamingQuantity(String streamingQuantity) {
            this.streamingQuantity = streamingQuantity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eleven strings in declaration order: name, id, qtyDevices, isDefault,
         * downloadQuantity, streamingQuantity, price, daysToExpire, currSymbol,
         * id_promotion_product, label. The Parcel constructor must read in this same order, so a
         * new field has to be added at the same position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.id);
            dest.writeString(this.qtyDevices);
            dest.writeString(this.isDefault);
            dest.writeString(this.downloadQuantity);
            dest.writeString(this.streamingQuantity);
            dest.writeString(this.price);
            dest.writeString(this.daysToExpire);
            dest.writeString(this.currSymbol);
            dest.writeString(this.id_promotion_product);
            dest.writeString(this.label);
        }

        public Product() {
        }

        /**
         * Mirrors writeToParcel read for read; a mismatch shifts every later value into the wrong
         * field, e.g. skipping the read for id would store the qtyDevices string in id.
         */
        public Product(Parcel in) {
            this.name = in.readString();
            this.id = in.readString();
            this.qtyDevices = in.readString();
            this.isDefault = in.readString();
            this.downloadQuantity = in.readString();
            this.streamingQuantity = in.readString();
            this.price = in.readString();
            this.daysToExpire = in.readString();
            this.currSymbol = in.readString();
            this.id_promotion_product = in.readString();
            this.label = in.readString();
        }

        /**
         * Android calls this to rebuild Product instances from a Parcel through the Parcel
         * constructor.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
    }
}
