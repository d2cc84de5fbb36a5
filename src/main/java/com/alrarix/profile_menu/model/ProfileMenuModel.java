/*
 * Implements the profile menu model by handing each question to app-wide helpers: UserUtils for
 * data completeness, MySubscription and MySubscriptionController for subscription state and its
 * cache, PaymentTypeReq for the active payment, and the payments repository for payment groups.
 * Analytics go through the inherited sendEvent overload, and the single-argument version fixes the
 * category and the action. The upsell flag lives in the shared in-memory cache under the profile
 * fragment's simple class name, so comesFromUpsell and removeFlagUpsell act on the same entry.
 */
package com.alrarix.profile_menu.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.PaymentGroup;
import com.alrarix.mvp.models.BaseModel;
import com.alrarix.profile_menu.contract.ProfileMenuMVP;
import com.alrarix.profile_menu.view.ProfileMenuFragment;
import com.alrarix.repository.PaymentMethodsRepositoryImpl;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.analitcs.ProfileMenuAnalytics;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Reqs.PaymentTypeReq;

public class ProfileMenuModel extends BaseModel implements ProfileMenuMVP.Model {

	/**
	 * Created once in the constructor from the same context and used for every payment group
	 * lookup.
	 */
	private PaymentMethodsRepository paymentMethodsRepository;

	public ProfileMenuModel( Context context ) {
		super( context );
		paymentMethodsRepository = new PaymentMethodsRepositoryImpl( context );
	}

	@Override
	public void sendEvent( @NonNull String key_label ) {
		sendEvent( ProfileMenuAnalytics.Categories.HOME, ProfileMenuAnalytics.Actions.MY_PROFILE, key_label );
	}

	@Override
	public String getUserName() {
		// Reads the "menu_perfil" metadata string rather than any per-user value; the presenter
		// falls back to it when the real name is blank.
		return ApaManager.getInstance().getMetadata().getString( "menu_perfil" );
	}

	@Override
	public boolean isIncompleteData() {
		return !UserUtils.userHasCompleteData( context );
	}

	@Override
	public void clearSubscriptionCache() {
		MySubscriptionController.clearSubscriptionCache( context );
	}

	@Override
	public boolean isItunes() {
		// A null active payment counts as not iTunes rather than failing.
		PaymentType paymentType = PaymentTypeReq.getActivePayment( context );
		// 10 is the iTunes payment type
		return paymentType != null && paymentType.getPaymentType() == 10;
	}

	@Override
	public void sendAnalyticModify( String membership ) {
		sendEvent( "ANALYTICS_MY_SUBSCRIPTION", "ANALYTICS_LABEL_MODIFY_SUBSCRIPTION", membership );
	}

	@Override
	public void hasPaymentGroup( final @NonNull GenericCallback<PaymentGroup> callback, final @NonNull ErrorCallback errorCallback ) {
		// Adapts the repository's callback to the caller's pair of callbacks and passes the result
		// or the error through unchanged.
		paymentMethodsRepository.getPaymentMethods( new PaymentMethodsRepository.PaymentMethodsCallback() {
			@Override
			public void onSuccess( PaymentGroup paymentGroup ) {
				callback.onSuccess( paymentGroup );
			}

			@Override
			public void onError( Throwable error ) {
				errorCallback.onError( error );
			}
		} );
	}

    @Override
    public boolean comesFromUpsell() {
        return MemCacheHelper.getInstance().getMemCache( ProfileMenuFragment.class.getSimpleName(), false );
    }

    @Override
	public boolean hasFamilySubscription() {
		MySubscription mySubscription = MySubscription.getInstance( context );
		return mySubscription.doesUserHaveFamilyPLan();
	}

	@Override
	public boolean isFamilyPlanInValidationPeriod() {
		MySubscription mySubscription = MySubscription.getInstance( context );
		return mySubscription.isFamilyPlanInValidationPeriod();
	}

    @Override
    public void removeFlagUpsell() {
        MemCacheHelper.getInstance().deleteFromCache( ProfileMenuFragment.class.getSimpleName() );
    }
}
