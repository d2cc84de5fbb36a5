/*
 * Shows subscription plans as swipeable cards in a ViewPager linked to a TabLayout, acting as the
 * view for UpsellChooserPresenter, which loads the products and decides what to show. The host
 * activity must implement UpsellCallback, and each move to another step of the flow goes through
 * it as a screen code plus a bundle built from the chosen product. The product list is kept in
 * listProducts and saved with the instance state, so a recreated view filters the saved list
 * instead of asking the presenter to load again. A static cache flag, isPaymentEdition, forces a
 * fresh presenter and a reload, and is cleared once used. Adding a payment method opens
 * AddPaymentMethodActivity, and its result comes back through onActivityResult.
 */
package com.alrarix.upsell.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.adapters.CardPlanAdapter;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.CancelPlanDialogFragment;
import com.alrarix.fragments.GenericActionDialogFragment;
import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.fragments.UpsellCompareFragment;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.upsell.contract.UpsellChooserMVP;
import com.alrarix.upsell.model.UpsellChooserModel;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.presenter.UpsellChooserPresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.PersistentDataDiskUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment in upsell section, to show window with various plans and some windows of payment methods
 */
public class UpsellChooserFragment extends AbstractFragment implements UpsellChooserMVP.View, ViewPager.OnPageChangeListener{

    /**
     * Replaced in showProductsWithPaymentMethod, so the pager's adapter and this field are reset
     * together.
     */
    private CardPlanAdapter mPlansAdapter;
    private UpsellCallback upsellCallback;
    /**
     * Last page reported by the pager. 0 means no page has been chosen, which lets showProducts
     * fall back to the adapter's preselected card.
     */
    private int currentItem =0;
    private static final String TAG = UpsellCompareFragment.class.getSimpleName();
    private PermissionDialogFragment permissionDialogFragment;
    private FragmentOnAttachListener permissionAttachListener;
    /**
     * Full product list last received from the presenter; saved under "listProducts" and reused
     * after recreation.
     */
    private ArrayList<ProductUpsell> listProducts;
    private UpsellChooserMVP.Presenter mPresenter;
    private ViewPager pager;
    /**
     * Read from the "upsellType" argument and passed to the presenter's init.
     */
    private int autoSelectedPlan;
    /**
     * Argument key for the chosen page, read back into currentItem in onViewCreated.
     */
    private final String PAGE_SELECTED ="PAGE_SELECTED";
    /**
     * Request code for AddPaymentMethodActivity; results with any other code are ignored.
     */
    private final int REQUEST_CODE = 1;


    public UpsellChooserFragment() {
        // Required empty public constructor
    }

    // Upsell Methods:
    @Override
    public void finish() {
        if (upsellCallback != null) {
            upsellCallback.finish();
        }
    }

    @Override
    public void hasPreviousSubscription() {
        if (upsellCallback != null) {
            upsellCallback.hasPreviousSubscription();
        }
    }

