/*
 * Holds one user's karaoke subscription state, filled either from JSON through Gson annotations or
 * from key-value device storage through StingrayDiskUtility. A single static instance caches the
 * current subscription: getInstance loads it from storage on first use, saveSharedPreference
 * writes every field back and makes the saved object the cached one, and resetInstance drops the
 * cache and clears storage. hasPlan checks the stored product id directly without touching the
 * cache. Equality covers only the preview flag, product id and payment type, so two objects with
 * different dates or prices can still compare equal.
 */
package com.draralor.imk.model;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.disk.StingrayDiskUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyStingraySubscription implements Serializable, MySubscriptionData {

    /**
     * The two product ids that hasPlan accepts as a plan; any other stored product id, including
     * the default 0, makes hasPlan return false.
     */
    public static final int WEEKLY_STINGRAY_ID = 67;
    public static final int MONTHLY_STINGRAY_ID = 68;
    public static final String ID_PRODUCT_KEY = "stingraykaraoke";
    public static final int ID_PRODUCT_TYPE = 12;

    /**
     * Shared cache read by getInstance, set by saveSharedPreference and cleared by resetInstance;
     * while it is null, the next getInstance call goes back to storage.
     */
    private static MyStingraySubscription mySubscriptionInstance = null;
    private static final String TAG = MyStingraySubscription.class.getSimpleName();

    /**
     * Storage keys used by both loadFromSharedPreferences and saveSharedPreference; the two
     * methods must use the same key for each field, or a saved value is never read back and the
     * load default is used instead.
     */
    private static final String PREF_ID_SUB = "idSub";
    private static final String PREF_IS_PROVISION = "isProvision";
    private static final String PREF_IS_CANCELED = "isCanceled";
    private static final String PREF_IS_CANCELED_SCHEDULED = "isCancelScheduled";
    private static final String PREF_PREVIEW = "preview";
    private static final String PREF_PRODUCT_ID = "productId";
    private static final String PREF_PLAN_TYPE = "planType";
    private static final String PREF_CURR_STREAMING_CREDITS = "currStreamingCredits";
    private static final String PREF_CURR_DOWNLOAD_CREDITS = "currDownloadCredits";
    private static final String PREF_PRODUCT_NAME = "productName";
    private static final String PREF_DT_ACTIVATION = "dtActivation";
    private static final String PREF_DT_EXPIRATION = "dtExpiration";
    private static final String PREF_PRICE = "price";
    private static final String PREF_CURRENT_SYMBOL = "currency_symbol";
    private static final String PREF_PAYMENT_TYPE = "paymentType";
    private static final String PREF_MODALITY = "modality";
    private static final String PREF_PRODUCT_TYPE = "productType";
    private static final String PREF_HAS_PINCODE = "hasPincode";
    private static final String PREF_PINCODE_NAME = "pinCodeName";
    private static final String PREF_PINCODE_LEFTTIME = "pinCodeLeftTime";
    private static final String PREF_PINCODE_FINAL_SUBSCRIPTION = "pincodeFinalDateSubscription";
    private static final String PREF_HAS_BUNDLE = "hasBundle";
    private static final String PREF_ACTIVE = "active";
    private static final String PREF_PRODUCT_ID_PROVISION = "productIdProvision";
    private static final String PREF_MOBILE = "mobile";
    private static final String PREF_TRANSACTION= "idT";
    private static final String PREF_TYPE_ALIAS = "typeAlias";


    private int idSubscription;
    private boolean isProvision;
    private boolean isCanceled;
    private boolean isCancelScheduled;
    private boolean preview;
    private Integer productId;
    private String planType;
    private String currStreamingCredits;
    private String currDownloadCredits;
    private String productName;
    private String dtExpiration;
    private String dtActivation;
    /**
     * When Gson reads JSON, this field takes its value from "transactionPrice" or from the
     * alternate "price"; when Gson writes JSON, it uses "transactionPrice".
     */
    @SerializedName(value = "transactionPrice", alternate = "price")
    private String price;
    private String productIdProvision;
    private String mobile;
    private String currencySymbol;

    private String paymentType;
    private String modality;

    private int productType;
    private boolean hasPincode;
    private String pinCodeName;
    private String pinCodeLeftTime;
    private String pincodeFinalDateSubscription;

    private boolean hasBundle;
    private String active;
    private int idTransaction;

    /**
     * The JSON key starts with a capital letter, unlike the Java field name.
     */
    @SerializedName("TypeAlias")
    private String typeAlias;

    /**
     * Starts a new object in preview mode with product id 0, provision product id "0" and a fixed
     * early expiration string, so a blank subscription carries no plan and no live date.
     */
    public MyStingraySubscription() {
        this.productIdProvision = "0";
        this.preview = true;
        this.productId = 0 ;
        this.dtExpiration = "1971-01-01 00:00:00";
    }

    /**
     * @param dtActivation fecha de activación con que se realizo la suscripcion
     */
    private void setDtActivation(final String dtActivation) {
        this.dtActivation = dtActivation;
    }

    private void setHasBundle(final boolean hasBundle) {
        this.hasBundle = hasBundle;
    }

    private String getCurrDownloadCredits() {return currDownloadCredits; }

    private String getCurrStreamingCredits() {
        return currStreamingCredits;
    }

    private String getDtActivation() {return dtActivation; }

    private String getPinCodeName() {return pinCodeName;}

    private String getPlanType() {
        return planType;
    }

    private boolean isHasBundle() {return hasBundle;}

    /**
     * Builds a fresh object and copies each stored key into it, using the given default for any
     * key that is missing. The defaults for preview (true) and provision product id ("0") match
     * the constructor, while expiration falls back to null rather than to the constructor's date.
     */
    private static MyStingraySubscription loadFromSharedPreferences(final Context context) {

        final MyStingraySubscription subscription = new MyStingraySubscription();

        // If any read throws, the partly filled object is discarded and null is returned, so
        // callers of getInstance have to handle a null result.
        try {

            // The int read is boxed to match setIdSubscription's Integer parameter, then unboxed
            // again into the int field.
            subscription.setIdSubscription(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_ID_SUB, 0));
            subscription.setIsProvision(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_IS_PROVISION, false));
            subscription.setIsCanceled(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_IS_CANCELED, false));
            subscription.setCancelScheduled(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_IS_CANCELED_SCHEDULED, false));
            subscription.setPreview(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PREVIEW, true));
            subscription.setProductId(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PRODUCT_ID, 0));
            subscription.setPlanType(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PLAN_TYPE, null));
            subscription.setCurrStreamingCredits(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_CURR_STREAMING_CREDITS, null));
            subscription.setCurrDownloadCredits(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_CURR_DOWNLOAD_CREDITS, null));
            subscription.setProductName(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PRODUCT_NAME, null));
            subscription.setDtExpiration(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_DT_EXPIRATION, null));
            // The setters for activation date, bundle, pin code final date and type alias are
            // private, so this loader and Gson are the only ways those fields get filled.
            subscription.setDtActivation(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_DT_ACTIVATION, null));
            subscription.setPrice(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PRICE, null));
            subscription.setPaymentType(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PAYMENT_TYPE, null));
            subscription.setModality(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_MODALITY, null));
            subscription.setCurrencySymbol(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_CURRENT_SYMBOL, null));
            subscription.setProductType(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PRODUCT_TYPE, 0));
            subscription.setHasPincode(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_HAS_PINCODE, false));
            subscription.setPinCodeName(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PINCODE_NAME, null));
            subscription.setPinCodeLeftTime(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PINCODE_LEFTTIME, null));
            subscription.setHasBundle(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_HAS_BUNDLE, false));
            subscription.setActive(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_ACTIVE, null));
            subscription.setProductIdProvision(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PRODUCT_ID_PROVISION, "0"));
            subscription.setPincodeFinalDateSubscription(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PINCODE_FINAL_SUBSCRIPTION, null));
            subscription.setMobile(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_MOBILE, null));
            subscription.setIdTransaction(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_TRANSACTION, 0));
            subscription.setTypeAlias(StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_TYPE_ALIAS, null));
            return subscription;
        } catch (final Exception e) {
            // Only the exception's string form is logged; the caller sees just the null return.
            GeneralLog.e(TAG, "Error al obtener un share preferences: " + e);
        }
        return null;
    }

    /**
     * Returns false for a null context; otherwise it reads the stored product id on every call
     * instead of using the cached instance, so it reflects whatever was last saved.
     */
    public static boolean hasPlan(final Context context) {
        if (context == null) {
            return false;
        }

        final int productId = StingrayDiskUtility.INSTANCE.getValueDataStorage(context, PREF_PRODUCT_ID, 0);
        // With a stored id of 68 this returns true; with the default 0 or any other id it returns
        // false.
        return WEEKLY_STINGRAY_ID == productId || MONTHLY_STINGRAY_ID == productId;
    }

    /**
     * Loads from storage only while the cache is empty. If the load fails and returns null,
     * nothing is cached, so the next call tries the storage again.
     */
    public static MyStingraySubscription getInstance(final Context context) {
        if (mySubscriptionInstance == null) {
            mySubscriptionInstance = loadFromSharedPreferences(context);
        }
        return mySubscriptionInstance;
    }

    /**
     * The cache is cleared before the storage, so a later getInstance rebuilds from an emptied
     * store and gets the load defaults.
     */
    public static void resetInstance(final Context context) {
        mySubscriptionInstance = null;
        StingrayDiskUtility.INSTANCE.clearDisk(context);
    }


    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (object instanceof MyStingraySubscription) {
            final MyStingraySubscription subscription = ((MyStingraySubscription) object);
            // both null product ids compare as 0 == 0
            Integer subscriptionId = 0;
            Integer objectId = 0;

            // When this id is set, it is compared with the other id, and a null other id makes
            // Integer.equals return false. When only the other id is set, objectId is null and the
            // result is false. When both are null, 0 is compared with 0.
            if (this.productId != null) {
                subscriptionId = this.productId;
                objectId = subscription.productId;
            } else if (subscription.productId != null) {
                subscriptionId = subscription.productId;
                objectId = null;
            }

            int currentPaymentType;
            // Payment type may be stored as a number or as a name. A numeric string such as "3" is
            // parsed directly, while a name, or null (Integer.parseInt throws
            // NumberFormatException for null), is resolved through PaymentType.getPaymentId.
            try {
                currentPaymentType = Integer.parseInt(this.paymentType);
            } catch (NumberFormatException e) {
                currentPaymentType = PaymentType.getPaymentId(this.paymentType);
            }

            int objectPaymentType;
            try {
                objectPaymentType = Integer.parseInt(subscription.paymentType);
            } catch (NumberFormatException e) {
                objectPaymentType = PaymentType.getPaymentId(subscription.paymentType);
            }

            // The answer is returned from inside the branch, so result is only ever returned as
            // false, for objects of another type or for null.
            return preview == subscription.preview &&
                    subscriptionId.equals(objectId) &&
                    currentPaymentType == objectPaymentType;
        }

        return result;
    }

    public String getActive() {
        return active;
    }

    @Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @Override
    public String getDtExpiration() {
        return dtExpiration;
    }

    /**
     * Turns the stored expiration into day/month/year form. The parser reads only the leading
     * yyyy-MM-dd part, so "1971-01-01 00:00:00" becomes "01/01/1971". If parsing fails, the stored
     * string is returned unchanged.
     */
    public String getExpirationDateFormatted(){
        String expirationDate = getDtExpiration();
        String expirationFormattedDate = expirationDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date date = sdf.parse(expirationDate);
            // A new formatter is created because the output pattern differs from the input
            // pattern.
            sdf = new SimpleDateFormat("dd/MM/yyyy");
            if(date != null)
                expirationFormattedDate = sdf.format(date);
        }
        catch (ParseException x) {}
        return expirationFormattedDate;
    }

    public Integer getIdSubscription() {
        return idSubscription;
    }

    @Override
    public int getIdTransaction() {
        return idTransaction;
    }

    public String getMobile() {
        return mobile;
    }

    public String getModality() {
        return modality;
    }

    @Override
    public String getPaymentType() {
        return paymentType;
    }

    @Override
    public String getPinCodeLeftTime() {return pinCodeLeftTime;}

    @Override
    public String getPrice() {
        return price;
    }

    /**
     * Returns the boxed product id as an int, so it depends on productId being set. The
     * constructor sets it to 0, and the loader passes 0 as its default.
     */
    @Override
    public int getProduct() {
        return productId;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductIdProvision() {
        return productIdProvision;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * Returns the same field as getProductType; the two accessors never differ.
     */
    @Override
    public int getProductTypeId() {
        return productType;
    }

    public String getTypeAlias() {
        return typeAlias;
    }

    /**
     * @return the cancelProgramed
     */
    @Override
    public boolean isCancelScheduled() {
        return isCancelScheduled;
    }

    /**
     * @return the canceled
     */
    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Reports the same isCanceled flag as isCanceled; isCancelScheduled is kept as a separate flag
     * and is not folded in here.
     */
    @Override
    public boolean isCanceledCustom() {
        return isCanceled;
    }

    @Override
    public boolean isHasPincode() {
        return hasPincode;
    }

    /**
     * @return the preview
     */
    public boolean isPreview() {
        return preview;
    }

    /**
     * @return the provision
     */
    @Override
    public boolean isProvision() {
        return isProvision;
    }

    /**
     * Gathers every field under its storage key and hands the whole map to StingrayDiskUtility in
     * one call, then makes this object the cached instance. From then on, getInstance returns this
     * object itself, and any later changes to it are seen without another load.
     */
    public void saveSharedPreference(final Context context){

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(PREF_ID_SUB, idSubscription);
        dataMap.put(PREF_IS_PROVISION, isProvision());
        dataMap.put(PREF_IS_CANCELED, isCanceled());
        dataMap.put(PREF_IS_CANCELED_SCHEDULED, isCancelScheduled());
        dataMap.put(PREF_PREVIEW, isPreview());
        dataMap.put(PREF_PRODUCT_ID, getProductId());
        dataMap.put(PREF_PLAN_TYPE, getPlanType());
        dataMap.put(PREF_CURR_STREAMING_CREDITS, getCurrStreamingCredits());
        dataMap.put(PREF_CURR_DOWNLOAD_CREDITS, getCurrDownloadCredits());
        dataMap.put(PREF_PRODUCT_NAME, getProductName());
        dataMap.put(PREF_DT_EXPIRATION, getDtExpiration());
        dataMap.put(PREF_DT_ACTIVATION, getDtActivation());
        dataMap.put(PREF_PRICE, getPrice());
        dataMap.put(PREF_CURRENT_SYMBOL, getCurrencySymbol());
        dataMap.put(PREF_PAYMENT_TYPE, getPaymentType());
        dataMap.put(PREF_MODALITY, getModality());
        dataMap.put(PREF_PRODUCT_TYPE, getProductType());
        // The pin code and bundle flags are written as the strings "true" or "false" through
        // String.valueOf, while the other boolean flags are written as booleans.
        dataMap.put(PREF_HAS_PINCODE, String.valueOf(isHasPincode()));
        dataMap.put(PREF_PINCODE_NAME, getPinCodeName());
        dataMap.put(PREF_PINCODE_LEFTTIME, getPinCodeLeftTime());
        // The field is read directly here because its only accessor is a private setter.
        dataMap.put(PREF_PINCODE_FINAL_SUBSCRIPTION, pincodeFinalDateSubscription);
        dataMap.put(PREF_HAS_BUNDLE, String.valueOf(isHasBundle()));
        dataMap.put(PREF_ACTIVE, getActive());
        dataMap.put(PREF_PRODUCT_ID_PROVISION, getProductIdProvision());
        dataMap.put(PREF_MOBILE, getMobile());
        dataMap.put(PREF_TRANSACTION, idTransaction);
        dataMap.put(PREF_TYPE_ALIAS, getTypeAlias());
        StingrayDiskUtility.INSTANCE.setValueDataStorage(context, dataMap);
        // The cache is updated after the write call, so getInstance and hasPlan both match this
        // object once the call returns.
        mySubscriptionInstance = this;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * @param cancelProgramed the cancelProgramed to set
     */
    public void setCancelScheduled(boolean cancelProgramed) {
        this.isCancelScheduled = cancelProgramed;
    }

    /**
     * @param currDownloadCredits asigna el saldo del disponible para realizar descargas
     */
    public void setCurrDownloadCredits(final String currDownloadCredits) {
        this.currDownloadCredits = currDownloadCredits;
    }

    /**
     * @param currStreamingCredits asigna el credito disponible para realizar streaming
     */
    public void setCurrStreamingCredits(final String currStreamingCredits) {
        this.currStreamingCredits = currStreamingCredits;
    }

    /**
     * @param currencySymbol the currency symbol
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * @param dtExpiration fecha de expiración de la suscripcion
     */
    public void setDtExpiration(final String dtExpiration) {
        this.dtExpiration = dtExpiration;
    }

    public void setHasPincode(boolean hasPincode) {this.hasPincode = hasPincode;}

    /**
     * @param idSubscription the idSubscription to set
     */
    public void setIdSubscription(Integer idSubscription) {
        // Takes an Integer but stores it in an int field, so the value is unboxed on assignment.
        this.idSubscription = idSubscription;
    }

    /**
     * @param idTransaction the idTransaction to set
     */
    public void setIdTransaction(final int idTransaction) {
        this.idTransaction = idTransaction;
    }

    /**
     * @param canceled the canceled to set
     */
    public void setIsCanceled(boolean canceled) {
        this.isCanceled = canceled;
    }

    /**
     * @param provision the provision to set
     */
    public void setIsProvision(boolean provision) {
        this.isProvision = provision;
    }

    public void setMobile(String mobile) {this.mobile = mobile;}

    public void setModality(String modality) {this.modality = modality;}

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPinCodeLeftTime(String pinCodeLeftTime) {
        this.pinCodeLeftTime = pinCodeLeftTime;
    }

    public void setPinCodeName(String pinCodeName) {
        this.pinCodeName = pinCodeName;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    private void setPincodeFinalDateSubscription(String pincodeFinalDateSubscription) {
        this.pincodeFinalDateSubscription = pincodeFinalDateSubscription;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setPrice(String price) {this.price = price;}

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * @param productIdProvision the productIdProvision to set
     */
    public void setProductIdProvision(String productIdProvision) {
        this.productIdProvision = productIdProvision;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The Integer argument is unboxed into the int field, the same as setIdSubscription.
     */
    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    private void setTypeAlias (String typeAlias) {
        this.typeAlias = typeAlias;
    }
}
