/*
 * Models a payment-options payload: a list of store items and a User describing the current
 * payment state. Gson hands the store list to StoreItemDeserializer, while the other members are
 * plain holders. StoreItem is not Parcelable, but User and its nested MobileInfoBean are, so the
 * user part can be passed between components. Each of those two classes writes its fields in a
 * fixed order that its Parcel constructor reads back in the same order.
 */
package com.alrarix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrarix.models.deserializers.StoreItemDeserializer;
import com.google.gson.annotations.JsonAdapter;
import com.draralor.imk.model.Reqs.PaymentTypeReq;

import java.util.List;

public class PaymentOptionsReq {

    @JsonAdapter(StoreItemDeserializer.class)
    private List<StoreItem> store;
    private User user;

    public List<StoreItem> getStore() {
        return store;
    }

    public User getUser() {
        return user;
    }

    public void setStore(List<StoreItem> store) {
        this.store = store;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Plain holder for one store entry, with getters and setters only; its field names keep their
     * leading capitals.
     */
    public static class StoreItem {

        private String ConfigPaymentType;
        private String Id;
        private String IdPaymentType;
        private String IdStore;
        private String name;
        private String TypeAlias;
        /**
         * Typed as Object, so it holds whatever value is assigned, and callers must check or cast
         * its type before use.
         */
        private Object BillingString;

        public Object getBillingString() {
            return BillingString;
        }

        public String getConfigPaymentType() {
            return ConfigPaymentType;
        }

        public String getId() {
            return Id;
        }

        public String getIdPaymentType() {
            return IdPaymentType;
        }

        public String getIdStore() {
            return IdStore;
        }

        public String getName() {
            return name;
        }

        public String getTypeAlias() {
            return TypeAlias;
        }

        public void setBillingString(Object BillingString) {
            this.BillingString = BillingString;
        }

        public void setConfigPaymentType(String ConfigPaymentType) {
            this.ConfigPaymentType = ConfigPaymentType;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setIdPaymentType(String IdPaymentType) {
            this.IdPaymentType = IdPaymentType;
        }

        public void setIdStore(String IdStore) {
            this.IdStore = IdStore;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTypeAlias(String TypeAlias) {
            this.TypeAlias = TypeAlias;
        }
    }

    /**
     * Parcelable snapshot of the user's payment state; ID is the simple name "User".
     */
    public static class User implements Parcelable {

        public static final String ID = User.class.getSimpleName();

        private String current_payment_type;
        private String current_payment_type_name;
        private String phone;
        private String mobile;
        private String creditCard;
        private String cardFlag;
        private PaymentTypeReq.PrepaidcardUserDetail prepaidCard;
        private String idUserPaymentDefault;
        /**
         * Stored and set as a String, but getCurrentCredits returns it typed as Object:
         * setCurrentCredits("150") makes the getter return "150" as an Object, which callers must
         * cast back.
         */
        private String currentCredits;
        private MobileInfoBean mobile_info;

        public User() {
        }

        public String getCardFlag() {
            return cardFlag;
        }

        public String getCreditCard() {
            return creditCard;
        }

        /**
         * The declared return type is Object even though the field is a String.
         */
        public Object getCurrentCredits() {
            return currentCredits;
        }

        public String getCurrent_payment_type() {
            return current_payment_type;
        }

        public String getCurrent_payment_type_name() {
            return current_payment_type_name;
        }

        public String getIdUserPaymentDefault() {
            return idUserPaymentDefault;
        }

        public String getMobile() {
            return mobile;
        }

        public MobileInfoBean getMobile_info() {
            return mobile_info;
        }

        public String getPhone() {
            return phone;
        }

        public PaymentTypeReq.PrepaidcardUserDetail getPrepaidCard() {
            return prepaidCard;
        }

        public void setCardFlag(String cardFlag) {
            this.cardFlag = cardFlag;
        }

        public void setCreditCard(String creditCard) {
            this.creditCard = creditCard;
        }

        public void setCurrentCredits(String currentCredits) {
            this.currentCredits = currentCredits;
        }

        public void setCurrent_payment_type(String current_payment_type) {
            this.current_payment_type = current_payment_type;
        }

        public void setCurrent_payment_type_name(String current_payment_type_name) {
            this.current_payment_type_name = current_payment_type_name;
        }

        public void setIdUserPaymentDefault(String idUserPaymentDefault) {
            this.idUserPaymentDefault = idUserPaymentDefault;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMobile_info(MobileInfoBean mobile_info) {
            this.mobile_info = mobile_info;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrepaidCard(PaymentTypeReq.PrepaidcardUserDetail prepaidCard) {
            this.prepaidCard = prepaidCard;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.current_payment_type);
            dest.writeString(this.current_payment_type_name);
            dest.writeString(this.phone);
            dest.writeString(this.mobile);
            dest.writeString(this.creditCard);
            dest.writeString(this.cardFlag);
            // writeParcelable stores the class name with the object, so the reader needs
            // PrepaidcardUserDetail's class loader; a null card is written as a marker and read
            // back as null.
            dest.writeParcelable(this.prepaidCard, flags);
            dest.writeString(this.idUserPaymentDefault);
            dest.writeString(this.currentCredits);
            dest.writeParcelable(this.mobile_info, flags);
        }

        /**
         * Reads the ten values back in writeToParcel's order. Changing the order on only one side
         * shifts values into the wrong fields; for example, swapping the phone and mobile reads
         * would swap those two numbers.
         */
        public User(Parcel in) {
            this.current_payment_type = in.readString();
            this.current_payment_type_name = in.readString();
            this.phone = in.readString();
            this.mobile = in.readString();
            this.creditCard = in.readString();
            this.cardFlag = in.readString();
            this.prepaidCard = in.readParcelable(PaymentTypeReq.PrepaidcardUserDetail.class.getClassLoader());
            this.idUserPaymentDefault = in.readString();
            this.currentCredits = in.readString();
            this.mobile_info = in.readParcelable(MobileInfoBean.class.getClassLoader());
        }

        /**
         * Lets the framework rebuild User objects and arrays from a parcel through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        /**
         * Holds the line's prepaid and validity flags plus its msisdn. The getters are named
         * isIsPrepaid and isIsValid after the field names.
         */
        public static class MobileInfoBean implements Parcelable {

            private boolean isPrepaid;
            private boolean isValid;
            private String msisdn;

            public String getMsisdn() {
                return msisdn;
            }

            public boolean isIsPrepaid() {
                return isPrepaid;
            }

            public boolean isIsValid() {
                return isValid;
            }

            public void setIsPrepaid(boolean isPrepaid) {
                this.isPrepaid = isPrepaid;
            }

            public void setIsValid(boolean isValid) {
                this.isValid = isValid;
            }

            public void setMsisdn(String msisdn) {
                this.msisdn = msisdn;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The two flags go out as single bytes, 1 or 0, ahead of the msisdn string; the
                // Parcel constructor reads non-zero as true in the same order.
                dest.writeByte(this.isPrepaid ? (byte) 1 : (byte) 0);
                dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
                dest.writeString(this.msisdn);
            }

            public MobileInfoBean() {
            }

            public MobileInfoBean(Parcel in) {
                this.isPrepaid = in.readByte() != 0;
                this.isValid = in.readByte() != 0;
                this.msisdn = in.readString();
            }

            public static final Creator<MobileInfoBean> CREATOR = new Creator<MobileInfoBean>() {
                @Override
                public MobileInfoBean createFromParcel(Parcel source) {
                    return new MobileInfoBean(source);
                }

                @Override
                public MobileInfoBean[] newArray(int size) {
                    return new MobileInfoBean[size];
                }
            };
        }
    }
}
