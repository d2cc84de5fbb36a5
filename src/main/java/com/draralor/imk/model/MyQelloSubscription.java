/*
 * Keeps the current subscription as one lazily loaded shared instance, backed by key-value storage
 * reached through QelloDiskUtility.INSTANCE. getInstance reads every stored key into a new object
 * once and caches it. saveSharedPreference writes an object's fields back under the same keys and
 * makes that object the cached one. resetInstance drops the cache and clears storage, so the next
 * getInstance reloads from defaults. hasPlan checks storage directly and ignores the cache.
 */
package com.draralor.imk.model;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.QelloDiskUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyQelloSubscription implements MySubscriptionData, Serializable {
    /**
     * Public product constants. Inside this class only the weekly and monthly ids are used, both
     * by hasPlan.
     */
    public static final String ID_PRODUCT_KEY = "stingrayqello";
    public static final int ID_PRODUCT_TYPE = 11;
    public static final int MONTHLY_QELLO_ID = 66;
    public static final int WEEKLY_QELLO_ID = 65;

    private static MyQelloSubscription mySubscriptionInstance;
    private static final String TAG = MyQelloSubscription.class.getSimpleName();
    /**
     * Storage keys. Load and save must use the same key for each field, or a saved value is never
     * read back.
     */
    private static final String PREF_ID_SUB = "idSub";
    private static final String PREF_IS_PROVISION = "isProvision";
    private static final String PREF_IS_CANCELED = "isCanceled";
    private static final String PREF_IS_CANCELED_SCHEDULED = "isCancelScheduled";
    private static final String PREF_PREVIEW = "preview";
    private static final String PREF_PRODUCT_ID = "productId";
    private static final String PREF_PRODUCT_NAME = "productName";
    private static final String PREF_DT_EXPIRATION = "dtExpiration";
    private static final String PREF_DT_ACTIVATION = "dtActivation";
    private static final String PREF_PRICE = "price";
    private static final String PREF_CURRENT_SYMBOL = "currency_symbol";
    private static final String PREF_MODALITY = "modality";
    private static final String PREF_PAYMENT_TYPE = "paymentType";
    private static final String PREF_PRODUCT_TYPE = "productType";
    private static final String PREF_HAS_PINCODE = "hasPincode";
    private static final String PREF_PINCODE_NAME = "pinCodeName";
    private static final String PREF_PINCODE_LEFTTIME = "pinCodeLeftTime";
    private static final String PREF_PINCODE_FINAL_SUBSCRIPTION = "pincodeFinalDateSubscription";
    private static final String PREF_HAS_BUNDLE = "hasBundle";
    private static final String PREF_PLAN_TYPE = "planType";
    private static final String PREF_CURR_STREAMING_CREDITS = "currStreamingCredits";
    private static final String PREF_CURR_DOWNLOAD_CREDITS = "currDownloadCredits";
    private static final String PREF_ACTIVE = "active";
    private static final String PREF_PRODUCT_ID_PROVISION = "productIdProvision";
    private static final String PREF_MOBILE = "mobile";
    private static final String PREF_TRANSACTION = "idT";
    private static final String PREF_TYPE_ALIAS = "typeAlias";
    /**
     * Gson reads price from "transactionPrice" and also accepts "price" as an alternate key. When
     * writing JSON it uses "transactionPrice".
     */
    @SerializedName(value = "transactionPrice", alternate = "price")
    private String price;
    private String modality;
    /**
     * JSON key is "TypeAlias" with a capital T. Every unannotated field is matched by its exact
     * field name.
     */
    @SerializedName("TypeAlias")
    private String typeAlias;
    private boolean isCanceled;
    private boolean isCancelScheduled;
    private int idSubscription;
    private int idTransaction;
    private int productType;
    private String pinCodeName;
    private String pinCodeLeftTime;
    private boolean hasBundle;
    private String planType;
    private String currStreamingCredits;
    private String currDownloadCredits;
    private String productName;
    private String dtActivation;
    private String paymentType;
    private String currencySymbol;
    private boolean hasPincode;
    private String active;
    /**
     * Starting values for an object built directly: provision id "0", preview on, product id 0 and
     * a fixed early expiration stamp. loadFromSharedPreferences passes matching defaults for the
     * first three but null for the expiration.
     */
    private String productIdProvision = "0";
    private String mobile;
    private boolean preview = true;
    private Integer productId = 0;
    private String dtExpiration = "1971-01-01 00:00:00";
    private String pincodeFinalDateSubscription;
    private boolean isProvision;


    /**
     * Several getters and setters here are private. The load and save code in this class uses
     * them, while Gson can still fill the fields directly.
     */
    private String getCurrDownloadCredits() {
        return currDownloadCredits;
    }

    private String getCurrStreamingCredits() {
        return currStreamingCredits;
    }

    private String getDtActivation() {
        return dtActivation;
    }


    /**
     * Loads on the first call and caches the result. If loading fails it returns null and leaves
     * the cache empty, so a later call tries again. The context is only used during that load.
     */
    public static MyQelloSubscription getInstance(Context context) {
        if (mySubscriptionInstance == null) {
            mySubscriptionInstance = loadFromSharedPreferences(context);
        }
        return mySubscriptionInstance;
    }

    private String getPinCodeName() {
        return pinCodeName;
    }

    private String getPlanType() {
        return planType;
    }

    public String getTypeAlias() {
        return typeAlias;
    }

    /**
     * Reads the stored product id, defaulting to 0, and returns true only for the weekly id 65 or
     * the monthly id 66. A stored 66 gives true, a stored 11 gives false, and a null context or
     * missing key gives false.
     */
    public static boolean hasPlan(Context context) {
        if (context == null) return false;

        int idProduct = QelloDiskUtility.INSTANCE.getValueDataStorage(context,PREF_PRODUCT_ID,0);

        return (WEEKLY_QELLO_ID == idProduct || MONTHLY_QELLO_ID == idProduct);
    }

    private boolean isHasBundle() {
        return hasBundle;
    }


    //region Load data from Shared Preferences
    private static MyQelloSubscription loadFromSharedPreferences(Context context) {
        // Each read passes a default of the field's type, and a missing key puts that default into
        // the field, such as preview true or productId 0.
        MyQelloSubscription aSubscription = new MyQelloSubscription();
        AbstractsDisk disk = QelloDiskUtility.INSTANCE;
        try {
            aSubscription.setIdSubscription(disk.getValueDataStorage(context,PREF_ID_SUB, 0));
            aSubscription.setIsProvision(disk.getValueDataStorage(context, PREF_IS_PROVISION, false));
            aSubscription.setIsCanceled(disk.getValueDataStorage(context, PREF_IS_CANCELED, false));
            aSubscription.setCancelScheduled(disk.getValueDataStorage(context, PREF_IS_CANCELED_SCHEDULED, false));
            aSubscription.setPreview(disk.getValueDataStorage(context, PREF_PREVIEW, true));
            aSubscription.setProductId(disk.getValueDataStorage(context, PREF_PRODUCT_ID, 0));
            aSubscription.setPlanType(disk.getValueDataStorage(context, PREF_PLAN_TYPE, null));
            aSubscription.setCurrStreamingCredits(disk.getValueDataStorage(context, PREF_CURR_STREAMING_CREDITS, null));
            aSubscription.setCurrDownloadCredits(disk.getValueDataStorage(context, PREF_CURR_DOWNLOAD_CREDITS, null));
            aSubscription.setProductName(disk.getValueDataStorage(context, PREF_PRODUCT_NAME, null));
            // With no stored expiration this sets null, replacing the stamp the field started
            // with.
            aSubscription.setDtExpiration(disk.getValueDataStorage(context, PREF_DT_EXPIRATION, null));
            aSubscription.setDtActivation(disk.getValueDataStorage(context, PREF_DT_ACTIVATION, null));
            aSubscription.setPrice(disk.getValueDataStorage(context, PREF_PRICE, null));
            aSubscription.setPaymentType(disk.getValueDataStorage(context, PREF_PAYMENT_TYPE, null));
            aSubscription.setModality(disk.getValueDataStorage(context, PREF_MODALITY, null));
            aSubscription.setCurrencySymbol(disk.getValueDataStorage(context, PREF_CURRENT_SYMBOL, null));
            aSubscription.setProductType(disk.getValueDataStorage(context, PREF_PRODUCT_TYPE, 0));
            aSubscription.setHasPincode(disk.getValueDataStorage(context, PREF_HAS_PINCODE, false));
            aSubscription.setPinCodeName(disk.getValueDataStorage(context, PREF_PINCODE_NAME, null));
            aSubscription.setPinCodeLeftTime(disk.getValueDataStorage(context, PREF_PINCODE_LEFTTIME, null));
            aSubscription.setHasBundle(disk.getValueDataStorage(context, PREF_HAS_BUNDLE, false));
            aSubscription.setActive(disk.getValueDataStorage(context,PREF_ACTIVE, null));
            aSubscription.setProductIdProvision(disk.getValueDataStorage(context,PREF_PRODUCT_ID_PROVISION, "0"));
            aSubscription.setPincodeFinalDateSubscription(disk.getValueDataStorage(context,PREF_PINCODE_FINAL_SUBSCRIPTION,null));
            aSubscription.setMobile(disk.getValueDataStorage(context, PREF_MOBILE, null));
            aSubscription.setIdTransaction(disk.getValueDataStorage(context, PREF_TRANSACTION, 0));
            aSubscription.setTypeAlias(disk.getValueDataStorage(context, PREF_TYPE_ALIAS, null));

            return aSubscription;
        } catch (Exception exception) {
            GeneralLog.e(TAG, "Error al obtener un share preferences: " + exception);
            return null;
        }
    }

    /**
     * Clears the cached object first and then all stored keys, so the next getInstance builds a
     * fresh object from the read defaults.
     */
    public static void resetInstance(Context context) {
        mySubscriptionInstance = null;
        QelloDiskUtility.INSTANCE.clearDisk(context);
    }

    //endregion

    // region Setters
    private void setDtActivation(String dtActivation) {
        this.dtActivation = dtActivation;
    }

    private void setHasBundle(boolean hasBundle) {
        this.hasBundle = hasBundle;
    }

    private void setPincodeFinalDateSubscription(String pincodeFinalDateSubscription) {
        this.pincodeFinalDateSubscription = pincodeFinalDateSubscription;
    }

    private void setTypeAlias(String typeAlias) {
        this.typeAlias = typeAlias;
    }

    //endregion

    @Override
    public boolean equals(Object obj) {

        // Equality uses only three values: preview, product id, and payment type reduced to a
        // number. All other fields are ignored.
        Integer myProductId = 0;
        Integer compProductId = 0;
        if (!(obj instanceof MyQelloSubscription)) {
            return false;
        }

        MyQelloSubscription comp = (MyQelloSubscription) obj;

        // If this productId is non-null it is compared with comp's directly. If only comp's is
        // non-null, the test becomes value.equals(null), which is false. If both are null, both
        // locals stay 0 and match.
        if (productId != null) {
            myProductId = productId;
            compProductId = comp.productId;
        } else if (comp.productId != null) {
            myProductId = comp.productId;
            compProductId = null;
        }

        int paymentTypeOne;
        int paymentTypeTwo;

        // Payment type may be held as digits or as a name. "3" parses to 3, while a name or null
        // makes parseInt throw NumberFormatException and goes to PaymentType.getPaymentId instead.
        // A digit form and a name form therefore compare equal when getPaymentId maps the name to
        // that number.
        try {
            paymentTypeOne = Integer.parseInt(paymentType);
        }catch(NumberFormatException nfe){
            paymentTypeOne = PaymentType.getPaymentId(paymentType);
        }

        try {
            paymentTypeTwo = Integer.parseInt(comp.paymentType);
        }catch(NumberFormatException nfe){
            paymentTypeTwo = PaymentType.getPaymentId(comp.paymentType);
        }


        return (preview == comp.preview && myProductId.equals(compProductId) && paymentTypeOne == paymentTypeTwo);

    }
    // region to get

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
     * Reformats the stored expiration from year-month-day to day/month/year with slashes.
     * SimpleDateFormat.parse reads only the leading date, so a trailing time part such as "
     * 00:00:00" is ignored. Text that does not start with a date is returned unchanged.
     */
    public String getExpirationDateFormatted() {
        Date date;
        String myDate = getDtExpiration();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(myDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            if (date != null)
                myDate = dateFormat.format(date);
        } catch (ParseException ex) {
            //keep original value
        }
        return myDate;
    }

    public Integer getIdSubscription() {
        return idSubscription;
    }

    @Override
    public int getIdTransaction() {
        return idTransaction;
    }

    public String getMobile() {return mobile;}

    public String getModality() {return modality;}

    @Override
    public String getPaymentType() {return paymentType;}

    @Override
    public String getPinCodeLeftTime() {return pinCodeLeftTime;}

    @Override
    public String getPrice() {return price;}

    /**
     * Unboxes productId, so a null passed to setProductId makes this throw NullPointerException.
     * getProductId returns the boxed value instead.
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

    @Override
    public int getProductTypeId() {return productType;}

    // endregion

    @Override
    public boolean isCancelScheduled() {
        return isCancelScheduled;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Returns the same flag as isCanceled; no separate custom cancel state is kept.
     */
    @Override
    public boolean isCanceledCustom() {
        return isCanceled;
    }

    @Override
    public boolean isHasPincode() {
        return hasPincode;
    }

    public boolean isPreview() {
        return preview;
    }

    @Override
    public boolean isProvision() {
        return isProvision;
    }

    //region save
    public void saveSharedPreference (Context context) {
        // Gathers every field into one map and writes it in a single setValueDataStorage call.
        // Values are mixed types: hasPincode and hasBundle go in as the text "true" or "false",
        // while the other flags go in as booleans.
        AbstractsDisk disk = QelloDiskUtility.INSTANCE;
        HashMap<String, Object> params = new HashMap<>();
        params.put(PREF_ID_SUB, idSubscription);
        params.put(PREF_IS_PROVISION, isProvision());
        params.put(PREF_IS_CANCELED, isCanceled());
        params.put(PREF_IS_CANCELED_SCHEDULED, isCancelScheduled());
        params.put(PREF_PREVIEW, isPreview());
        params.put(PREF_PRODUCT_ID, getProductId());
        params.put(PREF_PLAN_TYPE, getPlanType());
        params.put(PREF_CURR_STREAMING_CREDITS, getCurrStreamingCredits());
        params.put(PREF_CURR_DOWNLOAD_CREDITS, getCurrDownloadCredits());
        params.put(PREF_PRODUCT_NAME, getProductName());
        params.put(PREF_DT_EXPIRATION, getDtExpiration());
        params.put(PREF_DT_ACTIVATION, getDtActivation());
        params.put(PREF_PRICE, getPrice());
        params.put(PREF_CURRENT_SYMBOL, getCurrencySymbol());
        params.put(PREF_PAYMENT_TYPE, getPaymentType());
        params.put(PREF_MODALITY, getModality());
        params.put(PREF_PRODUCT_TYPE, getProductType());
        params.put(PREF_HAS_PINCODE, String.valueOf(isHasPincode()));
        params.put(PREF_PINCODE_NAME, getPinCodeName());
        params.put(PREF_PINCODE_LEFTTIME, getPinCodeLeftTime());
        params.put(PREF_PINCODE_FINAL_SUBSCRIPTION, pincodeFinalDateSubscription);
        params.put(PREF_HAS_BUNDLE, String.valueOf(isHasBundle()));
        params.put(PREF_ACTIVE, getActive());
        params.put(PREF_PRODUCT_ID_PROVISION, getProductIdProvision());
        params.put(PREF_MOBILE, getMobile());
        params.put(PREF_TRANSACTION, idTransaction);
        params.put(PREF_TYPE_ALIAS, getTypeAlias());
        disk.setValueDataStorage(context, params);

        // After writing, this object becomes the cached instance, so getInstance returns it
        // without reloading. Later setter calls on it change the cached state but not storage
        // until it is saved again.
        mySubscriptionInstance = this;
    }

    //endregion save


    public void setActive(String active) {
        this.active = active;
    }

    public void setCancelScheduled(boolean cancelScheduled) {
        isCancelScheduled = cancelScheduled;
    }

    public void setCurrDownloadCredits(String currDownloadCredits) {
        this.currDownloadCredits = currDownloadCredits;
    }

    public void setCurrStreamingCredits(String currStreamingCredits) {
        this.currStreamingCredits = currStreamingCredits;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDtExpiration(String dtExpiration) {
        this.dtExpiration = dtExpiration;
    }

    public void setHasPincode(boolean hasPincode) {
        this.hasPincode = hasPincode;
    }

    /**
     * Takes a boxed Integer and stores it in an int field, so passing null throws
     * NullPointerException.
     */
    public void setIdSubscription(Integer idSubscription) {
        this.idSubscription = idSubscription;
    }

    public void setIdTransaction(int idTransaction) {
        this.idTransaction = idTransaction;
    }

    public void setIsCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public void setIsProvision(boolean isProvision) {
        this.isProvision = isProvision;
    }

    public void setMobile(String mobile) {this.mobile = mobile;}

    public void setModality(String modality) {this.modality = modality;}

    public void setPaymentType(String paymentType) {this.paymentType = paymentType;}

    public void setPinCodeLeftTime(String pinCodeLeftTime) {this.pinCodeLeftTime = pinCodeLeftTime;}

    public void setPinCodeName(String pinCodeName) {this.pinCodeName = pinCodeName;}

    public void setPlanType(String planType) {this.planType = planType;}

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setPrice(String price) {this.price = price;}

    /**
     * Accepts null. equals treats a null productId as described there, but getProduct throws on
     * it.
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductIdProvision(String productIdProvision) {
        this.productIdProvision = productIdProvision;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * One field backs both getProductType and getProductTypeId, so setting it here changes both.
     */
    public void setProductType(int productType) {
        this.productType = productType;
    }


}
