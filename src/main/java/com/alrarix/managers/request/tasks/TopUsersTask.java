/*
 * Downloads a per-country top users JSON file from the landing host and returns it as a raw
 * JSONObject, with no model mapping.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.draralor.imk.R;
import com.draralor.imk.model.Store;

import org.json.JSONObject;

public class TopUsersTask extends AbstractRequestTask<JSONObject>{

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Country "mx" gives the file name "MX-topUsers.json" after the landing host and menu
        // path.
        return mContext.getString(R.string.landing_host) + mContext.getString(R.string.landing_menu) + Store.getCountryCode(mContext).toUpperCase() + "-topUsers.json";
    }

    @Override
    public JSONObject processResponse(String response) throws Exception {
        return new JSONObject(response);
    }

    public TopUsersTask(Context context) {
        super(context);
    }
}
