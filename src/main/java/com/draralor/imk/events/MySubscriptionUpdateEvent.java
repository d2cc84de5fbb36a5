/*
 * Wraps a MySubscription reference given at construction and returns that same reference from its
 * getter.
 */
package com.draralor.imk.events;

import com.draralor.imk.model.MySubscription;

public class MySubscriptionUpdateEvent {

    private MySubscription mySubscription;

    public MySubscriptionUpdateEvent(MySubscription mySubscription) {
        this.mySubscription = mySubscription;
    }

    public MySubscription getMySubscription() {
        return mySubscription;
    }
}
