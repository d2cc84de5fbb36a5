/*
 * Shows a list of VipUser entries and opens a social profile screen for the one chosen. init sends
 * a screen analytic, sets the title and passes the list on only when the model returns one. The
 * search icon opens a tablet or mobile search screen, depending on the model. setModel must run
 * before any other call, since each of them reads the model.
 */
package com.alrarix.presenter;

import android.os.Bundle;

import com.alrarix.interfaces.mvp.VipZoneMVP;
import com.alrarix.models.VipUser;
import com.alrarix.mvp.models.VipZoneModel;

import java.util.List;

public class VipZonePresenter implements VipZoneMVP.Presenter<VipZoneModel> {

  private VipZoneMVP.Model model;
  private VipZoneMVP.View view;

  /**
   * Default constructor with view.
   */
  public VipZonePresenter(VipZoneMVP.View view) {
    this.view = view;
  }

  /**
   * Arguments for the social screen: the user's id, image URL and name, with owner false and isVIP
   * and showFollowers true.
   */
  private Bundle getBundleBySocialScreen(VipUser userSelected) {
    Bundle bundle = new Bundle();
    bundle.putString("idPerfil", userSelected.getUserId());
    bundle.putString("urlVipImage", userSelected.getImageUrl());
    bundle.putBoolean("owner", false);
    bundle.putBoolean("isVIP", true);
    bundle.putBoolean("showFollowers", true);
    bundle.putString("name", userSelected.getName());
    return bundle;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Contract methods
  ///////////////////////////////////////////////////////////////////////////

  @Override public void clickOnSearchIcon() {
    if (model.isTablet()) {
      view.changeSearchScreenTablet();
    } else {
      view.changeSearchScreenMobile();
    }
  }

  @Override public void init() {
    model.sendScreenAnalytic();
    view.setTitle(model.getTitle());

    List<VipUser> listVipUser = model.getListVipUser();

    // A null list leaves whatever the view already shows in place instead of clearing it.
    if (listVipUser != null) {
      view.setVipUsers(listVipUser);
    }
  }

  @Override public void onItemSelected(VipUser item) {
    // The click analytic is sent before navigation, so it is recorded even if the screen change
    // fails.
    model.sendClickAnalytic(item);
    Bundle bundle = getBundleBySocialScreen(item);
    this.view.changeSocialScreen(bundle);
  }

  @Override public void setModel(VipZoneModel model) {
    this.model = model;
  }
}
