/*
 * Loads the user's plan and subscription details and turns them into the text, dates and button
 * states of a plan-info screen. getListProducts must succeed first: setSubscriptionData fills the
 * subscription, payment id, product id and a metadata key prefix, then validateActions decides
 * whether modify and cancel are enabled. Most getters look up metadata strings under that prefix
 * plus a suffix and fall back to plan or subscription data when the string is empty.
 * requestPlanCancellation uses the purchase and product ids captured during that load.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.NewPlanInfoFragment;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.NewPlanInfoMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.repository.UpsellRepositoryImpl;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.SubscriptionUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NewPlanInfoModel extends BaseModel implements NewPlanInfoMVP.Model
{

	private final Context context;
	private final UpsellRepository upsellRepository;
	/**
	 * Metadata text source; most labels are read from it by keys built from generalKey.
	 */
	private final ApaMetadata mData;
	/**
	 * Built as "plan" + productId + "_promo" + provision + "_payment" + paymentId, e.g. product
	 * "38", provision "2", payment 5 gives "plan38_promo2_payment5".
	 */
	private String generalKey;
	private Plan currentPlan;
	private MySubscription mySubscription;
	private boolean isOwner = false;
	private String purchaseId;
	private int paymentId;
	private boolean hasPinCode;
	private boolean hasPaymentGroup;
	private String productId;
	private boolean isCancellable = false;
	private boolean isEditable = false;


	public NewPlanInfoModel( Context context )
	{
		super( context );
		this.context = context;

		upsellRepository = new UpsellRepositoryImpl( context );
		mData = ApaManager.getInstance().getMetadata();
		currentPlan = Plan.getInstance( context );
	}


	@Override
	public void removeComesUpsell()
	{
		MemCacheHelper.getInstance().deleteFromCache( NewPlanInfoFragment.class.getSimpleName() );
	}


	@Override
	public boolean comesFromUpsell()
	{
		return MemCacheHelper.getInstance().getMemCache( NewPlanInfoFragment.class.getSimpleName(), false );
	}


	@Override
	public int getCurrentPlanId()
	{
		// Returns 0 before a subscription has been loaded.
		return productId == null ? 0 : Integer.parseInt( productId );
	}


	@Override
	public boolean isModifyPlanEnabled()
	{
		return isEditable;
	}


	@Override
	public boolean isCancelPlanEnabled()
	{
		return isCancellable;
	}


	@Override
	public void requestPlanCancellation(
			GenericCallback< Boolean > onRequestSuccess, ErrorCallback onRequestError )
	{
		upsellRepository.planCancellation( new UpsellRepository.PlanCancellationCallback()
		{

			@Override
			public void onSuccess( boolean isCancelled )
			{
				// Marks the local subscription canceled right away, so getPaymentDate and
				// validateActions see the new state without reloading.
				if( mySubscription != null )
				{
					mySubscription.setIsCanceled( true );
				}
				onRequestSuccess.onSuccess( isCancelled );
			}


			@Override
			public void onError( Throwable throwable )
			{
				onRequestError.onError( throwable );
			}
		}, purchaseId, productId );
	}


	@Override
	public void getListProducts(
			GenericCallback< List< ProductUpsell > > onRequestSuccess, ErrorCallback onRequestError )
	{
		upsellRepository.getListProducts( new UpsellRepository.ProductUpsellCallback()
		{

			@Override
			public void onSuccess( List< ProductUpsell > listProducts, boolean hasPaymentGroup )
			{
				// An empty or null product list is reported as an error rather than an empty
				// success.
				if( !Util.isEmpty( listProducts ) )
				{
					// Re-reads the Plan singleton before setSubscriptionData, which takes the
					// product id from it.
					currentPlan = Plan.getInstance( context );
					setSubscriptionData( listProducts );
					NewPlanInfoModel.this.hasPaymentGroup = hasPaymentGroup;

					onRequestSuccess.onSuccess( setupProductsList( listProducts ) );
				}
				else
				{
					onRequestError.onError( new Exception() );
				}
			}


			@Override
			public void onError( Throwable throwable )
			{
				onRequestError.onError( throwable );
			}
		} );
	}


	@Override
	public MySubscription getMySubscription()
	{
		return mySubscription;
	}


	@Override
	public int getPaymentId()
	{
		return paymentId;
	}


	@Override
	public String getPaymentName()
	{
		if( hasPinCode )
		{
			return ApaManager.getInstance().getMetadata().getString( "payment_pincode" );
		}

		// Because && binds tighter than ||, this is (family plan 64 and not owner) or payment -5;
		// e.g. plan 38 with payment -5 still shows "-".
		if( ( getCurrentPlanId() == 64 ) && !isOwner || paymentId == -5 )
		{
			return "-";
		}

		String paymentName = mData.getString( generalKey );

		// Falls back to a default payment name when metadata has no entry for this key.
		return paymentName.isEmpty() ? SubscriptionUtils.getDefaultPaymentTypeName( context ) : paymentName;
	}

	@Override
	public String getPeriodicity()
	{
		String periodicity = mData.getString( generalKey + "_modality" );

		// Payment -5 uses fixed promo keys: plan 38 reads its own key and any other product reads
		// the plan 39 key.
		if( paymentId == -5 )
		{
			return ApaManager.getInstance().getMetadata().getString(
					productId.equals( "38" ) ? "plan38_promo0_payment1_modality" : "plan39_promo0_payment1_modality"
			);
		}

		if( !Util.isEmpty( periodicity ) ) { return periodicity; }

		if( currentPlan != null && currentPlan.getProductLabel() != null && !currentPlan.getProductLabel().isEmpty() )
		{
			return currentPlan.getProductLabel();
		}

		// Last fallback; returns null when no subscription is loaded.
		return mySubscription == null ? null : mySubscription.getModality();
	}


	@Override
	public int getPromoId()
	{
		try
		{
			// A missing subscription or non-numeric provision id gives 0 after logging.
			return Integer.parseInt( mySubscription.getProductIdProvision() );
		}
		catch( NumberFormatException | NullPointerException nfe )
		{
			GeneralLog.e( nfe );
		}
		return 0;
	}


	@Override
	public String getCurrentPrice()
	{
		if( hasPinCode )
		{
			return ApaManager.getInstance().getMetadata().getString( "without_cost" );
		}

		String price = mData.getString( generalKey + "_price" );
		String priceStr = Util.getPlanPriceCentsWithCurrency( currentPlan );

		// Payment 6 shows the price alone; otherwise " " plus the lowercase periodicity is
		// appended, e.g. "$10" + " monthly".
		String periodicityStr = ( paymentId == 6 ) ? "" : " " + getPeriodicity().toLowerCase();
		if( price.isEmpty() )
		{
			// Uses the plan's own formatted price when metadata gives no price for this key.
			return priceStr + periodicityStr;
		}

		return price + periodicityStr;
	}


	@Override
	public String getNextPaymentDate( boolean hasCSTT )
	{
		// Non-owners of the family plan 64 get "-" instead of a date.
		if( ( getCurrentPlanId() == 64 ) && !isOwner )
		{
			return "-";
		}

		String dateStr;
		// Pincode subscriptions use their stored final date, converted to dd/MM/yyyy so the
		// formatter below can split it.
		if( hasPinCode && !Util.isEmpty( MySubscription.getInstance( context ).getPincodeFinalDateSubscription() ) )
		{
			dateStr = getDate( MySubscription.getInstance( context ).getPincodeFinalDateSubscription() );
		}
		else
		{
			if( mySubscription == null ) { return ""; }

			dateStr = mySubscription.getExpirationDateFormatted();

			String expiration = mData.getString( generalKey + "_expiration" );

			if( !expiration.isEmpty() )
			{
				// A metadata value of "-" is returned as is, skipping date formatting.
				if( expiration.equals( "-" ) ) { return expiration; }

				dateStr = expiration;
			}
		}

		return getFormatDateWithMonthName( dateStr, hasCSTT );
	}


	private String getDate( String data )
	{
		String dateStr = "";

		if( data != null )
		{
			DateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			DateFormat sdf2 = new SimpleDateFormat( "dd/MM/yyyy" );
			try
			{
				// Converts "yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy"; on a parse failure the error is
				// logged and "" is returned.
				dateStr = sdf2.format( sdf.parse( data ) );
			}
			catch( Exception e )
			{
				GeneralLog.e( e );
			}
		}

		return dateStr;
	}


	private String getFormatDateWithMonthName( String date, boolean hasCSTT )
	{
		// Expects day/month/year separated by "/", as produced by getDate or the metadata
		// expiration.
		String[] dateParts = date.split( "/" );

		String countryCode = Store.getCountryCode( MyApplication.getAppContext() );
		Locale locale = new Locale( Store.getLangByCountry( countryCode ), countryCode );

		// With hasCSTT the pattern comes from metadata; otherwise the month is spelled out in the
		// store country's language.
		DateFormat sdf = new SimpleDateFormat( hasCSTT ? mData.getString( "format_full_date" ) : "dd MMMM yyyy", locale );
		Calendar calendar = Calendar.getInstance();
		// Month is reduced by one because Calendar months start at 0, so "12" becomes 11
		// (December).
		calendar.set( Integer.parseInt( dateParts[ 2 ] ), ( Integer.parseInt( dateParts[ 1 ] ) - 1 ), Integer.parseInt( dateParts[ 0 ] ) );
		calendar.getTime();

		return sdf.format( calendar.getTime() );
	}


	@Override
	public int getImageResource()
	{
		if( ( productId != null ) && Integer.parseInt( productId ) == 64 )
		{
			return R.drawable.ic_cm_family;
		}

		return R.drawable.ic_cm_unlimited;
	}


	@Override
	public String getLegalMessage()
	{
		String legalKey = generalKey + "_legal";

		String resultMessage = mData.getString( legalKey );

		if( resultMessage.isEmpty() )
		{
			// Falls back to the plan's special-condition text when no legal text exists for this
			// key.
			resultMessage = currentPlan.getDescription_special_condition();
		}

		return resultMessage;
	}


	@Override
	public String getTermsAndConditions()
	{
		String termsKey = generalKey + "_terms";

		return mData.getString( termsKey );
	}


	@Override
	public String getPaymentDate()
	{
		String method = "";

		if( mySubscription != null )
		{
			// Canceled or pincode subscriptions show "valid until", others "next payment"; with no
			// subscription the key is "".
			method = ( mySubscription.isCanceled() || mySubscription.isHasPincode() ) ? "valid_until" : "next_payment";
		}

		return getApaText( method );
	}


	private void setSubscriptionData( List< ProductUpsell > listProducts )
	{
		for( ProductUpsell productUpsell : listProducts )
		{
			// Products without user info or subscription are skipped; only the first complete one
			// is used, then the loop breaks.
			if( productUpsell.getUserInfoUpsell() == null || productUpsell.getUserInfoUpsell().getSubscription() == null )
			{
				continue;
			}

			paymentId = productUpsell.getUserInfoUpsell().getActivePayment();
			mySubscription = productUpsell.getUserInfoUpsell().getSubscription();
			hasPinCode = mySubscription.isHasPincode();

			// Prefers the current plan's product id and otherwise the one stored in
			// MySubscription.
			productId = Util.isNotEmpty( currentPlan.getProductId() ) ? currentPlan.getProductId() : MySubscription.getInstance( context ).getProductId();

			generalKey = "plan" + productId + "_promo" +
					Util.toInt( mySubscription.getProductIdProvision(), 0 ) + "_payment" + paymentId;

			isOwner = productUpsell.isOwner();
			purchaseId = productUpsell.getPurchaseId();

			// Enable flags depend on the fields just set, so this must run after them.
			validateActions();

			break;
		}
	}


	private List< ProductUpsell > setupProductsList( List< ProductUpsell > list )
	{
		List< ProductUpsell > validProducts = new ArrayList<>();
		ProductUpsell freeItem = new ProductUpsell();

		for( ProductUpsell product : list )
		{
			// Keeps only products that have a name, currency symbol and price.
			if( !Util.isEmpty( product.getName() ) && !Util.isEmpty( product.getSymbol() ) && !Util.isEmpty( product.getPrice() ) )
			{
				validProducts.add( product );
			}
		}

		freeItem.setName( mData.getString( "free" ) );
		// The free entry borrows the first valid product's currency symbol.
		freeItem.setSymbol( validProducts.get(0).getSymbol() );
		freeItem.setPrice( mData.getString( "free_price" ) );
		freeItem.setId( 0 );

		validProducts.add( 0, freeItem );

		// Sorts ascending by id, placing the free entry (id 0) before products with higher ids.
		Collections.sort( validProducts, ( planA, planB ) -> planA.getId() - planB.getId() );

		return validProducts;
	}


	@Override
	public boolean hasPaymentTypeGroup()
	{
		return hasPaymentGroup;
	}


	@Override
	public boolean hasModifySubscription()
	{
		boolean isPreview = MySubscription.isPreview( context );

		// Without a nested subscription, a change is reported only when the stored state is not
		// preview.
		if( mySubscription == null || mySubscription.getMySubscription() == null ) { return !isPreview; }

		// True when the stored preview flag differs from the freshly loaded one.
		return mySubscription.getMySubscription().isPreview() != isPreview;
	}


	@Override
	public void saveMySubscription()
	{
		if( mySubscription != null )
		{
			mySubscription.saveSharedPreference( context );
		}
		else
		{
			// With nothing loaded, an empty subscription is saved in place of any stored data.
			new MySubscription().saveSharedPreference( context );
		}
	}


	@Override
	public void validateActions()
	{
		// Without a subscription the flags keep their previous values.
		if( mySubscription != null )
		{
			if( mySubscription.isCanceled() )
			{
				// A canceled plan can be modified (renewed) but not canceled again.
				isEditable = true;
				isCancellable = false;
			}
			else if( !mySubscription.isHasPincode() && paymentId != 0 && paymentId != 6 && !LoginRegisterReq.isNetUser( context ) && paymentId != -5 )
			{
				validateActionsByPlanId();
			}
			else
			{
				isEditable = false;
				isCancellable = false;
			}
		}
	}


	private void validateActionsByPlanId()
	{
		int planId = Integer.parseInt( productId );

		// Plans 38 and 39 allow both actions; plan 64 allows no modify and cancel only for the
		// owner; other ids leave the flags unchanged.
		if( planId == 38 || planId == 39 )
		{
			isEditable = true;
			isCancellable = true;
		}
		else if( planId == 64 )
		{
			isEditable = false;
			isCancellable = isOwner;
		}
	}


	@Override
	public void sendAnalyticModify( String option )
	{
		sendEvent( "ANALYTICS_MY_SUBSCRIPTION", "ANALYTICS_LABEL_MODIFY_SUBSCRIPTION", option );
	}


	@Override
	public void sendAnalyticCancel( String analyticOption )
	{
		sendEvent( "ANALYTICS_MY_SUBSCRIPTION", "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION", analyticOption );
	}
}
