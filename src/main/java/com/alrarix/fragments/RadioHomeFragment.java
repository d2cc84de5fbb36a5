/*
 * Runs the radio home screen as the MVP view for RadioHomePresenter: a ViewPager of radio tabs,
 * plus country and city drop-down buttons that the presenter fills and reacts to. onCreate builds
 * the presenter, hands it its model and registers on the event bus. onViewCreated binds the filter
 * views and restores their saved labels. Each onResume asks the presenter to load content, and the
 * presenter calls back into methods such as loadMainRawComponents and enableCountriesButton.
 * Location permission is asked through a non-cancelable PermissionDialogFragment whose accept or
 * reject choice is saved to disk before the presenter continues. The no-stations dialog reports
 * back through onActivityResult under its own request code.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.viewpager.widget.ViewPager;

import com.alrarix.activities.BaseActivity;
import com.alrarix.adapters.RadiosHomeAdapter;
import com.alrarix.dialogs.StationsNotFoundDialog;
import com.alrarix.events.SelectedStationEvent;
import com.alrarix.interfaces.MenuPopupCallback;
import com.alrarix.interfaces.mvp.RadioHomeMVP;
import com.alrarix.models.Radio;
import com.alrarix.mvp.models.RadioHomeModel;
import com.alrarix.newrelic.InteractionsManager;
import com.alrarix.presenter.RadioHomePresenter;
import com.alrarix.user_data_permissions.PermissionAlertType;
import com.alrarix.user_data_permissions.PermissionDialogFragment;
import com.alrarix.utils.RadioUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.controller.ControllerUpsellMapping;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.utils.PagerSlidingTabStrip;
import com.draralor.imk.utils.PermissionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Instrumented
public class RadioHomeFragment extends RecoverStatePagerViewFragment implements RadioHomeMVP.View
  , RadiosHomeAdapter.UiCallback {
	public static final int FAVORITE_RADIO_DIALOG_CODE = 1231;
	public static final int STATIONS_NOT_FOUND_REQUEST_CODE = 9172;
	/**
	 * Bundle keys used by onSaveInstanceState and onViewCreated to restore the filter buttons'
	 * text and the city button's visibility.
	 */
	private final String CURRENT_COUNTRY_KEY = "currentCountryKey";
	private final String CURRENT_CITY_KEY = "currentCityKey";
	private final String CITY_BUTTON_VISIBILITY_KEY = "cityButtonVisibilityKey";
	private Button citiesPopUpButton;
	private Button countriesPopUpButton;
	private RadioHomeMVP.Presenter presenter;
	private MenuItem mMenuItemFilter;
	private View llFilterContainer;
	private ViewPager radiosPager;
	private PermissionDialogFragment permissionDialogFragment;
	private FragmentOnAttachListener permissionAttachListener;

	@Override
	public void enableCitiesButton(String citiesButtonLabel) {
		if (citiesPopUpButton != null) {
			citiesPopUpButton.setVisibility(View.VISIBLE);
			citiesPopUpButton.setEnabled(true);
			citiesPopUpButton.setText(citiesButtonLabel);
			citiesPopUpButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bt_dropdown_off, 0);
			// Setting the listener again replaces the earlier one, so repeated calls do not stack
			// handlers.
			citiesPopUpButton.setOnClickListener(view -> presenter.onCityButtonSelected());
		}
	}

	@Override
	public void enableCountriesButton(String currentCountryName) {
		if (countriesPopUpButton != null) {
			countriesPopUpButton.setText(currentCountryName);
			countriesPopUpButton.setOnClickListener(view -> presenter.onCountryButtonSelected());
		}
	}

	@Override
	public ViewPager getViewPager() {
		return radiosPager;
	}

	@Override
	public void loadMainRawComponents(int previousPagerIndex) {
		if (getView() != null) {
			radiosPager = getView().findViewById(R.id.pager_radios);
			radiosPager.setAdapter(new RadiosHomeAdapter(getChildFragmentManager(), getBundleArrayList(), this));
			// ViewPager keeps up to four pages on each side of the current one alive, so moving
			// between nearby tabs does not rebuild their fragments.
			radiosPager.setOffscreenPageLimit(4);
			radiosPager.setCurrentItem(previousPagerIndex);
			radiosPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Page changes that happen while the fragment is not visible do not reach the
					// presenter.
					if (isVisible()) {
						presenter.updateViewElementsByTabPosition(position);
					}
				}
			});
			PagerSlidingTabStrip pagerSlidingTabStrip = getView().findViewById(R.id.tabs_radios);
			pagerSlidingTabStrip.setViewPager(radiosPager);
			// Marks the restored tab in the strip to match the pager's setCurrentItem above.
			pagerSlidingTabStrip.updateActivateTab(previousPagerIndex);
		}
	}

	@Override
	public void onAcceptClick(@NonNull DialogFragment dialog) {
		// The acceptance is saved before the dialog is dismissed and the presenter is told, so the
		// presenter can rely on the stored choice.
		PersistentDataDiskUtility.getInstance().saveUserAcceptLocationPermission(getContext());
		dialog.dismiss();
		presenter.onAcceptClick();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == STATIONS_NOT_FOUND_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The dialog returns the chosen country under "currentCountryBundleKey". When the
				// result has no extras, an empty string is passed instead.
				presenter.updateRadiosAfterAlertDismissed(data.getExtras() != null ? data.getExtras().getString("currentCountryBundleKey") : "");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Starts timing the RadioScreen interaction, with PermissionRequired set to false.
		// requestPermission changes it to true only if its callback runs, and onDestroy cancels
		// the interaction.
		InteractionsManager.getInstance(activity).startInteraction(InteractionsManager.Interaction.RadioScreen);
		InteractionsManager.getInstance(getContext()).addInteractionAttribute(InteractionsManager.Interaction.RadioScreen, InteractionsManager.Attribute.PermissionRequired, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A value of -1 means no "pagerItem" argument was given. Any other value is stored
			// under "PagerPosition" in DiskUtility.
			int pagerItem = getArguments().getInt("pagerItem", -1);
			if (pagerItem != -1) {
				DiskUtility.getInstance().setValueDataStorage(context, "PagerPosition", pagerItem);
			}
		}
		ControllerUpsellMapping.getInstance().atScreenRadio(getActivity(), null);
		// The presenter is created first because the model's constructor takes the presenter. The
		// two are then linked through setModel.
		presenter = new RadioHomePresenter(this);
		presenter.setModel(new RadioHomeModel(getContext(), presenter));
		// Without this call, onCreateOptionsMenu is never invoked and mMenuItemFilter stays null.
		setHasOptionsMenu(true);
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.view_radio_filter_menu, menu);
		mMenuItemFilter = menu.findItem(R.id.radio_filter);
		// Runs only once the filter item exists, because setMenuItemTitles and
		// setMenuItemsConfiguration use mMenuItemFilter.
		presenter.restoreMenuItemsSettings();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pager_radios, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		InteractionsManager.getInstance(getContext()).cancelInteraction(InteractionsManager.Interaction.RadioScreen);
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * MAIN mode delivers on the main thread, and runs straight away when the poster is already on
	 * it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SelectedStationEvent event) {
		presenter.onRadioItemSelected(event.getEventOption(), event.getSelectedStation());
	}

	@Override
	public void onRejectClick(@NonNull DialogFragment dialog) {
		PersistentDataDiskUtility.getInstance().saveUserDenyLocationPermission(getContext());
		dialog.dismiss();
		// A refusal is saved, and then the presenter goes on with location handling through
		// continueLocation.
		presenter.continueLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the menu may not be inflated yet. In that case restoring is left to
		// onCreateOptionsMenu.
		if (mMenuItemFilter != null) {
			presenter.restoreMenuItemsSettings();
		}
		if (uiCallback != null) {
			uiCallback.showToolbarIcons();
		}
		// Called on every resume, so returning to the screen reloads its content through the
		// presenter.
		presenter.loadViewContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (permissionDialogFragment != null) {
			// The permission dialog is closed while state is being saved. Allowing state loss
			// avoids the exception a normal dismiss can raise at this point.
			permissionDialogFragment.dismissAllowingStateLoss();
		}
		if (citiesPopUpButton != null) {
			outState.putString(CURRENT_CITY_KEY, citiesPopUpButton.getText().toString());
			// Saved as the raw View visibility constant, which onViewCreated compares against
			// View.VISIBLE.
			outState.putInt(CITY_BUTTON_VISIBILITY_KEY, citiesPopUpButton.getVisibility());
		}
		if (countriesPopUpButton != null) {
			outState.putString(CURRENT_COUNTRY_KEY, countriesPopUpButton.getText().toString());
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		llFilterContainer = view.findViewById(R.id.filterContainer);
		citiesPopUpButton = view.findViewById(R.id.cityButton);
		countriesPopUpButton = view.findViewById(R.id.countryButton);
		// Restores only when both the country and city keys are present. For example, a saved
		// visibility of GONE restores just the country button, and the city button keeps its
		// layout default.
		if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_COUNTRY_KEY) && savedInstanceState.containsKey(CURRENT_CITY_KEY)) {
			presenter.setCurrentCountry(savedInstanceState.getString(CURRENT_COUNTRY_KEY));
			if (savedInstanceState.getInt(CITY_BUTTON_VISIBILITY_KEY) == View.VISIBLE) {
				enableCitiesButton(savedInstanceState.getString(CURRENT_CITY_KEY));
			}
			enableCountriesButton(savedInstanceState.getString(CURRENT_COUNTRY_KEY));
		}
	}

	@Override
	public void requestPermission(PermissionUtil.PermissionListener listener) {
		// Permission is requested only when the host is a BaseActivity. Under any other host,
		// nothing happens.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).requestPermissionIfNeeded(listener, () -> {
				InteractionsManager.getInstance(getContext()).addInteractionAttribute(InteractionsManager.Interaction.RadioScreen, InteractionsManager.Attribute.PermissionRequired, true);
			});
		}
	}

	@Override
	public void setMenuItemTitles(String filterMenuTitle) {
		mMenuItemFilter.setTitle(filterMenuTitle);
	}

	@Override
	public void setMenuItemsConfiguration(boolean isFilterContainerVisible) {
		// The filter menu item is always hidden. The flag only controls the inline filter
		// container.
		mMenuItemFilter.setVisible(false);
		llFilterContainer.setVisibility(isFilterContainerVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setToolBarTitle(String sectionTitle) {
		// The title is set only under ResponsiveUIActivity.
		if (getActivity() instanceof ResponsiveUIActivity) {
			setTitle(sectionTitle);
		}
	}

	@Override
	public void showAlertLocationPermission() {
		permissionDialogFragment = PermissionDialogFragment.Companion.newInstance(PermissionAlertType.LOCATION);
		if (permissionAttachListener == null) {
			// Registered once per fragment instance. It makes this fragment the listener of any
			// PermissionDialogFragment that attaches to the child manager, including the one shown
			// below, so onAcceptClick and onRejectClick get called.
			permissionAttachListener = (fragmentManager, fragment) -> {
				if (fragment instanceof PermissionDialogFragment) {
					permissionDialogFragment = (PermissionDialogFragment) fragment;
					permissionDialogFragment.setListener(RadioHomeFragment.this);
				}
			};
			getChildFragmentManager().addFragmentOnAttachListener(permissionAttachListener);
		}
		// Non-cancelable, so the user has to choose accept or reject.
		permissionDialogFragment.setCancelable(false);
		permissionDialogFragment.show(getChildFragmentManager(), PermissionDialogFragment.getTAG());
	}

	@Override
	public void showCityMenuPopup(String[] listItems, MenuPopupCallback callBack) {
		RadioUtils.showMenuPopup(citiesPopUpButton, listItems, callBack, getContext());
	}

	@Override
	public void showCountryMenuPopup(String[] listItems, MenuPopupCallback callBack) {
		RadioUtils.showMenuPopup(countriesPopUpButton, listItems, callBack, getContext());
	}

	@Override
	public void showNoStationsFoundAlert(String currentCountry) {
		if (getFragmentManager() != null) {
			DialogFragment alert = StationsNotFoundDialog.newInstance(currentCountry);
			// The target fragment and request code send the dialog's result back to
			// onActivityResult, where STATIONS_NOT_FOUND_REQUEST_CODE selects the update branch.
			alert.setTargetFragment(RadioHomeFragment.this, STATIONS_NOT_FOUND_REQUEST_CODE);
			alert.setCancelable(false);
			alert.show(getFragmentManager(), StationsNotFoundDialog.class.getSimpleName());
		}
	}

	@Override
	public void showSetFavoriteRadioDialog(String selectedStation) {
		// The presenter passes the station as JSON. Gson parses it into a Radio before the shared
		// more-options dialog opens.
		Radio radio = new Gson().fromJson(selectedStation, Radio.class);
		showMoreOptionsDialog(radio);
	}

	@Override
	public void updateCityButtonText(String currentCity) {
		citiesPopUpButton.setText(currentCity);
	}

	@Override
	public void updateCountryButtonText(String currentCountry) {
		countriesPopUpButton.setText(currentCountry);
	}

	@Override
	public void validateLocationPermission() {
		presenter.validateLocationPermission();
	}

}
