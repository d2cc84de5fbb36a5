/*
 * Model for the about menu that reports one fixed screen name through the inherited BaseModel
 * method, using the context given to the constructor.
 */
package com.alrarix.profile_menu.model;

import android.content.Context;

import com.alrarix.mvp.models.BaseModel;
import com.alrarix.profile_menu.contract.SettingsMenuMVP;

public class SettingsMenuModel extends BaseModel implements SettingsMenuMVP.Model {


    public SettingsMenuModel(Context context) {
        super(context);
    }

    @Override
    public void sendScreenName() {
        super.sendScreenName(context, "configs_about");
    }

}
