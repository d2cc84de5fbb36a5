/*
 * Carries one integer action code; the nested Action annotation names codes 1 to 4, but the
 * constructor accepts any int unchecked.
 */
package com.draralor.imk.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModifyPaymentEvent {

    private int action;

    public ModifyPaymentEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int ADD = 1;

        int UPDATE = 2;

        int REMOVE = 3;

        int ONLY_UPDATE = 4;
    }
}
