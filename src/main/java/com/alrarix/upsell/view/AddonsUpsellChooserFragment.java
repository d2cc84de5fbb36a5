/*
 * Shows upsell plans as cards in a ViewPager split across two tabs, and routes the presenter's
 * requests to dialogs, other activities and the host activity's UpsellCallback. onCreate builds
 * the presenter and its model from the arguments. onViewCreated adds the tabs and calls
 * initializePager, which either asks the presenter to load products (answered through
 * showProducts) or filters the already-held list for the chosen tab. The unfiltered list is kept
 * in listProducts and saved to the instance-state bundle, so a recreated fragment filters the
 * restored list instead of loading again. The host activity must implement UpsellCallback, or
 * attaching throws.
 */
package com.alrarix.upsell.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.adapters.AddonsCardPlanAdapter;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.fragments.GenericActionDialogFragment;
import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.fragments.UpsellCompareFragment;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.interfaces.mvp.AddOnHomeMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.PaymentVO;
import com.alrarix.register_number.view.AddPaymentMethodActivity;
import com.alrarix.upsell.contract.AddonsUpsellChooserMVP;
import com.alrarix.upsell.model.AddonsUpsellChooserModel;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.presenter.AddonsUpsellChooserPresenter;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.alrarix.utils.MemCacheHelper;
import com.google.android.material.tabs.TabLayout;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.dialogs.DialogAddonsSignatureTutorial;
import com.draralor.imk.customviews.dialogs.DialogStartTutorial;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.utils.CustomTabLayout;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddonsUpsellChooserFragment extends AbstractFragment
    implements AddonsUpsellChooserMVP.View, ViewPager.OnPageChangeListener {

  /**
   * Request code for AddPaymentMethodActivity; onActivityResult only acts on results carrying it.
   */
  public static final int REQUEST_CODE = 1;
  private static final String TAG = UpsellCompareFragment.class.getSimpleName();
  /**
   * Plan id read from the "upsellType" argument; initializePager passes it to the presenter's init
   * and uses it to pick the page to open on.
   */
  private int autoSelectedPlan;
  private UpsellCallback upsellCallback;
  private AddonsUpsellChooserMVP.Presenter mPresenter;
  private AddonsCardPlanAdapter mPlansAdapter;
  private ApaMetadata mData;
  /**
   * Last selected pager page. A value of 0 is treated as "no choice" and replaced by the adapter's
   * pre-selected position.
   */
  private int currentItem = 0;
  /**
   * Full unfiltered product list from the presenter or the saved state. While it is null,
   * initializePager asks the presenter to load instead of filtering.
   */
  private ArrayList<ProductUpsell> listProducts;
  private CustomTabLayout customTabLayout;
  private TabLayout tabLayout;
  /**
   * Tab index reported to the presenter through getCurrentTab.
   */
  private int positionTab;
  private ViewPager pager;
  /**
   * Permission dialog last shown or reattached, kept so onSaveInstanceState can dismiss it.
   */
  private PermissionDialogFragment permissionDialogFragment;
  private FragmentOnAttachListener permissionAttachListener;
  private final String PAGE_SELECTED = "PAGE_SELECTED";

  /**
   * Tab indices: getPages adds the tabs in this order, so a tab's position equals its constant.
   */
  @Retention(RetentionPolicy.CLASS)
  public @interface Pages {
    int MY_PLAN_MUSIC = 0;
    int MY_PLAN_SERVICE = 1;
  }

  public AddonsUpsellChooserFragment() {
  }

  /**
   * Adds the music tab first and the services tab second, with titles read from metadata keys, so
   * tab positions match the Pages values.
   */
  private List<Integer> getPages() {
    final List<Integer> items = new ArrayList<>();
    items.add(Pages.MY_PLAN_MUSIC);
    customTabLayout.addCustomTab(mData.getString("claro_musica"));
    items.add(Pages.MY_PLAN_SERVICE);
    customTabLayout.addCustomTab(mData.getString("services"));
    customTabLayout.setTabMode(TabLayout.MODE_FIXED);
    customTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    return items;
  }

  private void initializePager() {
    initializePager(Pages.MY_PLAN_MUSIC);
  }

  /**
   * Clears the root group, inflates the layout into it and reruns onViewCreated with no saved
   * state, so tabs, adapter and pager are bound again to the fresh views.
   */
  private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
    viewGroup.removeAllViewsInLayout();
    View subview = inflater.inflate(R.layout.view_upsell_choose_plan, viewGroup);
    onViewCreated(subview, null);
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    if (activity instanceof UpsellCallback) {
      upsellCallback = (UpsellCallback) activity;
    } else {
      throw new ClassCastException(
          activity.getClass().getSimpleName()
              + " must implement "
              + UpsellCallback.class.getSimpleName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneralLog.d(TAG, "onCreate");
    // The presenter must exist before onViewCreated, because the adapter is built with it there.
    mPresenter =
        new AddonsUpsellChooserPresenter(
            this, new AddonsUpsellChooserModel(getContext(), getArguments()));
    mData = ApaManager.getInstance().getMetadata();
    // A restored list makes initializePager filter it rather than call the presenter's init.
    if (savedInstanceState != null) {
      this.listProducts = savedInstanceState.getParcelableArrayList("listProducts");
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    GeneralLog.d(TAG, "onCreateView");
    GeneralLog.d(TAG, "savedInstanceState:" + savedInstanceState);
    if (savedInstanceState != null) {
      this.listProducts = savedInstanceState.getParcelableArrayList("listProducts");
    }
    return inflater.inflate(R.layout.view_upsell_choose_plan, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    GeneralLog.d(TAG, "onViewCreated");
    GeneralLog.d(TAG, "savedInstanceState:" + savedInstanceState);
    pager = view.findViewById(R.id.recycler_plan);
    if (savedInstanceState != null) {
      this.listProducts = savedInstanceState.getParcelableArrayList("listProducts");
    }
    // Only when the "new_mobile_data" cache flag is set and a list exists: payment options with id
    // 1 are marked default and given the cached "mobile_data" account. Deleting the flag makes
    // this apply once.
    if (MemCacheHelper.getInstance()
        .getMemCache("new_mobile_data", false)
        && listProducts != null) {
      replaceProducts(listProducts);
      MemCacheHelper.getInstance().deleteFromCache("new_mobile_data");
    }
    customTabLayout = view.findViewById(R.id.tabs);
    getPages();
    // On each tab selection, the listener records the tab and resets currentItem to 0, so the
    // pager jumps to the adapter's pre-selected card. It then rebuilds the pager content filtered
    // for that tab.
    customTabLayout.addCustomOnTabSelectedListener(
        new CustomTabLayout.CustomOnTabSelectedListener() {
          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            setTabSelected(tab.getPosition());
            currentItem = 0;
            int item = currentItem == 0 ? mPlansAdapter.getPositionItemPreSelect() : currentItem;
            pager.setCurrentItem(item);

            positionTab = tab.getPosition();
            AddonsUpsellChooserFragment.this.getArguments().getInt("PAGE_SELECTED", tab.getPosition());
            initializePager(tab.getPosition());
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {}

          @Override
          public void onTabReselected(TabLayout.Tab tab) {}
        });
    tabLayout = view.findViewById(R.id.into_tab_layout);
    // Created after the tabs and before initializePager, which sets the adapter on the pager.
    mPlansAdapter = new AddonsCardPlanAdapter(mPresenter);
    initializePager();
  }

  private void setTabSelected(int position) {
    this.positionTab = position;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelableArrayList("listProducts", listProducts);
    if (permissionDialogFragment != null) {
      permissionDialogFragment.dismissAllowingStateLoss();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mPresenter.onDestroy();
  }

  @Override
  public void initializePager(int tab) {
    pager.setClipChildren(false);
    pager.setClipToPadding(false);
    pager.setOffscreenPageLimit(MyApplication.isTablet() ? 6 : 4);

    View view = pager.getChildAt(0);
    if (view != null) {
      view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // Binds the indicator tab layout to the pager's pages.
    tabLayout.setupWithViewPager(pager);
    Bundle arguments = getArguments();
    // Arguments are reread on every call, so values written by redirectPaymentFragment or
    // onPageSelected take effect here.
    if (arguments != null) {
      autoSelectedPlan = arguments.getInt("upsellType");
      currentItem = arguments.getInt(PAGE_SELECTED, 0);
    }

    pager.addOnPageChangeListener(this);
    // First load: the presenter fetches products and is expected to call showProducts back.
    if (listProducts == null) {
      mPresenter.init(autoSelectedPlan);
      pager.setAdapter(mPlansAdapter);
    } else {
      // Keeps products from the presenter's filterList whose category id validaTab accepts for
      // this tab. position is the filtered index of the product whose id equals autoSelectedPlan,
      // the last match winning and 0 by default. Example: kept [id 5, id 9] with autoSelectedPlan
      // 9 gives position 1.
      final ArrayList<ProductUpsell> filterServices = new ArrayList<>();
      ArrayList<ProductUpsell> listauxprod = mPresenter.filterList(listProducts);
      int position = 0;
      for (int i = 0; i < listauxprod.size(); i++) {
        final Boolean filterTab = validaTab(tab, listauxprod.get(i).getCategoryId());
        if (filterTab) {
          filterServices.add(listauxprod.get(i));
          if (listauxprod.get(i).getId() == autoSelectedPlan) {
            position = filterServices.size() - 1;
          }
        }
      }
      mPlansAdapter.setValues(filterServices);
      pager.setAdapter(mPlansAdapter);
      int finalPosition = position;
      // The page change is posted to the current thread's looper, so it runs after this call
      // returns and the adapter is set.
      Handler handler = new Handler();
      handler.post(() -> pager.setCurrentItem(finalPosition));
    }
  }

  @Override
  public void showProducts(List<ProductUpsell> listProducts, int planSelected) {
    // The cast needs an ArrayList instance; any other List type throws ClassCastException.
    this.listProducts = (ArrayList<ProductUpsell>) listProducts;
    Integer position = null;
    final ArrayList<ProductUpsell> filterServices = new ArrayList<>();
    ArrayList<ProductUpsell> listauxprod = mPresenter.filterList(this.listProducts);
    for (int i = 0; i < listauxprod.size(); i++) {
      final Boolean filterTab = validaTab(Pages.MY_PLAN_MUSIC, listauxprod.get(i).getCategoryId());
      if (filterTab) {
        filterServices.add(listauxprod.get(i));
        if (listauxprod.get(i).getId() == planSelected) {
          position = filterServices.size() - 1;
        }
      }
    }
    mPlansAdapter.setValues(filterServices);
    // No card matched planSelected: reuse currentItem, or the adapter's pre-selected position when
    // currentItem is 0. Example: no match, currentItem 3 gives page 3; currentItem 0 uses the
    // adapter's choice.
    if (position == null) {
      position = currentItem;
      if (currentItem == 0) {
        position = mPlansAdapter.getPositionItemPreSelect();
      }
    }
    this.setPlan(planSelected);
    pager.setCurrentItem(position.intValue());
  }

  /**
   * Ids in the services list select the services tab. Every other id, including unknown ones,
   * selects the music tab.
   */
  private void setPlan(int planSelected) {

    Boolean filtertServices = validaTab(Pages.MY_PLAN_SERVICE, planSelected);

    if (filtertServices) {
      customTabLayout.select(Pages.MY_PLAN_SERVICE);
    } else {
      customTabLayout.select(Pages.MY_PLAN_MUSIC);
    }
  }

  // Tells whether a plan id belongs to the music tab or, for any other tab, to the services tab
  private Boolean validaTab(int tab, int planSelected) {
    // filter starts false, so an id in neither list is rejected for both tabs and its product
    // appears in no tab.
    Boolean filter = false;
    if (tab == Pages.MY_PLAN_MUSIC) {
      if (0 == planSelected
          || 38 == planSelected
          || 39 == planSelected
          || 64 == planSelected
          || -1 == planSelected) {
        filter = true;
      }
    } else {
      if (67 == planSelected
          || 65 == planSelected
          || 68 == planSelected
          || 66 == planSelected
          || -2 == planSelected) {
        filter = true;
      }
    }
    return filter;
  }

  @Override
  public void showAlertDialog(int type, @Nullable HomeAbstractDialogFragment.ButtonListener buttonListener) {
    GenericActionDialogFragment fragment = showDialogFragment(GenericActionDialogFragment.TAG, GenericActionDialogFragment.class);
    if (fragment != null) {
      fragment.setType(type);
      if (buttonListener != null) {
        fragment.setButtonListener(buttonListener);
      }
    }
  }

  @Override
  public void showCompareView(@NonNull ProductUpsell product) {

    if (upsellCallback != null) {
      upsellCallback.changeFragment(
          15,
          UpsellNavigationUtils.getBundleProductUpsell(product));
    }
  }

  @Override
  public void showCancelPlanDialog(ProductUpsell product, String textAcc) {
    int id = product.getId();
    DialogAddonsSignatureTutorial.Companion.setImgAddons("");
    DialogAddonsSignatureTutorial.Companion.setTxtHeader(ApaManager.getInstance().getMetadata().getString("plan_" + id + "_alert_cancel_title"));
    DialogAddonsSignatureTutorial.Companion.setTxtContent1(ApaManager.getInstance().getMetadata().getString("plan_" + id + "_alert_cancel_description"));
    DialogAddonsSignatureTutorial.Companion.setTxtBtnRight("mantener mi suscripción".toUpperCase(Locale.ROOT));
    DialogAddonsSignatureTutorial.Companion.setTxtBtnLeft("cancelar mi suscripción".toUpperCase(Locale.ROOT));
    AddOnHomeMVP.View.OnClickListener listener = () -> mPresenter.onConfirmCancelSubscription(product);
    DialogAddonsSignatureTutorial.Companion.setCallbackBtnRigth(null);
    DialogAddonsSignatureTutorial.Companion.setCallbackBtnLeft(listener);
    showDialogFragment(DialogStartTutorial.TAG, DialogAddonsSignatureTutorial.class);
  }

  @Override
  public void showDialogSuccessOrError(String message, String title, String txtbuttonClose, String txtbuttonRetry, AddOnHomeMVP.View.OnClickListener referencia) {

    DialogAddonsSignatureTutorial.Companion.setImgAddons("");
    DialogAddonsSignatureTutorial.Companion.setTxtHeader(ApaManager.getInstance().getMetadata().getString(title, title));
    DialogAddonsSignatureTutorial.Companion.setTxtContent1(ApaManager.getInstance().getMetadata().getString(message, message));
    DialogAddonsSignatureTutorial.Companion.setTxtBtnRight(ApaManager.getInstance().getMetadata().getString(txtbuttonRetry, txtbuttonRetry));
    DialogAddonsSignatureTutorial.Companion.setTxtBtnLeft(ApaManager.getInstance().getMetadata().getString(txtbuttonClose, txtbuttonClose));

    DialogAddonsSignatureTutorial.Companion.setCallbackBtnRigth(referencia);
    DialogAddonsSignatureTutorial.Companion.setCallbackBtnLeft(null);
    showDialogFragment(DialogStartTutorial.TAG, DialogAddonsSignatureTutorial.class);
  }

  @Override
  public void onAddPayment(PaymentVO payment) {
    Intent intent = new Intent(getContext(), AddPaymentMethodActivity.class);
    intent.putExtra("PAYMENT_METHOD", payment);
    startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      if (requestCode == REQUEST_CODE && resultCode == 2) {
        PaymentVO payment =
            data.getParcelableExtra(
                "PAYMENT_METHOD");
        if (payment != null) {
          if (payment.isActionNeeded()
              && ("PROVISION".equals(payment.getActionType()))) {
            upsellCallback.changeFragment(0);
          } else {
            mPresenter.sendAnalyticAddPayment(payment);
            mPresenter.onAddPayment(payment, this.listProducts);
          }
        }
      }
    } catch (Exception e) {
      Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public int getCurrentTab() {
    // Set by setTabSelected and the tab listener, not by page swipes.
    return this.positionTab;
  }

  @Override
  public void showDialogItunes() {
    // Dialog type 0 with no button listener.
    showAlertDialog(0, null);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    try {
      getParentFragmentManager().beginTransaction()
          .detach(this)
          .attach(this)
          .commitNowAllowingStateLoss();
      LayoutInflater inflater = LayoutInflater.from(getActivity());
      View rooView = getView();
      if (rooView instanceof ViewGroup) {
        populateViewForOrientation(inflater, (ViewGroup) rooView);
      }
    } catch (IllegalStateException e) {
    }
  }

  @Override
  public void redirectPaymentFragment(ProductUpsell product) {
    // Payment method
    Bundle arguments = this.getArguments();
    arguments.putInt("upsellType", product.getId());
    upsellCallback.changeFragment(
        16,
        UpsellNavigationUtils.getBundleProductUpsell(product));
  }

  @Override
  public void redirectAddressFragment(ProductUpsell product) {
    if (upsellCallback != null) {
      upsellCallback.changeFragment(
          11,
          UpsellNavigationUtils.getBundleProductUpsell(product));
    }
  }

  @Override
  public void redirectProfileFragment(ProductUpsell product) {
    if (upsellCallback != null) {
      upsellCallback.changeFragment(
          10,
          UpsellNavigationUtils.getBundleProductUpsell(product));
    }
  }

  @Override
  public void openURL(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (upsellCallback != null) {
      upsellCallback.setTxtTitle(mPresenter.getApaText("our_plans"));
      upsellCallback.showBackToolbar(true);
      upsellCallback.showUserImage(false);
    }
  }

  /**
   * Changes the product objects in place; products with an empty payment list are skipped.
   */
  private void replaceProducts(ArrayList<ProductUpsell> listProducts) {
    for (ProductUpsell product : listProducts) {
      if (!Util.isEmpty(product.getPaymentAvailableList())) {
        for (PaymentUpsell payment : product.getPaymentAvailableList()) {
          if (payment.getId() == 1) {
            payment.setDefault(true);
            payment.setAccount(MemCacheHelper.getInstance().getMemCache("mobile_data"));
          }
        }
      }
    }
  }

  @Override
  public void onRejectClick(@NonNull DialogFragment dialog) {
    dialog.dismiss();
  }

  @Override
  public void onAcceptClick(@NonNull DialogFragment dialog) {
    // Acceptance is saved to disk before the presenter continues the address flow.
    PersistentDataDiskUtility.getInstance().saveUserAcceptAddressPermission(context);
    dialog.dismiss();
    mPresenter.continueAfterGrantAddressPermission();
  }

  @Override
  public void showAlertLocationPermission() {
    permissionDialogFragment = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.ADDRESS);
    // Binds this fragment as the listener of any PermissionDialogFragment the child manager
    // attaches, including one the system recreates. The attach listener is added once.
    if (permissionAttachListener == null) {
      // The listener also runs for a dialog the child manager recreates after a restore, so that
      // dialog gets this fragment as its listener again.
      permissionAttachListener = (fragmentManager, fragment) -> {
        if (fragment instanceof PermissionDialogFragment) {
          permissionDialogFragment = (PermissionDialogFragment) fragment;
          permissionDialogFragment.setListener(this);
        }
      };
      getChildFragmentManager().addFragmentOnAttachListener(permissionAttachListener);
    }
    permissionDialogFragment.setCancelable(false);
    permissionDialogFragment.show(getChildFragmentManager(), PermissionDialogFragment.getTAG());
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (position == currentItem) {
      return;
    }
    currentItem = position;
    Bundle arguments = this.getArguments();
    if (arguments == null) {
      arguments = new Bundle();
    }
    arguments.putInt("PAGE_SELECTED", position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void hasPreviousSubscription() {
    if (upsellCallback != null) {
      upsellCallback.hasPreviousSubscription();
    }
  }

  @Override
  public void finish() {
    if (upsellCallback != null) {
      upsellCallback.finish();
    }
  }
}
