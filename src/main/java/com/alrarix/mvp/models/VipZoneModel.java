/*
 * Supplies the VIP zone screen with its user list and title from the metadata, plus the tablet
 * flag. It also sends analytics for screen views and per-user clicks, both under the
 * ANALYTICS_KEY_ZONEVIP key.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.VipZoneMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.VipUser;
import com.draralor.imk.application.MyApplication;

import java.util.List;

public class VipZoneModel implements VipZoneMVP.Model {

    private final Context mContext;

    public VipZoneModel(Context context) {
        mContext = context;
    }

    @Override
    public List<VipUser> getListVipUser() {
        // Fetches the metadata on every call instead of keeping a reference.
        return ApaManager.getInstance().getMetadata().getVIPUsers();
    }

    @Override
    public String getTitle() {
        return ApaManager.getInstance().getMetadata().getString("zonavip_vip_title");
    }

    @Override
    public boolean isTablet() {
        return MyApplication.isTablet();
    }

    @Override
    public void sendClickAnalytic(VipUser vipUser) {
        // The clicked user's name is sent as the event label.
        AnalyticsManager.getInstance(mContext).sendEvent("ANALYTICS_KEY_ZONEVIP",
                "ANALYTICS_ACTION_CLICK",
                vipUser.getName());
    }

    @Override
    public void sendScreenAnalytic() {
        AnalyticsManager.getInstance(mContext).sendScreen("ANALYTICS_KEY_ZONEVIP");
    }
}
