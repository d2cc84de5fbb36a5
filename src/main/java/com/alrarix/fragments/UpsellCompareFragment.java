/*
 * Shows a comparison screen for one upsell product: the feature list configured for that product's
 * id fills a RecyclerView, and a single button starts the purchase flow. The product must arrive
 * as a Parcelable in the fragment arguments, and the host activity must implement UpsellCallback.
 * A button click goes to the presenter, which answers through the redirect methods. Each of those
 * hands a bundle built from the product to the callback's changeFragment. For products whose UI
 * type is 1, the button is dimmed and disabled when the gateway or subscription state rules out
 * subscribing.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.CompareAdapter;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.interfaces.mvp.UpsellCompareMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.config.PlansComparisonConfig;
import com.alrarix.mvp.models.UpsellCompareModel;
import com.alrarix.presenter.UpsellComparePresenter;
import com.alrarix.upsell.model.vo.ProductUI;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

import java.util.List;

public class UpsellCompareFragment extends AbstractFragment implements UpsellCompareMVP.View, View.OnClickListener {

	public UpsellCompareMVP.Presenter presenter;
	/**
	 * Set once in onCreate from the arguments, and every later method assumes it is non-null.
	 */
	private ProductUpsell productUpsell;
	private UpsellCallback mCallback;
	/**
	 * Bound in onViewCreated, and configEditionPlans and disabledButton rely on that having
	 * happened first.
	 */
	private Button vButtonCard;
	private PlansComparisonConfig config;


	/**
	 * This method can only disable the button, never re-enable it. When the metadata reports
	 * usesGatewayBr, only the product's own canSubscribe flag counts. Otherwise any one of these
	 * disables it: a net user, a pincode, a provisioned subscription, or an unrecognised payment
	 * type.
	 */
	private void configEditionPlans(MySubscription mySubscription){
		if(ApaManager.getInstance().getMetadata().usesGatewayBr()){
			if(!productUpsell.isCanSubscribe()){
				disabledButton();
			}
		} else {

			//Si es usuario net debe deshabilitarse
			if(LoginRegisterReq.isNetUser(MyApplication.getAppContext())){
				disabledButton();
			}

			// A preview subscription skips the remaining checks, but a net-user disable made above
			// still stands.
			if(mySubscription.isPreview()) return;

			if(mySubscription.isHasPincode() || mySubscription.isProvision())
				disabledButton();

			// An empty payment type is not checked. Only a non-empty type that is neither a known name
			// nor an id (users/me stores the id) blocks the button.
			if(!mySubscription.getPaymentType().isEmpty() && PaymentType.getPaymentId(mySubscription.getPaymentType()) == 0
					&& com.draralor.imk.utils.Util.toInt(mySubscription.getPaymentType(), 0) == 0){
				disabledButton();
			}
		}
	}

	/**
	 * Both calls are needed: setEnabled stops clicks, and alpha 0.5 shows the button as dimmed.
	 */
	private void disabledButton(){
		vButtonCard.setEnabled(false);
		vButtonCard.setAlpha(0.5f);
	}


	public static Fragment newInstance(Bundle bundle) {
		Fragment fragment = new UpsellCompareFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void finish() {
		mCallback.finish();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Fails at attach time, so that mCallback is set for as long as the fragment stays
		// attached.
		if (!(context instanceof UpsellCallback))
			throw new ClassCastException(UpsellCallback.class.getSimpleName());

		mCallback = (UpsellCallback) context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_plan:
				// Skips the presenter when no host callback is set, since the redirects that
				// follow a selection go through it.
				if (mCallback != null) {
					presenter.onSelectedCardPlan(productUpsell);
				}
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(ProductUpsell.ID)) {
			productUpsell = bundle.getParcelable(ProductUpsell.ID);
		}

		// A missing or null ProductUpsell argument ends in a RuntimeException, so the screen never
		// runs without a product.
		if (productUpsell == null) {
			throw new RuntimeException("this fragment needs a ProductUpsell object");
		}

		// The presenter must exist here, before onViewCreated calls getFamiliarPlanTitle and init.
		presenter = new UpsellComparePresenter(this, new UpsellCompareModel(getContext()));

		config = ApaManager.getInstance().getMetadata().getPlansComparisonConfig();
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_upsell_compare, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ProductUI productUI = productUpsell.getProductUI();

		// Features are looked up by product id, so the rows shown depend only on which product was
		// passed in.
		List<PlansComparisonConfig.Feature> featureList = config.getFeaturesById(productUpsell.getId());

		TextView btnGetPlanTitle = view.findViewById(R.id.btn_get_plan_title);
		vButtonCard = view.findViewById(R.id.btn_get_plan);
		RecyclerView recyclerView = view.findViewById(R.id.view_upsell_recyclerView);
		TextView featureCheckPlan = view.findViewById(R.id.fature_check_plan);
		CompareAdapter adapter = new CompareAdapter(featureList);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(itemDecoration);
		// 64 is the family plan product id
		if(productUpsell.getId() == 64){
			btnGetPlanTitle.setText(presenter.getFamiliarPlanTitle());
		}

		// The label token follows the same id test: 64 gives plan_alias_familiar, and any other id
		// gives plan_alias_unlimited.
		String tokenPlanAlias = productUpsell.getId() == 64 ? "plan_alias_familiar" : "plan_alias_unlimited";
		// The button text is a token from the product's UI data, resolved to display text through
		// mData.
		String tokenButton = productUI.getButton();
		String textButton = mData.getString(tokenButton);

		String textFeatureCheckPLan = mData.getString(tokenPlanAlias);

		vButtonCard.setText(textButton);
		featureCheckPlan.setText(textFeatureCheckPLan);

		vButtonCard.setOnClickListener(this);

		// Purchase checks run only when the product UI type equals 1, and they need vButtonCard
		// bound above.
		if(productUI.getType() == 1){
			configEditionPlans(MySubscription.getInstance(MyApplication.getAppContext()));
		}

		// Runs last, after the views, the listener and the button state are in place.
		presenter.init();
	}


	@Override
	public void redirectAddressFragment(ProductUpsell productUpsell) {
		if (mCallback != null) {
			mCallback.changeFragment(11, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
		}
	}

	@Override
	public void redirectProfileFragment(ProductUpsell productUpsell) {
		if (mCallback != null) {
			mCallback.changeFragment(10, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
		}
	}

	@Override
	public void redirectPaymentFragment(ProductUpsell productUpsell) {
		if (mCallback != null) {
			mCallback.changeFragment(16, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
		}
	}
}
