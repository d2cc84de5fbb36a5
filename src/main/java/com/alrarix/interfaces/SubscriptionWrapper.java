/*
 * Gathers three separate subscription model types behind one object, with one getter for each.
 */
package com.alrarix.interfaces;

import com.draralor.imk.model.MyQelloSubscription;
import com.draralor.imk.model.MyStingraySubscription;
import com.draralor.imk.model.MySubscription;

public interface SubscriptionWrapper {
    MySubscription getMySubscription();
    MyStingraySubscription getStingraySubscription();
    MyQelloSubscription getQelloSubscription();
}
