/*
 * Shared base for the family plan models, holding the presenter, context and analytics manager
 * they use. Subclasses build request tasks, attach presenter callbacks and pass each task to
 * executeTask, which queues it on the RequestMusicManager singleton. The base also forwards
 * analytics events, reads the group id from stored user data and reports whether the device is
 * online.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.FamilyPlanBaseMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;

public class FamilyPlanBaseModel<PT extends FamilyPlanBaseMVP.Presenter>
        implements FamilyPlanBaseMVP.Model {

    public final PT presenter;
    public final Context context;
    public final AnalyticsManager analyticsManager;

    public FamilyPlanBaseModel(PT presenter, Context context, AnalyticsManager analyticsManager) {
        this.presenter = presenter;
        this.context = context;
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        analyticsManager.sendEvent(category, action, label);
    }

    public void executeTask(RequestTask currentTask) {
        // Listeners must be attached before this call, as each subclass here does.
        RequestMusicManager.getInstance().addRequest(currentTask);
    }

    public String getGroupId() {
        // Loads the stored user on every call, so a group id cleared by cleanPlanCache takes
        // effect at once.
        return User.loadSharedPreference(context).getGroupId();
    }

    @Override
    public boolean isDeviceOnline() {
        // Online means Connectivity does not report offline mode.
        return !Connectivity.isOfflineMode(context);
    }

}
