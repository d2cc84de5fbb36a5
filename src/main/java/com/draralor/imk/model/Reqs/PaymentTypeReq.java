/*
 * Models a payment-options response and keeps the user's payment methods in persistent storage.
 * The parsed data is split in two: userPaymentType holds the user's own payment details, and store
 * holds one PaymentType per method. saveSharedPrefence copies the user details into the matching
 * store entries, then writes a flag for each method and the current type id. The static helpers
 * read those flags back and turn user detail objects into argument arrays and query strings, using
 * ids 1 mobile, 2 phone, 3 credit card and 4 prepaid card. The nested classes carry both parts
 * through Parcels in a fixed field order.
 */
package com.draralor.imk.model.Reqs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.models.PaymentOptionsReq;
import com.google.gson.annotations.SerializedName;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.BaseRequest;
import com.draralor.imk.model.PaymentType;

public class PaymentTypeReq extends BaseRequest implements Parcelable {

	/**
	 * Storage keys for the availability flags that saveSharedPrefence writes and that
	 * hasPaymentType and hasPayment read; the last key holds the current payment type id as an
	 * int.
	 */
	public final static String PREF_HAS_PAYMENT_MOBILE = "has_payment_mobile";
	public final static String PREF_HAS_PAYMENT_PHONE = "has_payment_phone";
	public final static String PREF_HAS_PAYMENT_CREDIT_CARD = "has_payment_credit_card";
	public final static String PREF_HAS_PAYMENT_PREPAID_CARD = "has_payment_prepaid_card";
	public final static String PREF_CURRENT_PAYMENT_TYPE = "current_payment_type";

	@SerializedName("user")
	public UserPaymentType userPaymentType;
	public PaymentTypeStore store;

	/**
	 * Reads the stored current type id, 0 when none was saved, and lets PaymentType load the
	 * matching saved entry.
	 */
	static public PaymentType getActivePayment(Context context) {
		return PaymentType.loadSharedPreference(context, DiskUtility.getInstance().getValueDataStorage(context, PREF_CURRENT_PAYMENT_TYPE, 0));
	}

