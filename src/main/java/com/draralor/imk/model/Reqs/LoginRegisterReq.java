/*
 * Carries a login or registration result (profile, store, chosen method, pack error) and wraps the
 * saved session state in static helpers. setToken and clear write the token that isLogged reads;
 * setLoginMethod writes an anonymous flag read by isAnonymous and a method string read by
 * getLoginMethodSelected(Context) and isNetUser. Most instance methods derive answers from
 * profile, with fallbacks when it or its subscriptions are absent.
 */
package com.draralor.imk.model.Reqs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.utils.WidgetUtil;
import com.facebook.AccessToken;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.BaseRequest;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.ProfileLogin;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.io.Serializable;

public class LoginRegisterReq extends BaseRequest implements Serializable
{
	public static final String ID = LoginRegisterReq.class.getSimpleName();
	/**
	 * Login method identifiers compared with the stored method string; setLoginMethod matches
	 * ANONYMOUS without regard to case.
	 */
	public static final String SMART_LOGIN = "SMART_LOGIN";
	public static final String MSISDN = "MSISDN";
	public static final String EMAIL = "EMAIL";
	public static final String NET = "NET";
	public static final String FACEBOOK = "FB";
	public static final String SUBSCRIPTION_ALREADY_EXIST = "SUBSCRIPTION_ALREADY_EXIST";
	public static final String ANONYMOUS = "ANONYMOUS";

	public ProfileLogin profile;
	public Store store;
	private String loginMethodSelected;
	public String provisionPackError;
	private boolean isLogin;

	public LoginRegisterReq()
	{
		profile = new ProfileLogin();
		loginMethodSelected = ANONYMOUS;
	}

	public static void clear(Context context)
	{
		// Writes an empty token, the same value getToken(Context) defaults to, and drops any
		// Facebook access token; the stored login method stays as it was.
		DiskUtility.getInstance().setValueDataStorage( context, "token",  "" );

		if(AccessToken.getCurrentAccessToken() != null ) {
			AccessToken.setCurrentAccessToken( null );
		}
	}
	
	public static boolean isAnonymous( Context context ) {
		return DiskUtility.getInstance().getBooleanValueDataStorage( context, "loginMethodSelected" );
	}

	public static boolean isLogged(Context context)
	{
		return Util.isNotEmpty(getToken(context));
	}

	public static boolean isNetUser(Context context)
	{
		try {
			// NET goes first so a null stored method gives false instead of throwing.
			return NET.equals(getLoginMethodSelected(context));
		} catch(NullPointerException e) {
			GeneralLog.e(e);
		}
		return false;
	}

	public static void setLoginMethod(Context context, String daLoginMethodSelected )
	{
		// An anonymous choice only sets the flag and leaves the earlier method string in place:
		// saving NET then ANONYMOUS makes isAnonymous true while isNetUser still returns true. A
		// null method takes the else branch and stores null as the string.
		if ( daLoginMethodSelected != null && daLoginMethodSelected.equalsIgnoreCase(ANONYMOUS) ) {
			DiskUtility.getInstance().setValueDataStorage( context, "loginMethodSelected", true );
		}
		else {
			DiskUtility.getInstance().setValueDataStorage( context, "loginMethodSelected", false );
			DiskUtility.getInstance().setValueDataStorage( context, "loginMethodSelectedString", daLoginMethodSelected );
		}
	}

	public static void setToken( Context context, final @Nullable String token)
	{
		DiskUtility.getInstance().setValueDataStorage( context, "token", token );
		// Every token write is followed by a refresh of all widgets.
		WidgetUtil.updateWidget(context, WidgetUtil.ActionType.ACTION_UPDATE_ALL);
	}

	/**
	 * Reads profile without a null check, so it needs a profile; the no-argument constructor
	 * always provides one.
	 */
	public String getEmail() { return profile.email; }

	public String getLoginMethodSelected()
	{
		return loginMethodSelected;
	}

	public String getNetUserType()
	{
		if(profile != null) {
			return profile.netUserType;
		}
		return "";
	}

	public String getProductId()
	{
		if( profile != null ) {
			if( profile.getSubscriptions() != null && profile.getSubscriptions().length > 0 ) {
				return profile.getSubscriptions()[0].getProductId();
			}
		}
		return "";
	}

	public String getProvisionPackError()
	{
		return provisionPackError;
	}

	public String getSocialId()
	{
		return profile != null ? profile.social_id : "";
	}

	public Store getStore()
	{
		return store;
	}

	/**
	 * Never returns null: the first subscription when one exists, otherwise a fresh empty
	 * MySubscription.
	 */
	public MySubscription getSubscription()
	{
		return hasSubscription() ? profile.getSubscriptions()[0] : new MySubscription();
	}

	public String getToken() { return profile.token; }

	public boolean hasSubscription()
	{
		return profile != null && profile.getSubscriptions() != null && profile.getSubscriptions().length > 0;
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Judged from the profile's token in memory, not the token saved on disk.
	 */
	public boolean isSuccessLogin()
	{
		return profile != null && Util.isNotEmpty( profile.token );
	}

	public void saveLoginMethodSelected(Context context)
	{
		setLoginMethod( context, loginMethodSelected );
	}

	public void setLogin( boolean login ) {
		isLogin = login;
	}

	public void setLoginMethodSelected( String loginMethodSelected )
	{
		this.loginMethodSelected = loginMethodSelected;
	}

	public @Nullable static String getLoginMethodSelected( Context context )
	{
		return DiskUtility.getInstance().getValueDataStorage( context,  "loginMethodSelectedString" );
	}

	public static String getToken( Context context )
	{
		return DiskUtility.getInstance().getValueDataStorage( context,  "token", "" );
	}

	/**
	 * Restores the method from storage, which may be null per its annotation (anonymous saves
	 * never write it); store stays null.
	 */
	public LoginRegisterReq( final Context context, final ProfileLogin profile )
	{
		this.profile = profile;
		this.loginMethodSelected = getLoginMethodSelected( context );
	}

	public LoginRegisterReq( final @NonNull Store store, final ProfileLogin profile,
							 final String loginMethodSelected, final String provisionPackError,
							 final boolean isLogin )
	{
		this.store = store;
		this.profile = profile;
		this.loginMethodSelected = loginMethodSelected;
		this.provisionPackError = provisionPackError;
		this.isLogin = isLogin;
	}

}
