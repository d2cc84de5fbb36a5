/*
 * Shows a settings screen as the passive view of a presenter, which is built in onCreate with a
 * model. onViewCreated looks up each title and check box pair, runs presenter.init(), and then
 * attaches the presenter's change listeners. The presenter drives the screen back through the set
 * methods, which tick boxes, and the show methods, which hide or show a title together with its
 * box. The privacy box is the one whose listener the presenter hands in through setPrivacyListener
 * instead of it being attached here.
 */
package com.alrarix.setting.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.components.ConfigCheckBoxButton;
import com.alrarix.components.ConfigTitle;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.ProfileMenuCallback;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.setting.contract.SettingsMVP;
import com.alrarix.setting.model.SettingsModel;
import com.alrarix.setting.presenter.SettingsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

public class SettingsFragment extends AbstractFragment implements SettingsMVP.View {

	private SettingsMVP.Presenter presenter;

	private ConfigTitle CTPrivacy;
	private ConfigTitle CTQuality;
	private ConfigTitle CTCanDrawOverlays;
	private ConfigTitle CTCrossfade;
	private ConfigTitle CTAutoplay;

	private ConfigCheckBoxButton CBWifiListen;
	private ConfigCheckBoxButton CBWifiDownload;
	private ConfigCheckBoxButton CBPrivacy;
	private ConfigCheckBoxButton CBQuality;
	private ConfigCheckBoxButton CBAutoplay;
	private ConfigCheckBoxButton CBCanDrawOverlays;
	private ConfigCheckBoxButton CBCrossfade;

	public SettingsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is created before any view exists, so every view field is still null at
		// this point.
		presenter = new SettingsPresenter(this, new SettingsModel(this.context));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.config_layout, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The toolbar is only reset when the host callback is a ProfileMenuActivity; other hosts
		// are left untouched.
		if (profileMenuCallback instanceof ProfileMenuActivity) {
			profileMenuCallback.resetToolbar();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (profileMenuCallback instanceof ProfileMenuActivity) {
			// onResume runs after onViewCreated in the fragment lifecycle, so the check box fields
			// used below are already assigned.
			profileMenuCallback.setupToolbar(presenter.getToolbarTitle());
		}

		// The listener is detached while the overlay permission state is refreshed, so reflecting
		// the system state on the box is not handled as a user change; it is then attached again.
		CBCanDrawOverlays.setCheckedBoxListener(null);
		presenter.updateCanDrawOverlaysStatus();
		CBCanDrawOverlays.setCheckedBoxListener(presenter.clickCanDrawOverlays());
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		CBWifiListen = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_wifi_listen);
		CBWifiDownload = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_wifi_download);

		CTPrivacy = (ConfigTitle) view.findViewById(R.id.config_title_privacity);
		CBPrivacy = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_privacity);

		CTQuality = (ConfigTitle) view.findViewById(R.id.config_title_quality);
		CBQuality = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_quality);

		CTCrossfade = (ConfigTitle) view.findViewById(R.id.config_title_crossfade);
		CBCrossfade = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_crossfade);

		CTCanDrawOverlays = (ConfigTitle) view.findViewById(R.id.config_title_draw_bubble);
		CBCanDrawOverlays = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_draw_bubble);

		CTAutoplay = (ConfigTitle) view.findViewById(R.id.config_title_autoplay);
		CBAutoplay = (ConfigCheckBoxButton) view.findViewById(R.id.config_radio_autoplay);

		// init runs before any presenter listener is attached, so boxes it sets during start-up
		// don't reach those listeners.
		presenter.init();

		this.CBWifiListen.setCheckedBoxListener(presenter.clickWIFIListen());
		this.CBWifiDownload.setCheckedBoxListener(presenter.clickWIFIDownload());
		this.CBQuality.setCheckedBoxListener(presenter.clickQuality());
		this.CBCrossfade.setCheckedBoxListener(presenter.clickCrossfade());
		this.CBCanDrawOverlays.setCheckedBoxListener(presenter.clickCanDrawOverlays());
		this.CBAutoplay.setCheckedBoxListener(presenter.clickAutoplay());
	}

	@Override
	public void openOverlayPermission() {
		// The no-argument Handler uses the looper of the calling thread, and post defers starting
		// the system screen to a later pass of that loop.
		Handler handler = new Handler();
		handler.post(() -> {
			// The package URI makes the system overlay permission screen open on this app's own
			// entry.
			Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getActivity().getPackageName()));
			startActivity(intent);
		});
	}

	@Override
	public void setCanAutoplay(boolean enable) {
		this.CBAutoplay.setCheckBoxChecked(enable);
	}

	@Override
	public void setCanDrawOverlays(boolean canDrawOverlaysStatus) {
		this.CBCanDrawOverlays.setCheckBoxChecked(canDrawOverlaysStatus);
	}

	@Override
	public void setCrossfade(boolean crossfadeStatus) {
		this.CBCrossfade.setCheckBoxChecked(crossfadeStatus);
	}

	@Override
	public void setPrivacy(boolean isPublic) {
		this.CBPrivacy.setCheckBoxChecked(isPublic);
	}

	@Override
	public void setPrivacyListener(CompoundButton.OnCheckedChangeListener clickPrivacy) {
		this.CBPrivacy.setCheckedBoxListener(clickPrivacy);
	}

	@Override
	public void setQuality(boolean qualityStatus) {
		this.CBQuality.setCheckBoxChecked(qualityStatus);
	}

	@Override
	public void setWifiDownload(boolean wifiDownloadStatus) {
		this.CBWifiDownload.setCheckBoxChecked(wifiDownloadStatus);
	}

	/**
	 * Despite its name, this sets the checked state of the Wi-Fi listen box; it does not attach a
	 * listener.
	 */
	@Override
	public void setWifiListener(boolean wifiListenStatus) {
		this.CBWifiListen.setCheckBoxChecked(wifiListenStatus);
	}

	@Override
	public void showAutoplay(boolean show) {
		// GONE rather than INVISIBLE removes both the title and the box from the layout, so the
		// rows below close the gap.
		this.CTAutoplay.setVisibility(show ? View.VISIBLE : View.GONE);
		this.CBAutoplay.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showCanDrawOverlays(boolean show) {
		int visibilityStatus = show ? View.VISIBLE : View.GONE;

		this.CTCanDrawOverlays.setVisibility(visibilityStatus);
		this.CBCanDrawOverlays.setVisibility(visibilityStatus);
	}

	@Override
	public void showCrossfade(boolean show) {
		int visibilityStatus = show ? View.VISIBLE : View.GONE;

		this.CTCrossfade.setVisibility(visibilityStatus);
		this.CBCrossfade.setVisibility(visibilityStatus);
	}

	@Override
	public void showPrivacy(boolean show) {
		int visibilityStatus = show ? View.VISIBLE : View.GONE;

		this.CTPrivacy.setVisibility(visibilityStatus);
		this.CBPrivacy.setVisibility(visibilityStatus);
	}

	@Override
	public void showQuality(boolean show) {
		int visibilityStatus = show ? View.VISIBLE : View.GONE;

		this.CTQuality.setVisibility(visibilityStatus);
		this.CBQuality.setVisibility(visibilityStatus);
	}

	@Override
	public void showTickerAutoplay() {
		// The snackbar is shown only while the application holds a responsive UI activity
		// reference; it is anchored to this fragment's root view.
		if (MyApplication.getResponsiveUIActivityReference() != null) {
			int status = 5;
			int duration = 0;
			MyApplication.getResponsiveUIActivityReference().showSnackBar(this.getView(), status, duration);
		}
	}
}
