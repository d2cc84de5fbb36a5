/*
 * Shows VIP users in a grid and sends taps to the presenter, which decides where to navigate. The
 * presenter is built in onCreate and started through init in onViewCreated, and it delivers its
 * list through setVipUsers into the adapter. Item taps and the profile toolbar action both reach
 * the presenter. The presenter then calls back the search or social screen methods, which switch
 * the host activity to another ResponsiveUIState through uiCallback. The scroll position is
 * restored through the base class, using the list returned by getRecyclerView.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.interfaces.mvp.VipZoneMVP;
import com.alrarix.models.SectionTag;
import com.alrarix.models.VipUser;
import com.alrarix.mvp.models.VipZoneModel;
import com.alrarix.presenter.VipZonePresenter;
import com.alrarix.ui.OnItemClickListener;
import com.alrarix.ui.adapter.VipZoneAdapter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.services.UtilsLayout;

import java.util.List;

public class VipZoneFragment extends RecoverStateRecyclerViewFragment implements VipZoneMVP.View, OnItemClickListener, View.OnClickListener {

	private RecyclerView recyclerView;
	private VipZoneAdapter vipZoneAdapter;
	private VipZoneMVP.Presenter<VipZoneModel> presenter;


	/**
	 * The mobile and tablet variants both open the search state with no bundle.
	 */
	@Override
	public void changeSearchScreenMobile() {
		uiCallback.alteraEstadoEExecuta(ResponsiveUIState.SEARCH.setBundle(null));
	}

	@Override
	public void changeSearchScreenTablet() {
		uiCallback.alteraEstadoEExecuta(ResponsiveUIState.SEARCH.setBundle(null));
	}

	/**
	 * The presenter supplies the bundle that the other user's profile state receives.
	 */
	@Override
	public void changeSocialScreen(Bundle bundle) {
		uiCallback.alteraEstadoEExecuta(ResponsiveUIState.USER_OTHER_PROFILE.setBundle(bundle));
	}

	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a ResponsiveUIActivity host is accepted, and uiCallback is taken from getActivity.
		if (!(activity instanceof ResponsiveUIActivity)) {
			throw new ClassCastException((getActivity().getClass().getSimpleName()) + " must implement " + ResponsiveUICallback.class.getSimpleName());
		}

		uiCallback = (ResponsiveUIActivity) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new VipZonePresenter(this);
		presenter.setModel(new VipZoneModel(getContext()));
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent and kept in rootView, which onViewCreated reads
		// instead of its view argument.
		rootView = inflater.inflate(R.layout.vipzone, null);

		return rootView;
	}

	@Override
	public void onItemClick(int position) {
		// The position indexes the adapter's current items, and the presenter receives the VipUser
		// at that index.
		presenter.onItemSelected(vipZoneAdapter.getItem(position));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The profile action is routed to the presenter's search handler, and any other item
			// falls through to the default handling.
			case R.id.action_profile:
				presenter.clickOnSearchIcon();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-shows back navigation on every resume, when a host callback is set.
		if(uiCallback != null)
			uiCallback.showBackNavigation(true);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = rootView.findViewById(R.id.recycler_vip_zone);
		vipZoneAdapter = new VipZoneAdapter(getActivity(), this, SectionTag.VIP_ZONE.getSection());
		// The span count is computed from the activity by UtilsLayout.spandGrid.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), UtilsLayout.spandGrid(getActivity()));
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(vipZoneAdapter);

		// Called after recyclerView is assigned, so getRecyclerView returns the bound list.
		restoreLastPositionRecyclerview();
		if (uiCallback != null) {
			uiCallback.showToolbarIcons();
		}

		// init runs last, after the adapter exists, because setVipUsers writes into
		// vipZoneAdapter.
		presenter.init();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void setVipUsers(List<VipUser> list) {
		vipZoneAdapter.setItems(list);
	}
}
