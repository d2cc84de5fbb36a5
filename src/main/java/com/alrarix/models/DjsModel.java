/*
 * Supplies the DJ list from ApaManager's metadata to DjsMVP callers. Both callbacks run
 * synchronously on the calling thread. A null list calls fail with null, while an empty list still
 * goes to success.
 */
package com.alrarix.models;

import android.content.Context;

import com.alrarix.interfaces.mvp.DjsMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.mvp.models.BaseModel;
import com.draralor.imk.services.ICallBack;

import java.util.List;

public class DjsModel extends BaseModel implements DjsMVP.Model {

    public DjsModel(final Context context) {
        super(context);
    }

    @Override
    public void getDjs(ICallBack< List< DJ > > success, final ICallBack< Void > fail) {
        List< DJ > djs = ApaManager.getInstance().getMetadata().getDjList();
        if (djs == null) {
            fail.onCallBack(null);
        } else {
            success.onCallBack(djs);
        }
    }
}