    @Override
    public void onAcceptClick(@NonNull DialogFragment dialog) {
        // The acceptance is stored before the dialog is dismissed, and only then does the
        // presenter resume the step that needed the address permission.
        PersistentDataDiskUtility.getInstance()
                .saveUserAcceptAddressPermission(context);
        dialog.dismiss();
        mPresenter.continueAfterGrantAddressPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only result code 2 carries a payment to handle; any other result is ignored.
            if (requestCode == REQUEST_CODE && resultCode == 2) {
                PaymentVO paymentVO = data.getParcelableExtra("PAYMENT_METHOD");
                if (paymentVO != null) {
                    // A payment that needs a "PROVISION" action sends the host to screen 0 instead
                    // of being added. Any other payment is reported to analytics and then added
                    // together with the current product list.
                    if(Boolean.TRUE.equals(paymentVO.isActionNeeded())
                            && "PROVISION".equals(paymentVO.getActionType())) {
                        //Redirect Payment provision process
                        upsellCallback.changeFragment(0);
                    } else {
                        mPresenter.sendAnalyticAddPayment(paymentVO);
                        mPresenter.onAddPayment(paymentVO,listProducts);
                    }
                }
            }
        }catch (Exception e){
            // Any exception raised while handling the result is shown to the user as a short toast
            // with its text.
            Toast.makeText(getContext(),e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddPayment(PaymentVO paymentMethodVO) {
        // The current payment method goes to the add screen, and its result returns with
        // REQUEST_CODE.
        Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
        intent.putExtra("PAYMENT_METHOD", paymentMethodVO);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Stops at attach time if the host cannot receive navigation calls, since most view
        // methods pass through upsellCallback.
        if (!(activity instanceof UpsellCallback)) {
            throw new ClassCastException(
                    activity.getClass().getSimpleName() +
                            " must implement " +
                            UpsellCallback.class.getSimpleName());
        }
        upsellCallback = (UpsellCallback) activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Detaching and reattaching the fragment runs onCreateView and onViewCreated again, so
            // the layout is rebuilt for the new configuration. If the transaction cannot run now,
            // the current view is kept.
            getParentFragmentManager().beginTransaction()
                    .detach(UpsellChooserFragment.this)
                    .attach(UpsellChooserFragment.this)
                    .commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            return;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralLog.d(TAG, "onCreate");
        // The presenter's model gets the fragment arguments; onViewCreated may replace this
        // presenter.
        mPresenter = new UpsellChooserPresenter(this, new UpsellChooserModel(getContext(), getArguments()));
        if(savedInstanceState != null) {
            // onCreateView and onViewCreated read the same key again from the same bundle.
            listProducts = savedInstanceState.getParcelableArrayList("listProducts");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GeneralLog.d(TAG, "onCreateView");
        GeneralLog.d(TAG, "savedInstanceState:" + savedInstanceState);
        if (savedInstanceState != null) {
            this.listProducts = savedInstanceState.getParcelableArrayList("listProducts");
        }

        return inflater.inflate(R.layout.view_upsell_choose_plan, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter that the fragment is going away.
        this.mPresenter.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page already current does nothing. For example, with currentItem 2,
        // selecting 2 returns at once, while selecting 3 sets currentItem to 3.
        if(position == currentItem){
            return;
        }else{
            currentItem = position;
        }
        Bundle args = getArguments();
        if(args==null){
            args = new Bundle();
        }
        // When the fragment has arguments, the page is written into them, so a rebuilt view, as
        // after onConfigurationChanged, starts from the same card.
        args.putInt(PAGE_SELECTED,position);
    }

    @Override
    public void onRejectClick(@NonNull DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (upsellCallback != null) {
            // The title is the presenter's text for "our_plans". The back arrow is shown and the
            // user image hidden.
            upsellCallback.setTxtTitle(mPresenter.getApaText("our_plans"));
            upsellCallback.showBackToolbar(true);
            upsellCallback.showUserImage(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list lets recreation skip the presenter's load. An open permission dialog is
        // dismissed even if state has already been saved.
        outState.putParcelableArrayList("listProducts", this.listProducts);
        if (permissionDialogFragment != null) {
            permissionDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GeneralLog.d(TAG, "onViewCreated");
        GeneralLog.d(TAG, "savedInstanceState:" + savedInstanceState);

        // When a payment was being edited, the old presenter's cache task is cleared and a new
        // presenter is built without arguments, so the load below starts fresh.
        if(UpsellChooserModel.Cache.getInstance().isPaymentEdition){
            mPresenter.clearCacheTask();
            mPresenter = new UpsellChooserPresenter(this, new UpsellChooserModel(getContext(), null));
        }

        if (savedInstanceState != null) {
            this.listProducts = savedInstanceState.getParcelableArrayList("listProducts");
        }

        TabLayout tabLayout = view.findViewById(R.id.into_tab_layout);
        pager = (ViewPager) view.findViewById(R.id.recycler_plan);

        mPlansAdapter = new CardPlanAdapter(mPresenter);
        pager.setAdapter(mPlansAdapter);
        pager.setClipChildren(false);
        pager.setClipToPadding(false);
        // Keeps 6 pages on each side built on tablets and 4 otherwise. With clipping turned off,
        // cards beside the current one can be drawn.
        pager.setOffscreenPageLimit(MyApplication.isTablet()?6:4);
        // The pager's first child, when it exists, has its over-scroll effect turned off.
        View recyclerView = pager.getChildAt(0);
        if(recyclerView != null){
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        tabLayout.setupWithViewPager(pager);

        // upsellType is 0 when missing, and PAGE_SELECTED restores the page stored by
        // onPageSelected.
        Bundle extras = getArguments();
        if (extras != null) {
            this.autoSelectedPlan = extras.getInt("upsellType");
            extras.getInt("upsellType",0);
            currentItem = extras.getInt(PAGE_SELECTED,0);
        }

        // Added after currentItem is restored, so onPageSelected compares new positions against
        // the restored page.
        pager.addOnPageChangeListener(this);

        // A payment edition always reloads through init and then clears the flag. Otherwise a
        // saved list is filtered and shown directly, and init runs only when there is no saved
        // list.
        if(UpsellChooserModel.Cache.getInstance().isPaymentEdition){
            mPresenter.init(autoSelectedPlan);
            UpsellChooserModel.Cache.getInstance().isPaymentEdition = false;
        }else {
            if(listProducts == null) {
                mPresenter.init(autoSelectedPlan);
            }else {
                ArrayList<ProductUpsell> filterListGroup = mPresenter.filterList(listProducts);
                mPlansAdapter.setValues(filterListGroup);
            }
        }


    }

    @Override
    public void openURL(String onMoreInformationClick) {
        // Opens the link in whichever app handles ACTION_VIEW.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
        activityIntent.setData(Uri.parse(onMoreInformationClick));
        startActivity(activityIntent);
    }

    @Override
    public void redirectAddressFragment(ProductUpsell productUpsell) {
        if (upsellCallback != null) {
            // Each redirect passes a screen code and a bundle made from the chosen product.
            upsellCallback.changeFragment(11, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
        }
    }

    @Override
    public void redirectPaymentFragment(ProductUpsell productUpsell) {
        upsellCallback.changeFragment(16, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
    }

    @Override
    public void redirectProfileFragment(ProductUpsell productUpsell) {
        if (upsellCallback != null) {
            upsellCallback.changeFragment(10, UpsellNavigationUtils.getBundleProductUpsell(productUpsell));
        }
    }

    @Override
    public void showAlertDialog(int type, @Nullable HomeAbstractDialogFragment.ButtonListener listener) {
        // If showDialogFragment returns null, nothing is configured. The listener is set only when
        // one is given.
        GenericActionDialogFragment dialog = showDialogFragment(GenericActionDialogFragment.TAG, GenericActionDialogFragment.class);
        if(dialog != null) {
            dialog.setType(type);
            if (listener != null) dialog.setButtonListener(listener);
        }
    }

    @Override
    public void showAlertLocationPermission() {
        // A new dialog is created on each call. The attach listener is registered only once, and
        // it binds this fragment as the listener of every PermissionDialogFragment attached to the
        // child manager, including one restored after recreation.
        permissionDialogFragment = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.ADDRESS);
        if (permissionAttachListener == null) {
            permissionAttachListener = (fragmentManager, fragment) -> {
                if (fragment instanceof PermissionDialogFragment) {
                    permissionDialogFragment = (PermissionDialogFragment) fragment;
                    permissionDialogFragment.setListener(this);
                }
            };
            getChildFragmentManager().addFragmentOnAttachListener(permissionAttachListener);
        }
        // Not cancelable, so the user has to accept or reject.
        permissionDialogFragment.setCancelable(false);
        permissionDialogFragment.show(getChildFragmentManager(), PermissionDialogFragment.getTAG());
    }

    @Override
    public void showCancelPlanDialog(int type, String date) {
        CancelPlanDialogFragment dialog = showDialogFragment(CancelPlanDialogFragment.TAG, CancelPlanDialogFragment.class);
        if(dialog != null) {
            dialog.setType(type);
            dialog.setDate(date);
            // Confirming in the dialog passes the cancellation on to the presenter.
            dialog.setButtonListener(() -> mPresenter.onConfirmCancelSubscription());
        }
    }

    @Override
    public void showCompareView(@NonNull ProductUpsell selectedProduct) {
        if (upsellCallback != null) {
            upsellCallback.changeFragment(15, UpsellNavigationUtils.getBundleProductUpsell(selectedProduct));
        }
    }

    @Override
    public void showDialogItunes() {
        // Alert type 0 with no button listener.
        showAlertDialog(0,null);
    }

    @Override
    public void showProducts(List<ProductUpsell> productList, ArrayList<ProductUpsell> filterListGroup) {
        // The full list is kept for saving, while the adapter shows the filtered group. A stored
        // page wins over the preselected one: with currentItem 0 the adapter's preselected
        // position is used, and with currentItem 3 the pager opens page 3.
        this.listProducts = (ArrayList<ProductUpsell>) productList;
        mPlansAdapter.setValues(filterListGroup);
        int selectedPosition = currentItem == 0 ? mPlansAdapter.getPositionItemPreSelect() : currentItem;
        pager.setCurrentItem(selectedPosition);
    }

    @Override
    public void showProductsWithPaymentMethod(List<ProductUpsell> productList) {
        this.listProducts = (ArrayList<ProductUpsell>) productList;
        // A new adapter is set, so the pager rebuilds all its pages from the given list without
        // filtering.
        mPlansAdapter = new CardPlanAdapter(this.mPresenter);
        mPlansAdapter.setValues(productList);
        pager.setAdapter(mPlansAdapter);
    }
}
