/*
 * Stores Linkfire event records in a local repository and uploads them as one batch once the
 * stored token's validity window has passed. validateIsLinkfireEnabled is the entry point: while
 * the token is valid it only stores the record, and after expiry it calls registerLinkfireEvents,
 * which sends the token, a UTC timestamp, a random id and all stored records. The shared
 * RegisterSingleton sent flag marks an upload in progress. It is set before a send and cleared by
 * onLinkfireResponse, or at once when no request is made.
 */
package com.alrarix.linkfire.presenter;

import android.content.Context;

import com.alrarix.linkfire.contract.LinkfireCallback;
import com.alrarix.linkfire.contract.LinkfireContract;
import com.alrarix.linkfire.model.Linkfire;
import com.alrarix.linkfire.model.LinkfireRepository;
import com.alrarix.linkfire.model.LinkfireRequest;
import com.alrarix.linkfire.model.LinkfireTask;
import com.alrarix.linkfire.model.RegisterSingleton;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.UserDataPersistentUtility;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class LinkfirePresenter implements LinkfireContract.Presenter, LinkfireCallback {

    private LinkfireRepository repository;

    private Context context;

    private final UserDataPersistentUtility preferences;

    public LinkfirePresenter(Context context) {
        this.repository = new LinkfireRepository(context);
        this.preferences = new UserDataPersistentUtility(context);
        this.context = context;
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe; fixing
     * the zone to UTC makes the literal 'Z' suffix accurate.
     */
    private String getFormattedDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();
        return format.format(date);
    }

    /**
     * The stored expiration is read as epoch milliseconds and the configured valid time as
     * minutes: a valid time of 30 gives timeToAdd 1,800,000 ms. A non-numeric stored value makes
     * Long.parseLong throw.
     */
    private boolean isValidToken() {
        long preferenceTime = Long.parseLong(preferences.getLinkfireExpiration());
        long timeToAdd = 1000L * 60 * ApaManager.getInstance()
                .getMetadata().getLinkfireConfig().getValidTime();
        long nowTime = new Date().getTime();
        return nowTime < (preferenceTime + timeToAdd);
    }

    private void saveLinkfireInformation(Linkfire linkfire) {
        repository.insertLinkfire(linkfire);
    }

    /**
     * Clearing the flag lets the next expired check send again; on logout the stored records are
     * deleted too.
     */
    @Override
    public void onLinkfireResponse(boolean logout) {
        RegisterSingleton.getInstance().setSent(false);
        if (logout) {
            repository.deleteAllRegisters();
        }
    }

    @Override
    public void registerLinkfireEvents(boolean logout) {
        List<Linkfire> linkfireList = repository.readAllRegisters();
        String linkfireToken = preferences.getLinkfireToken();
        // Nothing is sent without a token or with no stored records. In manual offline mode the
        // call is skipped. Whenever no call is made, the in-flight flag is cleared.
        if (!Util.isEmpty(linkfireToken) && !linkfireList.isEmpty()) {
            if (!Connectivity.isManualOfflineMode(MyApplication.getAppContext())) {
                String nowDate = getFormattedDate();
                String guid = UUID.randomUUID().toString();
                LinkfireRequest request = new LinkfireRequest(linkfireToken, nowDate,
                        guid, linkfireList);
                LinkfireTask linkfireTaskRequest = new LinkfireTask(context, request);
                // This presenter is passed as the callback so onLinkfireResponse can reset the
                // flag afterwards.
                repository.registerLinkFireEvents(linkfireTaskRequest, this, logout);
            } else {
                RegisterSingleton.getInstance().setSent(false);
            }
        } else {
            RegisterSingleton.getInstance().setSent(false);
        }
    }

    @Override
    public void validateIsLinkfireEnabled(Linkfire linkfire) {
        if (ApaManager.getInstance().getMetadata().getLinkfireConfig().isEnabled()) {
            if (preferences.getLinkfireToken() != null
                    && preferences.getLinkfireExpiration() != null) {
                // In the expired branch the incoming record is not stored; only already saved
                // records are uploaded.
                if (isValidToken()) {
                    saveLinkfireInformation(linkfire);
                } else {
                    // Setting the flag first stops events arriving during an upload from starting
                    // a second request.
                    if (!RegisterSingleton.getInstance().isSent()) {
                        RegisterSingleton.getInstance().setSent(true);
                        registerLinkfireEvents(false);
                    }
                }
            }
        }
    }
}
