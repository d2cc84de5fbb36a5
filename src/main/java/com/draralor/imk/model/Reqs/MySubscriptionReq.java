/*
 * Request wrapper that adds one MySubscription to BaseRequest; the field is public, so the
 * accessors are optional.
 */
package com.draralor.imk.model.Reqs;

import com.draralor.imk.model.BaseRequest;
import com.draralor.imk.model.MySubscription;

public class MySubscriptionReq extends BaseRequest
{
	public MySubscription mySubscription;

	public MySubscription getMySubscription() {
		return mySubscription;
	}

	public void setMySubscription( MySubscription mySubscription ) {
		this.mySubscription = mySubscription;
	}
}
