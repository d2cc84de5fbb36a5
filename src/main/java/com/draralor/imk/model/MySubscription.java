/*
 * Keeps the user's subscription state as one cached instance per process: getInstance builds it
 * from key-value disk storage on first use, saveSharedPreference writes every field back and makes
 * the saved object the cached one, and resetInstance drops the cache so the next getInstance
 * reloads from storage. A separate plan id is kept under its own key; updatePlanId normalizes it
 * during each save and getPlanTypeName turns it into a label. The same object can also be sent
 * through a Parcel, with writeToParcel and the Parcel constructor using one fixed field order, and
 * its fields can be filled from JSON through the Gson names on price and typeAlias.
 */
package com.draralor.imk.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.SubscriptionWrapper;
import com.alrarix.models.ProvisionPackError;
import com.alrarix.utils.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Singleton to store the subscription information
 */
public class MySubscription
    implements SubscriptionWrapper, MySubscriptionData, Serializable, Parcelable {
  /**
   * Compared against paymentType in isProvision, so a subscription counts as provision when its
   * payment type equals this value or the next one, even if the stored flag is false.
   */
  private static final String TYPE_WITH_BENEFITS = "6";
  private static final String TYPE_WITH_BENEFITS_PROVISION = "Provision";
  /**
   * These keys are shared by loadFromSharedPreferences and saveSharedPreference, so renaming one
   * leaves the value under the old key unread. PREF_PLAN_ID is the exception: only savePlanId
   * writes it and only getPlanTypeName reads it.
   */
  private static final String PREF_PLAN_ID = "plan_id";
  private static final String PREF_PRODUCT_ID = "productId";
  private static final String PREF_PLAN_TYPE = "planType";
  private static final String PREF_CURR_STREAMING_CREDITS = "currStreamingCredits";
  private static final String PREF_CURR_DOWNLOAD_CREDITS = "currDownloadCredits";
  private static final String PREF_PRODUCT_NAME = "productName";
  private static final String PREF_DT_EXPIRATION = "dtExpiration";
  private static final String PREF_DT_ACTIVATION = "dtActivation";
  private static final String PREF_PRICE = "price";
  private static final String PREF_PAYMENT_TYPE = "paymentType";
  private static final String PREF_MODALITY = "modality";
  private static final String PREF_PRODUCT_TYPE = "productType";
  private static final String PREF_CURRENT_SYMBOL = "currency_symbol";
  private static final String PREF_HAS_PINCODE = "hasPincode";
  private static final String PREF_PINCODE_NAME = "pinCodeName";
  private static final String PREF_PINCODE_LEFTTIME = "pinCodeLeftTime";
  private static final String PREF_HAS_BUNDLE = "hasBundle";
  private static final String PREF_ACTIVE = "active";
  private static final String PREF_PREVIEW = "preview";
  private static final String PREF_FAMILY_PLAN_BLOCKED = "familyPlanBlocked";
  private static final String PREF_IS_PROVISION = "isProvision";
  private static final String PREF_IS_CANCELED = "isCanceled";
  /**
   * This key and the next are written with putBoolean and read with the boolean overload, while
   * most other flags are stored as strings; the read and write types for a key must stay the same.
   */
  private static final String PREF_IS_CANCELED_CUSTOM = "isCanceledCustom";
  private static final String PREF_IS_CANCELED_SCHEDULED = "isCancelScheduled";
  private static final String PREF_PRODUCT_ID_PROVISION = "productIdProvision";
  private static final String PREF_PINCODE_FINAL_SUBSCRIPTION = "pincodeFinalDateSubscription";
  private static final String PREF_MOBILE = "mobile";
  private static final String PREF_TRANSACTION = "idT";
  private static final String PREF_TYPE_ALIAS = "typeAlias";
  private static final String TAG = MySubscription.class.getSimpleName();
  /**
   * Fallback plan id, used when the stored plan id is missing or not recognized, and the starting
   * value of productIdProvision.
   */
  private static final String DEFAULT_PLAN_ID = "0";
  public static final int PINCODE = 202;
  /**
   * getPlanTypeName and updatePlanId branch on the monthly, weekly and family ids.
   */
  public static final int MONTHLY_PLAN_ID = 39;
  public static final int WEEKLY_PLAN_ID = 38;
  public static final int MONTHLY_DOWNLOAD_ID = 5;
  public static final int WEEKLY_DOWNLOAD_ID = 4;
  public static final int MONTHLY_QELLO_ID = 66;
  public static final int WEEKLY_QELLO_ID = 65;
  public static final int MONTHLY_STINGRAY_ID = 68;
  public static final int WEEKLY_STINGRAY_ID = 67;
  public static final int FAMILY_PLAN_ID = 64;
  /**
   * Labels that getPlanTypeName returns for free, unlimited and family plans.
   */
  private static final String GRATIS = "gratis";
  private static final String ILIMITADO = "ilimitado";
  private static final String FAMILIAR = "familiar";
  /**
   * Entero que indica que es un tipo de suscription normal
   */
  public static final int SERVICE = 1;
  /**
   * Entero que indica que es un tipo de suscription streaming
   */
  public static final int STREAMING = 2;
  /**
   * Entero que indica que es un tipo de suscription Provision
   */
  public static final int PROVISION = 201;

  /**
   * Cached instance: null until getInstance loads it or saveSharedPreference stores itself here,
   * and set back to null by resetInstance.
   */
  private static MySubscription mySubscriptionInstance;
  /**
   * Rebuilds instances through the Parcel constructor, which reads fields in writeToParcel's
   * order.
   */
  public static final Creator<MySubscription> CREATOR = new Creator<MySubscription>() {
    @Override
    public MySubscription createFromParcel(Parcel parcel) {
      return new MySubscription(parcel);
    }

    @Override
    public MySubscription[] newArray(int i) {
      return new MySubscription[i];
    }
  };
  /**
   * True for a new object and when storage holds no value, so an unknown user is treated as
   * preview.
   */
  private boolean preview;
  private boolean familyPlanBlocked;

  /**
   * Defaults to "0" so the placeholder logic in equals only runs when this is set to null on
   * purpose.
   */
  private String productIdProvision = DEFAULT_PLAN_ID;
  private boolean isProvision;
  private boolean isCanceled;
  private boolean isCanceledCustom;
  private boolean isCancelScheduled;

  private String dtActivation;
  private String productName;
  private String productId;
  private String planType;
  private String currStreamingCredits;
  private String currDownloadCredits;
  /**
   * A fixed past date for objects built with new; loadFromSharedPreferences replaces it with null
   * when no expiration is stored.
   */
  private String dtExpiration = "1971-01-01 00:00:00";
  /**
   * Gson fills this from "transactionPrice" and also accepts "price".
   */
  @SerializedName(alternate = "price", value = "transactionPrice")
  private String price;
  private String currencySymbol;
  private String paymentType;
  private String modality;
  private String productType;
  private boolean hasPincode;
  private String pinCodeName;
  private String pinCodeLeftTime;
  private boolean hasBundle;
  private String active;
  private String pincodeFinalDateSubscription;
  private String mobile;
  /**
   * Stored with putInt and read back with an int default of 0, unlike the string fields.
   */
  private int idTransaction;
  /**
   * The JSON key starts with a capital letter, unlike the field name.
   */
  @SerializedName("TypeAlias")
  private String typeAlias;
  private String provisionPackError;

  public MySubscription() {
    this.preview = true;
  }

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
   * Loads on first call only. If loading fails, loadFromSharedPreferences returns null, the cache
   * stays null, the caller gets null, and every later call tries to load again.
   */
  public static MySubscription getInstance(Context context) {
    if (mySubscriptionInstance == null) mySubscriptionInstance = loadFromSharedPreferences(context);
    return mySubscriptionInstance;
  }

  private String getPinCodeName() {
    return pinCodeName;
  }

  private String getPlanType() {
    return planType;
  }

  /**
   * Reads the stored plan id and maps it to a label: "38" or "39" gives "ilimitado", "64" gives
   * "familiar", and any other number, including "53" and the "0" default, gives "gratis". A
   * non-numeric value fails to parse, leaves plan at 0 and also gives "gratis". "Invalid" is
   * returned only when DiskUtility.getInstance() returns null.
   */
  public static String getPlanTypeName(Context context) {
    AbstractsDisk disk = DiskUtility.getInstance();
    String name = "Invalid";
    if (disk != null) {
      int plan = 0;
      try {
        String planSTR = disk.getValueDataStorage(context, PREF_PLAN_ID, DEFAULT_PLAN_ID);
        plan = Integer.valueOf(planSTR);
      } catch (NumberFormatException e) {
        GeneralLog.i(TAG, e.getMessage());
      }
      switch (plan) {
        case WEEKLY_PLAN_ID:
        case MONTHLY_PLAN_ID:
          name = ILIMITADO;
          break;
        case FAMILY_PLAN_ID:
          name = FAMILIAR;
          break;
        default:
          name = GRATIS;
          break;
      }
    }
    return name;
  }

  private String getProductType() {
    return productType;
  }

  private boolean isHasBundle() {
    return hasBundle;
  }

  /**
   * Builds a new object from storage one key at a time. String flags go through
   * Boolean.parseBoolean, so any stored text other than "true" (ignoring case) gives false. Any
   * exception, including a NullPointerException when DiskUtility.getInstance() returns null, is
   * logged and turns into a null result instead of a partly filled object.
   */
  private static MySubscription loadFromSharedPreferences(Context context) {
    MySubscription mySubscription = new MySubscription();
    AbstractsDisk disk = DiskUtility.getInstance();
    try {
      mySubscription.setIsProvision(Boolean.parseBoolean(
          disk.getValueDataStorage(context, PREF_IS_PROVISION, Boolean.toString(false))));
      mySubscription.setIsCanceled(Boolean.parseBoolean(
          disk.getValueDataStorage(context, PREF_IS_CANCELED, Boolean.toString(false))));
      mySubscription.setCanceledCustom(disk.getValueDataStorage(context, PREF_IS_CANCELED_CUSTOM, false));
      mySubscription.setCancelScheduled(disk.getValueDataStorage(context, PREF_IS_CANCELED_SCHEDULED, false));
      // The default is "true", so a user with nothing stored yet loads as preview.
      mySubscription.setPreview(
          Boolean.parseBoolean(disk.getValueDataStorage(context, PREF_PREVIEW, Boolean.toString(true))));
      mySubscription.setFamilyPlanBlocked(Boolean.parseBoolean(
          disk.getValueDataStorage(context, PREF_FAMILY_PLAN_BLOCKED, Boolean.toString(false))));
      mySubscription.setProductId(disk.getValueDataStorage(context, PREF_PRODUCT_ID, null));
      mySubscription.setPlanType(disk.getValueDataStorage(context, PREF_PLAN_TYPE, null));
      mySubscription.setCurrStreamingCredits(
          disk.getValueDataStorage(context, PREF_CURR_STREAMING_CREDITS, null));
      mySubscription.setCurrDownloadCredits(
          disk.getValueDataStorage(context, PREF_CURR_DOWNLOAD_CREDITS, null));
      mySubscription.setProductName(disk.getValueDataStorage(context, PREF_PRODUCT_NAME, null));
      // A missing key sets null here and replaces the field's default past date.
      mySubscription.setDtExpiration(disk.getValueDataStorage(context, PREF_DT_EXPIRATION, null));
      mySubscription.setDtActivation(disk.getValueDataStorage(context, PREF_DT_ACTIVATION, null));
      mySubscription.setPrice(disk.getValueDataStorage(context, PREF_PRICE, null));
      mySubscription.setPaymentType(disk.getValueDataStorage(context, PREF_PAYMENT_TYPE, null));
      mySubscription.setModality(disk.getValueDataStorage(context, PREF_MODALITY, null));
      mySubscription.setCurrencySymbol(disk.getValueDataStorage(context, PREF_CURRENT_SYMBOL, null));
      mySubscription.setProductType(disk.getValueDataStorage(context, PREF_PRODUCT_TYPE, null));
      mySubscription.setHasPincode(
          Boolean.parseBoolean(disk.getValueDataStorage(context, PREF_HAS_PINCODE, Boolean.toString(false))));
      mySubscription.setPinCodeName(disk.getValueDataStorage(context, PREF_PINCODE_NAME, null));
      mySubscription.setPinCodeLeftTime(disk.getValueDataStorage(context, PREF_PINCODE_LEFTTIME, null));
      mySubscription.setHasBundle(
          Boolean.parseBoolean(disk.getValueDataStorage(context, PREF_HAS_BUNDLE, Boolean.toString(false))));
      mySubscription.setActive(disk.getValueDataStorage(context, PREF_ACTIVE, null));
      // Falls back to "0", the same default as the field, rather than null.
      mySubscription.setProductIdProvision(
          disk.getValueDataStorage(context, PREF_PRODUCT_ID_PROVISION, DEFAULT_PLAN_ID));
      mySubscription.setPincodeFinalDateSubscription(
          disk.getValueDataStorage(context, PREF_PINCODE_FINAL_SUBSCRIPTION, null));
      mySubscription.setMobile(disk.getValueDataStorage(context, PREF_MOBILE, null));
      // Uses the int overload so the value matches the putInt write in saveSharedPreference.
      mySubscription.setIdTransaction(disk.getValueDataStorage(context, PREF_TRANSACTION, 0));
      mySubscription.setTypeAlias(disk.getValueDataStorage(context, PREF_TYPE_ALIAS, null));
    } catch (Exception e) {
      GeneralLog.e(TAG, "Error al obtener un share preferences: " + e);
      return null;
    }
    return mySubscription;
  }

  /**
   * The next getInstance call reads everything from storage again instead of returning the old
   * object.
   */
  public static void resetInstance() {
    mySubscriptionInstance = null;
  }

  /**
   * Writes straight to storage through the application context, separately from the builder batch
   * in saveSharedPreference, so it does not depend on the caller's context.
   */
  public static void savePlanId(String planId) {
    AbstractsDisk disk = DiskUtility.getInstance();
    disk.setValueDataStorage(MyApplication.getAppContext(), PREF_PLAN_ID, planId);
    GeneralLog.i(TAG, "current plan: " + planId);
  }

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

  /**
   * Keeps only the ids 39, 38, 64 and 53 and stores "0" for everything else. For example "39" is
   * saved as "39", "5" becomes "0", and "abc" fails to parse, leaves subscriptionId at 0 and also
   * becomes "0". A null or empty input skips parsing and saves "0". savePlanId is called in every
   * case.
   */
  private static void updatePlanId(String planIsString) {
    String planId = DEFAULT_PLAN_ID;
    if (!TextUtils.isEmpty(planIsString)) {
      int subscriptionId = 0;
      try {
        subscriptionId = Integer.valueOf(planIsString);
      } catch (Exception e) {
        GeneralLog.e(TAG, "error to parse planIsString to Integer");
      }

      switch (subscriptionId) {
        case MONTHLY_PLAN_ID:
          planId = String.valueOf(MONTHLY_PLAN_ID);
          break;
        case WEEKLY_PLAN_ID:
          planId = String.valueOf(WEEKLY_PLAN_ID);
          break;
        case FAMILY_PLAN_ID:
          planId = String.valueOf(FAMILY_PLAN_ID);
          break;
        case 53:
          planId = "53";
          break;
        default:
          break;
      }
    }
    savePlanId(planId);
  }

  /**
   * True only when productId parses to 64. A non-numeric productId makes Integer.valueOf throw
   * NumberFormatException; a null one returns false before parsing.
   */
  public boolean doesUserHaveFamilyPLan() {
    return this.productId != null && Integer.valueOf(this.productId).equals(FAMILY_PLAN_ID);
  }

  /**
   * Compares only preview, productId, provisionPackError, productIdProvision and the payment type;
   * every other field is ignored. The three strings are compared ignoring case.
   */
  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof MySubscription)) return false;

    MySubscription mySubscription = (MySubscription) obj;

    // A placeholder only matches when both values are null
    String productId = this.productId == null ? "product" : this.productId;
    // When this value is null, the other side gets the placeholder only if it is null too, and
    // otherwise becomes null so equalsIgnoreCase returns false. When this value is not null, the
    // other side is used as is, and a null there also gives false.
    String otherProductId = this.productId == null
        ? (mySubscription.productId == null ? "product" : null)
        : mySubscription.productId;

    String provisionPackError = this.provisionPackError == null ? "provisionPackError" : this.provisionPackError;
    String otherProvisionPackError = this.provisionPackError == null
        ? (mySubscription.provisionPackError == null ? "provisionPackError" : null)
        : mySubscription.provisionPackError;
    String productIdProvision = this.productIdProvision == null ? "pack" : this.productIdProvision;
    String otherProductIdProvision = this.productIdProvision == null
        ? (mySubscription.productIdProvision == null ? "pack" : null)
        : mySubscription.productIdProvision;

    // Payment types are compared as numbers: numeric text is parsed directly, and anything else,
    // including null, which makes parseInt throw NumberFormatException, goes to
    // PaymentType.getPaymentId. A numeric value and a name can therefore be equal when the name
    // maps to the same id.
    int paymentType;
    try {
      paymentType = Integer.parseInt(this.paymentType);
    } catch (NumberFormatException e) {
      paymentType = PaymentType.getPaymentId(this.paymentType);
    }

    int paymentTypeOfOtherProvision;
    try {
      paymentTypeOfOtherProvision = Integer.parseInt(mySubscription.paymentType);
    } catch (NumberFormatException e) {
      paymentTypeOfOtherProvision = PaymentType.getPaymentId(mySubscription.paymentType);
    }
    return this.preview == mySubscription.preview
        && productId.equalsIgnoreCase(otherProductId)
        && provisionPackError.equalsIgnoreCase(otherProvisionPackError)
        && productIdProvision.equalsIgnoreCase(otherProductIdProvision)
        && paymentType == paymentTypeOfOtherProvision;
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
   * Parses the leading "yyyy-MM-dd" part of the expiration, so a value in the stored "yyyy-MM-dd
   * HH:mm:ss" form also works because parse ignores trailing text, and reformats it as
   * "dd/MM/yyyy". A null expiration returns null, and text that cannot be parsed is returned
   * unchanged.
   */
  public String getExpirationDateFormatted() {
    String expiration = this.getDtExpiration();
    if (expiration == null) return null;
    try {
      SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
      Date date = dateParser.parse(expiration);
      SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
      if (date != null) expiration = formatDate.format(date);
    } catch (ParseException pe) {
      // do nothing
    }
    return expiration;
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
  public String getPinCodeLeftTime() {
    return pinCodeLeftTime;
  }

  public String getPincodeFinalDateSubscription() {
    return pincodeFinalDateSubscription;
  }

  @Override
  public String getPrice() {
    return price;
  }

  /**
   * Converts productId to an int, passing 0 as the fallback value to Util.toInt.
   */
  @Override
  public int getProduct() {
    return Util.toInt(productId, 0);
  }

  public String getProductId() {
    return productId;
  }

  public String getProductIdProvision() {
    return productIdProvision;
  }

  public String getProductName() {
    return productName;
  }

  /**
   * Entero que indica el tipo de producto de la suscription
   */
  @Override
  public int getProductTypeId() {
    // Uses the same conversion with a fallback of 0, applied to productType.
    return Util.toInt(this.productType, 0);
  }

  public String getProvisionPackError() {
    return this.provisionPackError;
  }

  /**
   * Builds a new object on every call; nothing is cached on this instance.
   */
  @Override
  public MyQelloSubscription getQelloSubscription() {
    return new MyQelloSubscription();
  }

  /**
   * Returns this object itself, which satisfies the wrapper interface.
   */
  @Override
  public MySubscription getMySubscription() {
    return this;
  }

  /**
   * Like getQelloSubscription, this returns a new object on each call.
   */
  @Override
  public MyStingraySubscription getStingraySubscription() {
    return new MyStingraySubscription();
  }

  public String getTypeAlias() {
    return typeAlias;
  }

  @Override
  public boolean isCancelScheduled() {
    return isCancelScheduled;
  }

  @Override
  public boolean isCanceled() {
    return isCanceled;
  }

  @Override
  public boolean isCanceledCustom() {
    return isCanceledCustom;
  }

  /**
   * A null context counts as preview without reading storage; otherwise the answer comes from the
   * cached or newly loaded instance.
   */
  public static boolean isPreview(Context context) {
    return context == null || getInstance(context).isPreview();
  }

  public boolean isFamilyPlanBlocked() {
    return this.familyPlanBlocked;
  }

  /**
   * True only while the user holds the family product and is still in preview.
   */
  public boolean isFamilyPlanInValidationPeriod() {
    return this.doesUserHaveFamilyPLan() && this.isPreview();
  }

  @Override
  public boolean isHasPincode() {
    return hasPincode;
  }

  public boolean isPreview() {
    return preview;
  }

  /**
   * Combines the stored flag with the payment type check. saveSharedPreference stores this
   * combined result, so a matching payment type turns the stored flag true after a save and
   * reload.
   */
  @Override
  public boolean isProvision() {
    return this.isProvision
        || TYPE_WITH_BENEFITS_PROVISION.equals(this.getPaymentType())
        || TYPE_WITH_BENEFITS.equals(this.getPaymentType());
  }

  /**
   * Returns false unless the subscription is provision and has a non-empty dtActivation in
   * "yyyy-MM-dd HH:mm:ss" form. A parse failure is logged and leaves dateActivated null, which
   * also gives false, as does a null dateToCheck. Otherwise DateUtils.isSameDay decides.
   */
  public boolean isProvisionActivatedToday(Date dateToCheck) {
    if (!this.isProvision()) return false;
    if (this.getDtActivation() != null && !this.getDtActivation().isEmpty()) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date dateActivated = null;
      try {
        dateActivated = simpleDateFormat.parse(this.getDtActivation());
      } catch (ParseException e) {
        GeneralLog.e(e);
      }
      return dateToCheck != null
          && dateActivated != null
          && DateUtils.isSameDay(dateToCheck, dateActivated);
    }
    return false;
  }

  /**
   * Writes in three steps: updatePlanId saves the normalized plan id at once, the builder collects
   * every field and commits them together in apply, and the pack error goes to ProvisionPackError.
   * Finally this object becomes the cached instance, so later getInstance calls return it without
   * reading storage.
   */
  public void saveSharedPreference(Context context) {
    updatePlanId(this.getProductId());
    DiskUtility.Builder disk = new DiskUtility.Builder(context);
    // Stores the combined isProvision() result, not only the raw field.
    disk.putString(PREF_IS_PROVISION, String.valueOf(this.isProvision()));
    disk.putString(PREF_IS_CANCELED, String.valueOf(this.isCanceled()));
    disk.putBoolean(PREF_IS_CANCELED_CUSTOM, this.isCanceledCustom());
    disk.putBoolean(PREF_IS_CANCELED_SCHEDULED, this.isCancelScheduled());
    disk.putString(PREF_PREVIEW, String.valueOf(this.isPreview()));
    disk.putString(PREF_FAMILY_PLAN_BLOCKED, String.valueOf(this.familyPlanBlocked));
    disk.putString(PREF_PRODUCT_ID, this.getProductId());
    disk.putString(PREF_PLAN_TYPE, this.getPlanType());
    disk.putString(PREF_CURR_STREAMING_CREDITS, this.getCurrStreamingCredits());
    disk.putString(PREF_CURR_DOWNLOAD_CREDITS, this.getCurrDownloadCredits());
    disk.putString(PREF_PRODUCT_NAME, this.getProductName());
    disk.putString(PREF_DT_EXPIRATION, this.getDtExpiration());
    disk.putString(PREF_DT_ACTIVATION, this.getDtActivation());
    disk.putString(PREF_PRICE, this.getPrice());
    disk.putString(PREF_CURRENT_SYMBOL, this.getCurrencySymbol());
    disk.putString(PREF_PAYMENT_TYPE, this.getPaymentType());
    disk.putString(PREF_MODALITY, this.getModality());
    disk.putString(PREF_PRODUCT_TYPE, this.getProductType());
    disk.putString(PREF_HAS_PINCODE, String.valueOf(this.isHasPincode()));
    disk.putString(PREF_PINCODE_NAME, this.getPinCodeName());
    disk.putString(PREF_PINCODE_LEFTTIME, this.getPinCodeLeftTime());
    // Reads the field directly, since this value has no getter.
    disk.putString(PREF_PINCODE_FINAL_SUBSCRIPTION, pincodeFinalDateSubscription);
    disk.putString(PREF_HAS_BUNDLE, String.valueOf(this.isHasBundle()));
    disk.putString(PREF_ACTIVE, this.getActive());
    disk.putString(PREF_PRODUCT_ID_PROVISION, this.getProductIdProvision());
    disk.putString(PREF_MOBILE, this.getMobile());
    // Written with putInt so the int read in loadFromSharedPreferences finds the same type.
    disk.putInt(PREF_TRANSACTION, idTransaction);
    disk.putString(PREF_TYPE_ALIAS, this.getTypeAlias());
    // Commits the whole batch; the keys written before this call are not applied one by one.
    disk.apply();
    // Passes the pack error on separately, because no key in the batch above holds it.
    ProvisionPackError.shouldSavePackError(this.getProvisionPackError(), context);

    mySubscriptionInstance = this;
  }

  public void setActive(String active) {
    this.active = active;
  }

  public void setCancelScheduled(boolean cancelScheduled) {
    isCancelScheduled = cancelScheduled;
  }

  public void setCanceledCustom(boolean canceledCustom) {
    isCanceledCustom = canceledCustom;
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

  public void setFamilyPlanBlocked(boolean familyPlanBlocked) {
    this.familyPlanBlocked = familyPlanBlocked;
  }

  public void setHasPincode(boolean hasPincode) {
    this.hasPincode = hasPincode;
  }

  /**
   * Takes an Integer, so passing null throws NullPointerException when it is unboxed into the int
   * field.
   */
  public void setIdTransaction(Integer idTransaction) {
    this.idTransaction = idTransaction;
  }

  public void setIsCanceled(boolean isCanceled) {
    this.isCanceled = isCanceled;
  }

  public void setIsProvision(boolean isProvision) {
    this.isProvision = isProvision;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setModality(String modality) {
    this.modality = modality;
  }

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

  public void setPreview(boolean preview) {
    this.preview = preview;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setProductIdProvision(String productIdProvision) {
    this.productIdProvision = productIdProvision;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  /**
   * Returns 0 because only strings, bytes and an int are written, with no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the Parcel constructor field for field; adding, removing or
   * reordering a field on only one side shifts every later read. Booleans are written as the bytes
   * 1 or 0.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.dtActivation);
    dest.writeString(this.dtExpiration);
    dest.writeString(this.productId);
    dest.writeString(this.planType);
    dest.writeString(this.currStreamingCredits);
    dest.writeString(this.currDownloadCredits);
    dest.writeString(this.productName);
    dest.writeString(this.price);
    dest.writeString(this.currencySymbol);
    dest.writeString(this.paymentType);
    dest.writeString(this.modality);
    dest.writeString(this.productType);
    dest.writeString(this.pinCodeName);
    dest.writeString(this.pinCodeLeftTime);
    dest.writeString(this.active);
    dest.writeString(this.pincodeFinalDateSubscription);
    dest.writeString(this.productIdProvision);
    dest.writeString(this.mobile);
    dest.writeByte((byte) (this.hasBundle ? 1 : 0));
    dest.writeByte((byte) (this.isCanceled ? 1 : 0));
    dest.writeByte((byte) (this.isCanceledCustom ? 1 : 0));
    dest.writeByte((byte) (this.isCancelScheduled ? 1 : 0));
    dest.writeByte((byte) (this.hasPincode ? 1 : 0));
    dest.writeByte((byte) (this.preview ? 1 : 0));
    dest.writeByte((byte) (this.familyPlanBlocked ? 1 : 0));
    dest.writeByte((byte) (this.isProvision ? 1 : 0));
    dest.writeInt(this.idTransaction);
    dest.writeString(this.typeAlias);
    dest.writeString(this.provisionPackError);
  }

  /**
   * Reads in exactly the order writeToParcel writes. A byte other than 0 becomes true, and strings
   * come back as written, including null.
   */
  public MySubscription(Parcel in) {
    this.dtActivation = in.readString();
    this.dtExpiration = in.readString();
    this.productId = in.readString();
    this.planType = in.readString();
    this.currStreamingCredits = in.readString();
    this.currDownloadCredits = in.readString();
    this.productName = in.readString();
    this.price = in.readString();
    this.currencySymbol = in.readString();
    this.paymentType = in.readString();
    this.modality = in.readString();
    this.productType = in.readString();
    this.pinCodeName = in.readString();
    this.pinCodeLeftTime = in.readString();
    this.active = in.readString();
    this.pincodeFinalDateSubscription = in.readString();
    this.productIdProvision = in.readString();
    this.mobile = in.readString();
    this.hasBundle = in.readByte() != 0;
    this.isCanceled = in.readByte() != 0;
    this.isCanceledCustom = in.readByte() != 0;
    this.isCancelScheduled = in.readByte() != 0;
    this.hasPincode = in.readByte() != 0;
    this.preview = in.readByte() != 0;
    this.familyPlanBlocked = in.readByte() != 0;
    this.isProvision = in.readByte() != 0;
    this.idTransaction = in.readInt();
    this.typeAlias = in.readString();
    this.provisionPackError = in.readString();
  }
}