	/**
	 * Maps ids 1 to 4 onto their stored flag; any other id leaves the result false, as does a flag
	 * that was never written.
	 */
	static public boolean hasPaymentType(Context context, int paymentType) {
		AbstractsDisk storageDisk = DiskUtility.getInstance();
		boolean hasPayment = false;
		switch (paymentType) {
			case 1:
				hasPayment = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_MOBILE, false);
				break;
			case 2:
				hasPayment = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_PHONE, false);
				break;
			case 3:
				hasPayment = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_CREDIT_CARD, false);
				break;
			case 4:
				hasPayment = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_PREPAID_CARD, false);
				break;
		}
		return hasPayment;
	}

	/**
	 * True when at least one of the four stored flags is set; a stored current type alone does not
	 * count.
	 */
	static public boolean hasPayment(Context context) {
		AbstractsDisk storageDisk = DiskUtility.getInstance();
		boolean hasMobile = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_MOBILE, false);
		boolean hasPhone = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_PHONE, false);
		boolean hasPayment = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_CREDIT_CARD, false);
		boolean hasPayment2 = storageDisk.getValueDataStorage(context, PREF_HAS_PAYMENT_PREPAID_CARD, false);
		return hasPhone || hasMobile || hasPayment || hasPayment2;
	}

	/**
	 * Only ids 1 and 4 are checked, failing when their mobile info or prepaid card detail is
	 * missing; a null detail or any other id counts as valid.
	 */
	static public boolean isValidPaymentMethod(int idPayment, PaymentOptionsReq.User paymentUserDetail) {
		boolean isValid = true;
		if (paymentUserDetail != null){
			switch (idPayment) {
				case 1:
					if (paymentUserDetail.getMobile_info() == null) {
						isValid = false;
					}
					break;
				case 4:
					if (paymentUserDetail.getPrepaidCard() == null){
						isValid = false;
					}
					break;
			}
		}
		return isValid;
	}

	/**
	 * Collects the fields that getPaymentArg expects for the id, in its order: id 3 with card "X"
	 * and flag "Y" yields {"X", "Y"}. Ids 7 and 16 reuse the credit card fields; a null detail or
	 * an unlisted id yields an empty array.
	 */
	static public String[] getPaymentArgs(int idPayment, PaymentOptionsReq.User paymentUserDetail) {
		String[] args = new String[0];
		if (paymentUserDetail != null) {
			switch (idPayment) {
				case 1:
					args = new String[]{paymentUserDetail.getMobile()};
					break;
				case 2:
					args = new String[]{paymentUserDetail.getPhone()};
					break;
				case 3:
					args = new String[]{paymentUserDetail.getCreditCard(), paymentUserDetail.getCardFlag()};
					break;
				case 4:
					// Takes the three prepaid fields in number, credits, date order, matching the
					// query that getPaymentArg builds for id 4.
					args = new String[]{paymentUserDetail.getPrepaidCard().cardNumber, paymentUserDetail.getPrepaidCard().cardCredits, paymentUserDetail.getPrepaidCard().registerDate};
					break;
				case 7:
				case 16:
					args = new String[]{paymentUserDetail.getCreditCard(), paymentUserDetail.getCardFlag()};
					break;
			}
		}
		return args;
	}

	// Builds the query string for the given payment type; unknown types yield an empty string
	static public String getPaymentArg(int idPayment, String... arg) {
		String strArgs = "";
		// Example: id 4 with {"A", "5", "D"} gives number=A&cardCredits=5&registerDate=D. arg must
		// hold at least as many entries as the chosen case reads.
		switch (idPayment) {
			case 1:
			case 2:
				strArgs = "number=" + arg[0];
				break;
			case 7:
			case 3:
				strArgs = "number=" + arg[0] + "&cardFlag=" + arg[1];
				break;
			case 4:
				strArgs = "number=" + arg[0] + "&cardCredits=" + arg[1] + "&registerDate=" + arg[2];
				break;
		}
		return strArgs;
	}

	/**
	 * These getters read the store parsed from the response and return null when its entry is
	 * absent; store itself must already be set.
	 */
	public PaymentType getMobile() {
		return this.store.mobile;
	}

	public PaymentType getPhone() {
		return this.store.phone;
	}

	public PaymentType getCreditcard() {
		return this.store.creditCard;
	}

	public PaymentType getPrepaidcard() {
		return this.store.prepaidCard;
	}

	public PaymentType getItunes() {
		return this.store.itunes;
	}

	/**
	 * Private, so this entry is reached only inside this class, by saveSharedPrefence.
	 */
	private PaymentType getCreditcardPlazaVip() {
		return this.store.creditCardPlazaVip;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes store before userPaymentType; the Parcel constructor and readFromParcel read them
		// back in this order, so all three must change together.
		dest.writeParcelable(this.store, flags);
		dest.writeParcelable(this.userPaymentType, flags);
	}

	public void readFromParcel(Parcel source) {
		this.store = source.readParcelable(PaymentTypeStore.class.getClassLoader());
		this.userPaymentType = source.readParcelable(UserPaymentType.class.getClassLoader());
	}

	public PaymentTypeReq() {
	}

	public PaymentTypeReq(Parcel in) {
		this.store = in.readParcelable(PaymentTypeStore.class.getClassLoader());
		this.userPaymentType = in.readParcelable(UserPaymentType.class.getClassLoader());
	}

	/**
	 * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<PaymentTypeReq> CREATOR = new Parcelable.Creator<PaymentTypeReq>() {
		@Override
		public PaymentTypeReq createFromParcel(Parcel source) {
			return new PaymentTypeReq(source);
		}

		@Override
		public PaymentTypeReq[] newArray(int size) {
			return new PaymentTypeReq[size];
		}
	};

	/**
	 * Reports false only when the inherited message equals NO_PAYMENT_INFO_AVAILABLE, ignoring
	 * case; a null message counts as valid.
	 */
	public boolean isValid() {
		return message == null || !message.equalsIgnoreCase("NO_PAYMENT_INFO_AVAILABLE");
	}

	public UserPaymentType getUserPaymentType() {
		return userPaymentType;
	}

	/**
	 * Saves without a fragment, so no loading indicator is shown.
	 */
	public synchronized void saveSharedPrefence(Context context) {
		saveSharedPrefence(context, null, false);
	}

	/**
	 * Holds the lock on this instance, so two saves of the same response run one after the other.
	 * The loading indicator is shown and hidden only when a fragment is given and showLoading is
	 * true.
	 */
	public synchronized void saveSharedPrefence(Context context, AbstractFragment af, boolean showLoading) {
		if (af != null && showLoading) {
			af.showLoading();
		}
		// All flags and the current type go into this one builder and reach storage together at
		// apply; the PaymentType entries save themselves separately.
		DiskUtility.Builder builder = new DiskUtility.Builder(context);

		String mobileArg = this.userPaymentType.mobile;
		// Mobile counts only with a non-empty number and a store entry. The number is also kept
		// under phoneNumber, which is removed otherwise so an earlier number does not remain.
		if (!mobileArg.isEmpty() && getMobile() != null) {
			builder.putBoolean(PREF_HAS_PAYMENT_MOBILE, true);
			builder.putString("phoneNumber", mobileArg);
			getMobile().setPaymentArg(mobileArg);
		} else {
			builder.putBoolean(PREF_HAS_PAYMENT_MOBILE, false);
			builder.remove("phoneNumber");
		}
		String phoneArg = this.userPaymentType.phone;
		// Phone follows the same rule as mobile but keeps no extra key.
		if (!phoneArg.isEmpty() && getPhone() != null) {
			builder.putBoolean(PREF_HAS_PAYMENT_PHONE, true);
			getPhone().setPaymentArg(phoneArg);
		} else {
			builder.putBoolean(PREF_HAS_PAYMENT_PHONE, false);
		}
		String ccArg1 = this.userPaymentType.creditCard;
		// Unlike mobile and phone, the credit card flag depends only on the user's card number;
		// each card store entry that is present receives the number and flag.
		if (!ccArg1.isEmpty()) {
			String ccArg2 = this.userPaymentType.cardFlag;
			builder.putBoolean(PREF_HAS_PAYMENT_CREDIT_CARD, true);
			if (getCreditcard() != null) {
				getCreditcard().setPaymentArg(ccArg1, ccArg2);
			}
			if (getCreditcardPlazaVip() != null) {
				getCreditcardPlazaVip().setPaymentArg(ccArg1, ccArg2);
			}
		} else {
			builder.putBoolean(PREF_HAS_PAYMENT_CREDIT_CARD, false);
		}

		PrepaidcardUserDetail prepaidcardUserDetail = this.userPaymentType.prepaidCard;
		// Being present is enough to set the flag; the arg is pushed only if the store holds a
		// prepaid card entry.
		if (prepaidcardUserDetail != null) {
			builder.putBoolean(PREF_HAS_PAYMENT_PREPAID_CARD, true);
			if (getPrepaidcard() != null) {
				getPrepaidcard().setPaymentArg(prepaidcardUserDetail.cardNumber, prepaidcardUserDetail.cardCredits, prepaidcardUserDetail.registerDate);
			}

		} else {
			builder.putBoolean(PREF_HAS_PAYMENT_PREPAID_CARD, false);
		}
		// Entries are saved after the arguments above were set, so the saved entries include them;
		// itunes gets no arguments here and is saved as parsed, and absent entries are skipped.
		if (getMobile() != null) {
			getMobile().saveSharedPrefence(context);
		}
		if (getPhone() != null) {
			getPhone().saveSharedPrefence(context);
		}
		if (getCreditcard() != null) {
			getCreditcard().saveSharedPrefence(context);
		}
		if (getCreditcardPlazaVip() != null) {
			getCreditcardPlazaVip().saveSharedPrefence(context);
		}
		if (getPrepaidcard() != null) {
			getPrepaidcard().saveSharedPrefence(context);
		}
		if (getItunes() != null) {
			getItunes().saveSharedPrefence(context);
		}
		// current_payment_type arrives as text and is stored as an int, the value getActivePayment
		// reads back; for example "3" is stored as 3.
		builder.putInt(PREF_CURRENT_PAYMENT_TYPE, Integer.parseInt(this.userPaymentType.current_payment_type));
		builder.apply();
		if (af != null && showLoading) {
			af.hideLoadingImmediately();
		}
	}

	public void setUserPaymentType(UserPaymentType userPaymentType) {
		this.userPaymentType = userPaymentType;
	}

	/**
	 * The user's own payment details from the user JSON field; its strings feed the store entries
	 * in saveSharedPrefence.
	 */
	public static class UserPaymentType implements Parcelable {
		public String current_payment_type;
		public String current_payment_type_name;

		public String phone;
		public String mobile;

		public String creditCard;
		public String cardFlag;

		public PrepaidcardUserDetail prepaidCard;

		public UserPaymentType() {
		}

		/**
		 * Reads fields in the order writeToParcel writes them; readFromParcel repeats this order
		 * for an existing instance.
		 */
		public UserPaymentType(Parcel in) {
			this.current_payment_type = in.readString();
			this.current_payment_type_name = in.readString();

			this.phone = in.readString();
			this.mobile = in.readString();

			this.creditCard = in.readString();
			this.cardFlag = in.readString();

			this.prepaidCard = in.readParcelable(PrepaidcardUserDetail.class.getClassLoader());
		}

		public void readFromParcel(Parcel source) {
			this.current_payment_type = source.readString();
			this.current_payment_type_name = source.readString();

			this.phone = source.readString();
			this.mobile = source.readString();

			this.creditCard = source.readString();
			this.cardFlag = source.readString();

			this.prepaidCard = source.readParcelable(PrepaidcardUserDetail.class.getClassLoader());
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
			dest.writeParcelable(this.prepaidCard, flags);
		}

		public static final Parcelable.Creator<UserPaymentType> CREATOR = new Parcelable.Creator<UserPaymentType>() {
			@Override
			public UserPaymentType createFromParcel(Parcel source) {
				return new UserPaymentType(source);
			}

			@Override
			public UserPaymentType[] newArray(int size) {
				return new UserPaymentType[size];
			}
		};
	}

	/**
	 * Prepaid card details, parcelled in the order cardCredits, cardNumber, registerDate;
	 * getPaymentArgs reorders them to number, credits, date.
	 */
	public static class PrepaidcardUserDetail implements Parcelable {
		public String cardCredits;
		public String cardNumber;
		public String registerDate;

		public PrepaidcardUserDetail() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.cardCredits);
			dest.writeString(this.cardNumber);
			dest.writeString(this.registerDate);
		}

		public PrepaidcardUserDetail(Parcel in) {
			this.cardCredits = in.readString();
			this.cardNumber = in.readString();
			this.registerDate = in.readString();
		}

		public static final Parcelable.Creator<PrepaidcardUserDetail> CREATOR = new Parcelable.Creator<PrepaidcardUserDetail>() {
			@Override
			public PrepaidcardUserDetail createFromParcel(Parcel source) {
				return new PrepaidcardUserDetail(source);
			}

			@Override
			public PrepaidcardUserDetail[] newArray(int size) {
				return new PrepaidcardUserDetail[size];
			}
		};
	}

	/**
	 * Holds one PaymentType per method, filled from the JSON keys named in the annotations; itunes
	 * has no annotation, so it is read from a key matching its field name. writeToParcel and both
	 * readers use declaration order.
	 */
	public static class PaymentTypeStore implements Parcelable {
		@SerializedName("Mobile")
		public PaymentType mobile;
		@SerializedName("Phone")
		public PaymentType phone;
		@SerializedName("Creditcard")
		public PaymentType creditCard;
		@SerializedName("Creditcardplazavip")
		public PaymentType creditCardPlazaVip;
		@SerializedName("Prepaidcard")
		public PaymentType prepaidCard;
		public PaymentType itunes;

		public PaymentTypeStore() {
		}

		public PaymentTypeStore(Parcel in) {
			this.mobile = in.readParcelable(PaymentType.class.getClassLoader());
			this.phone = in.readParcelable(PaymentType.class.getClassLoader());
			this.creditCard = in.readParcelable(PaymentType.class.getClassLoader());
			this.creditCardPlazaVip = in.readParcelable(PaymentType.class.getClassLoader());
			this.prepaidCard = in.readParcelable(PaymentType.class.getClassLoader());
			this.itunes = in.readParcelable(PaymentType.class.getClassLoader());
		}

		public void readFromParcel(Parcel source) {
			this.mobile = source.readParcelable(PaymentType.class.getClassLoader());
			this.phone = source.readParcelable(PaymentType.class.getClassLoader());
			this.creditCard = source.readParcelable(PaymentType.class.getClassLoader());
			this.creditCardPlazaVip = source.readParcelable(PaymentType.class.getClassLoader());
			this.prepaidCard = source.readParcelable(PaymentType.class.getClassLoader());
			this.itunes = source.readParcelable(PaymentType.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.mobile, flags);
			dest.writeParcelable(this.phone, flags);
			dest.writeParcelable(this.creditCard, flags);
			dest.writeParcelable(this.creditCardPlazaVip, flags);
			dest.writeParcelable(this.prepaidCard, flags);
			dest.writeParcelable(this.itunes, flags);
		}


		public static final Creator<PaymentTypeStore> CREATOR = new Creator<PaymentTypeStore>() {
			@Override
			public PaymentTypeStore createFromParcel(Parcel source) {
				return new PaymentTypeStore(source);
			}

			@Override
			public PaymentTypeStore[] newArray(int size) {
				return new PaymentTypeStore[size];
			}
		};
	}
}
