/*
 * Backs the address form used to create a group. The constructor stores the presenter, keeps a
 * copy of the ApaManager metadata for error texts, and reads an optional ProductUpsell from the
 * arguments. requestCreateGroup sends the address with a CreateGroupTask. On success it marks the
 * stored user as the group's manager before the presenter is told; a failure goes to the presenter
 * as well.
 */
package com.alrarix.mvp.models;

import android.content.Context;
import android.os.Bundle;

import com.alrarix.interfaces.mvp.AddressMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.CreateGroupTask;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.CreateGroupResponse;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draralor.imk.firebase.FirebaseEngagement;
import com.draralor.imk.model.User;

public class AddressModel implements AddressMVP.Model {

  private Context context;
  private AddressMVP.Presenter presenter;
  /**
   * Metadata taken once in the constructor and used for the error strings, while getMaxLength
   * fetches it again on each call.
   */
  private ApaMetadata apaManager;
  private ProductUpsell productUpsell;

  public AddressModel(Context context, Bundle args, AddressMVP.Presenter presenter) {
    this.context = context;
    this.presenter = presenter;
    apaManager = ApaManager.getInstance().getMetadata();

    parseArgs(args);
  }

  private void parseArgs(Bundle args) {
    if (args != null) {
      // Stays null if there are no arguments or they hold no entry under ProductUpsell.ID.
      productUpsell = (ProductUpsell) args.getParcelable(ProductUpsell.ID);
    }
  }

  /**
   * The zip code length of the family plan configuration.
   */
  @Override
  public int getMaxLength() {
    return ApaManager.getInstance().getMetadata().getFamilyPlanConfig().getZipLength();
  }

  @Override
  public String getErrorMsg() {
    return apaManager.getString("required_field");
  }

  @Override
  public String getErrorAddressLength(int length) {
    // The length is put into the metadata template's format placeholder.
    return String.format(apaManager.getString("error_address_length"), length);
  }

  @Override
  public String getErrorInvalidZIP(int length) {
    return apaManager.getString("error_zip");
  }

  @Override
  public ProductUpsell getProductUpsell() {
    return productUpsell;
  }

  /**
   * Reports the address screen view to Firebase.
   */
  @Override
  public void sendScreenName() {
    Bundle parameters = new Bundle();
    parameters.putString(FirebaseAnalytics.Param.SCREEN_NAME, "address");
    FirebaseEngagement.sendEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW, parameters);
  }

  @Override
  public void requestCreateGroup(String street, String numExt, String numInt, String colony, String cp) {
    CreateGroupTask task = new CreateGroupTask(context);
    task.setStreetName(street);
    task.setStreetNumber(numExt);
    task.setInsideNumber(numInt);
    task.setColony(colony);
    task.setPostalCode(cp);
    task.setOnRequestSuccess((CreateGroupResponse response) -> {
      // The user is reloaded from shared preferences, updated with the new group id and manager
      // flag, and saved before the presenter is notified, so the presenter already sees the stored
      // group.
      User user = User.loadSharedPreference(context);
      user.setGroupId(response.getId());
      user.setManagerGroup(true);
      user.saveSharedPreference(context);
      presenter.onSuccessCreateGroup();
    });

    // The task's error is passed to the presenter unchanged.
    task.setOnRequestFailed(error -> {
      presenter.onFailCreateGroup(error);
    });

    RequestMusicManager.getInstance().addRequest(task);
  }
}
