/*
 * Adds a public selection flag to CardPlan, set at construction; writeToParcel and CREATOR are
 * inherited, so the flag is not written to the parcel.
 */
package com.alrarix.models;

public class CardPlanBR extends CardPlan {

	public boolean isSelected;

	public CardPlanBR(int poType, String symbol, String price, boolean selected) {
		super(poType, symbol,price);
		isSelected = selected;
	}

	public boolean isSelected() {
		return isSelected;
	}
}
