/*
 * Holds a plan listing response: whether a cancel button is shown, the user's current subscription
 * and the available plans, each settable through its setter.
 */
package com.draralor.imk.model.Reqs;

import com.draralor.imk.model.BaseRequest;
import com.draralor.imk.model.Plan;

import java.util.ArrayList;

public class PlanReq extends BaseRequest {

	public boolean showCancelButton;
	public MyPlan mySubscription;
	public ArrayList<Plan> products;

	public void setShowCancelButton(boolean showCancelButton) {
		this.showCancelButton = showCancelButton;
	}

	public void setMySubscription(MyPlan mySubscription) {
		this.mySubscription = mySubscription;
	}

	public void setProducts(ArrayList<Plan> products) {
		this.products = products;
	}

	/**
	 * A non-static inner class, so each MyPlan instance belongs to an enclosing PlanReq.
	 */
	public class MyPlan {

		public String current_payment_type;
		public String description_special_condition;
		public String id;
	}
}
