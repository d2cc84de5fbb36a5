/*
 * Maps the supported card brands to a drawable and a brand string.
 */
package com.draralor.imk.utils;

import com.draralor.imk.R;

public enum CreditCardEnum {

	VISA(R.drawable.card_visa,"visa"),
	MASTER(R.drawable.card_master,"mastercard");

	private final int imageId;
	private final String cardBrand;
	
	CreditCardEnum(int imageId, String cardBrand) {
		this.imageId = imageId;
		this.cardBrand=cardBrand;
	}

	public String getCardBrand (){
		return cardBrand;
	}

	public int getImageId() {
		return imageId;
	}

	/**
	 * Matching ignores case, so "VISA" or "Visa" return VISA. Any other brand returns null. A null
	 * argument throws NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public static CreditCardEnum getByCardBrand(String cardBrand) {
		if (cardBrand.equalsIgnoreCase(VISA.getCardBrand())) {
			return VISA;
		} else if (cardBrand.equalsIgnoreCase(MASTER.getCardBrand())) {
			return MASTER;
		} else {
			return null;
		}
	}

}
