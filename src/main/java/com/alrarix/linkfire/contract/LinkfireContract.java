/*
 * Groups the MVP interfaces for Linkfire event tracking: a Model that stores items locally and
 * sends them through a task, a View that only supplies a Context, and a Presenter with entry
 * points for one item and for sending stored events.
 */
package com.alrarix.linkfire.contract;

import android.content.Context;

import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.model.LinkfireTask;

import java.util.List;

public interface LinkfireContract {

    interface Model {
        boolean insertLinkfire(Linkfire linkfire);
        boolean deleteAllRegisters();
        List<Linkfire> readAllRegisters();
        void registerLinkFireEvents(final LinkfireTask task, final LinkfireCallback callbackLinkfire, boolean isFromLogout);
    }

    interface View {
        Context getContext();
    }

    interface Presenter {
        void validateIsLinkfireEnabled(Linkfire linkfire);
        void registerLinkfireEvents(final boolean isFromLogout);
    }
}
