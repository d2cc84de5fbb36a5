/*
 * Defines the contract for the profile menu screen in three parts: a View that toggles menu
 * sections and opens screens and dialogs, a Presenter that receives the menu's click and lifecycle
 * callbacks, and a Model that answers questions about the user and subscription and sends
 * analytics. The presenter sits in the middle, querying the model and then telling the view what
 * to show. View and Model also inherit members from BaseMVP, so some of the calls the presenter
 * makes are declared there rather than here.
 */
package com.alrarix.profile_menu.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentGroup;

public interface ProfileMenuMVP {

	interface View extends BaseMVP.View {
		Context getContext();

		void openUpsell();

		/**
		 * Receives the payment group that the model fetched for a user who has none, so the family
		 * plan upsell can use it.
		 */
		void openUpsellPF( PaymentGroup paymentGroup );

		void enableSuscriptionSection();

		void disableSuscriptionSection();

		void enableGetUnlimitedPlanSection();

		void disableGetUnlimitedPlanSection();

		void enableFamilyPlanSection();

		void showUserDataScreen();

		void showMyProfileScreen();

		void showPaymentMethodScreen();

		void showAboutScreen();

		void showMyMusicScreen();

		void showFamilyPlanScreen();

		void showSettingsScreen();

		void showMySubscriptionNew();

		void disableViews();

		void showAlertDialog( int textRes, @Nullable HomeAbstractDialogFragment.ButtonListener listener );

		void showCompleteDataDialog();
	}

	interface Presenter {
		void onSubscriptionUpdated();

		void onSubscriptionClick();

		void onGetUnlimitedClick();

		void onUserDataClick();

		void onMyProfileClick();

		void onPaymentMethodClick();

		void onModifySubscription();

		void onAboutClick();

		void onMyMusicClick();

		void onFamilyPlanClick();

		void onSettingsClick();

		void onLogout();

		void onViewReady();

		void ToggleClick();

		void onResume();

		String getConnectionMessage();

		String getMyProfileTitle( String userName );

		void removeFlagUpsell();

		boolean comesFromUpsell();
	}

	interface Model extends BaseMVP.Model {
		void sendEvent( @NonNull String key_event );

		String getUserName();

		boolean isIncompleteData();

		void clearSubscriptionCache();

		boolean isItunes();

		void sendAnalyticModify( String membership );

		/**
		 * Reports through the two callbacks rather than returning a value, so callers must handle
		 * both the success path and the error path.
		 */
		void hasPaymentGroup( @NonNull GenericCallback<PaymentGroup> callback, @NonNull ErrorCallback errorCallback );

		boolean hasFamilySubscription();

		boolean isFamilyPlanInValidationPeriod();

		void removeFlagUpsell();

		boolean comesFromUpsell();
	}
}
