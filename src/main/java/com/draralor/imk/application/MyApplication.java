/*
 * Sets up the process at startup, starting logging, crash reporting, the image loader, the
 * Facebook SDK, the marketing cloud push SDK, a one-time install-referrer check and a process
 * lifecycle observer. It also holds process-wide static state (app context, last resumed activity,
 * visibility and session flags, cached helpers) that other classes read through static accessors.
 * The lifecycle observer links foreground and background changes to two jobs: going to the
 * background stops the rate-us timer and enqueues a ProgressWorker, and coming back cancels that
 * work and reschedules the timer. Deeplink methods read, check the expiry of, and clear a deeplink
 * kept in shared preferences, and updateCrashReportingKeys copies stored user, device and account
 * values into crash report attributes.
 */
package com.draralor.imk.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.alrarix.common.utils.ExceptionsHandler;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.events.RateUsEvent;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.playermanager.ProgressWorker;
import com.alrarix.playermanager.utils.Utils;
import com.alrarix.profile_menu.view.ProfileMenuActivity;
import com.alrarix.service.BubbleService;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.DeviceUtil;
import com.alrarix.utils.MemCacheHelper;
import com.alrarix.utils.rateus.RateUsHelper;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.salesforce.marketingcloud.MCLogListener;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig;
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel;
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.disk.AbstractsDisk;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.firebase.FirebaseMessagingService;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.sql.DataHelper;
import com.draralor.imk.utils.Util;

import dagger.hilt.android.HiltAndroidApp;
import unnamed.AppConfigurer;
import unnamed.RateUsHelperFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hilt_MyApplication is the base that Hilt generates for this annotation, and the class listens
 * for install-referrer callbacks itself so that checkUTMCampaign can pass this to startConnection.
 */
@HiltAndroidApp(Application.class)
@Instrumented
public class MyApplication extends Hilt_MyApplication implements InstallReferrerStateListener{

	/*static maintains it's state on configuration changes as well so
	setting it here helps keeping it's state where it's needed*/
    public static final String TAG = "ClaroMusica";
    /**
     * Key under which getLastUserId and setLastUserId keep the last user id, in the
     * PersistentDataDiskUtility store rather than in DiskUtility.
     */
    private static final String LAST_USER_ID_KEY = "last_user_id";

	public static boolean isOpenApp = true;

	public static boolean muestraLanding = true;
	private static boolean firstLogin;
	private static boolean landingLogin;
	public static boolean isEventUpsell = true;
	/**
	 * Filled by setAppContext in onCreate, so getAppContext returns null before that point;
	 * getContextLang, the pager-page helpers, getBubbleIntent and the last-user-id methods all
	 * read it.
	 */
	private static Context ctx;
	/**
	 * Optional context for localized lookups; getContextLang falls back to ctx while this is null.
	 */
	private static Context mContextLang;


	/**
	 * Kept in a static field, so the activity stays referenced for as long as the process lives
	 * unless a caller sets it back to null.
	 */
	private static ResponsiveUIActivity responsiveUIActivityReference;
	/**
	 * Starts true and activityResumed sets it to false; no method here sets it back to true.
	 */
	private static boolean isResponsiveUIDestroyed = true;
	private static boolean isSessionActive;

	/**
	 * activityClass holds the activity last passed to activityResumed and is not cleared on pause;
	 * activityVisible starts true and is changed only by activityResumed and activityPaused, which
	 * callers must invoke from their own lifecycle callbacks.
	 */
	private static Activity activityClass;
	private static boolean activityVisible = true;

	/**
	 * Built lazily by getBubbleIntent and kept so that stopBubbleService can stop the same intent
	 * that startBubbleService started.
	 */
	@Nullable
	private static Intent bubbleIntent;

	private static MemCacheHelper cacheHelper;
	private static ProfileMenuActivity profileMenuActivity;

	/**
	 * A non-null task means a rate-us alert is pending: initRateUsTimer will not schedule another,
	 * and stopRateUsTimer does nothing without it. Both methods are synchronized on this instance.
	 */
	private TimerTask rateUsTimerTask;
	private Timer rateUsTimer;
	/**
	 * Lives only between checkUTMCampaign's startConnection and onInstallReferrerSetupFinished,
	 * which ends the connection.
	 */
	private InstallReferrerClient referrerClient;

	/**
	 * Tells us if the current usage is on a tablet
	 */
	private static boolean isTablet;

	public static boolean showConnectionErrorDialogOnResume = false;
	public static boolean showReconnectDialogOnResume = false;

	@Override
	public void onCreate() {
		// super.onCreate runs first so the Hilt-generated base can inject dependencies before any
		// other startup code runs.
		super.onCreate();
		// Uncaught exceptions are logged to GeneralLog and then passed to any previously installed
		// default handler.
		Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, t) -> {
			GeneralLog.logException(t);
			if (previousHandler != null) {
				previousHandler.uncaughtException(thread, t);
			}
		});
		// The static context is set before logging and the background tasks start, because code
		// such as checkUTMCampaign reads getAppContext.
		setAppContext(getApplicationContext());
		GeneralLog.init();

		// Crash reporting is skipped under Robolectric, which isRoboUnitTest detects from the
		// build fingerprint.
		if (!isRoboUnitTest()) {
			BackgroundUtil.executeLongTaskInBackground(() -> initCrashReporting(getApplicationContext()));
		}

		// Image manager setup runs off the main thread, so onCreate does not wait for it.
		BackgroundUtil.executeLongTaskInBackground(() -> ImageManager.getInstance().init(getApplicationContext()));

		cacheHelper = MemCacheHelper.getInstance();
		// Comes from a boolean resource; getResponsiveClass uses it to choose the main activity
		// class.
		isTablet = getResources().getBoolean(R.bool.isTablet);

		// The client token is set before sdkInitialize, which reads it; activateApp is called only
		// after initialization.
		FacebookSdk.setClientToken(getString(R.string.app_id));
		FacebookSdk.sdkInitialize(getApplicationContext());
		FacebookSdk.setIsDebugEnabled(false);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
		AppEventsLogger.activateApp(this);

		// Runs in the background because it reads the first-run flag from disk and opens the
		// referrer connection.
		BackgroundUtil.executeLongTaskInBackground(this::checkUTMCampaign);
		AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();
		// Registered on the process lifecycle, so the observer fires when the whole app moves
		// between foreground and background, not for each activity.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

		// Initialize database
		DataHelper.getInstance().dtOpenConnection();
		DataHelper.getInstance().dtCloseConnection();

		// Runs only when isDebuggable returns true: SDK logs are routed to GeneralLog and the push
		// state is read from the SDK.
		if(isDebuggable()) {
			//SFMC
			SFMCSdk.Companion.setLogging(LogLevel.DEBUG, new LogListener.AndroidLogger());
			MarketingCloudSdk.setLogLevel(2);
			MarketingCloudSdk.setLogListener(new MCLogListener.AndroidLogListener() {
				@Override
				public void out(int level, @NonNull String tag, @NonNull String message, @Nullable Throwable t) {
					super.out(level, tag, message, t);
					GeneralLog.d("SFMCSdk", message);
				}
			});


			SFMCSdk.requestSdk(sfmcSdk -> {
				// A missing key in the state JSON throws JSONException, which ends the block and
				// is logged below.
				try {
					JSONObject sdkState = sfmcSdk.getSdkState();
					JSONObject push = (JSONObject) sdkState.get("PUSH");
					new StringBuilder().append("initConfig: ").append(push.get("initConfig"));
					new StringBuilder().append("initStatus: ").append(push.get("initStatus"));
					new StringBuilder().append("PushMessageManager: ").append(push.get("PushMessageManager") instanceof JSONObject ? JSONObjectInstrumentation.toString(((JSONObject) push.get("PushMessageManager")),2) : ((JSONObject) push.get("PushMessageManager")).toString(2) );
					new StringBuilder().append("RegistrationManager: ").append(push.get("RegistrationManager") instanceof JSONObject ? JSONObjectInstrumentation.toString(((JSONObject) push.get("RegistrationManager")), 2) : ((JSONObject) push.get("RegistrationManager")).toString(2));
					new StringBuilder().append("InAppMessageManager: ").append(push.get("InAppMessageManager") instanceof JSONObject ? JSONObjectInstrumentation.toString(((JSONObject) push.get("InAppMessageManager")), 2) : ((JSONObject) push.get("InAppMessageManager")).toString(2) );
					new StringBuilder().append("InApp Messages: ").append(((JSONObject) push.get("InAppMessageManager")).get("messages") instanceof JSONArray ? JSONArrayInstrumentation.toString((((JSONArray) ((JSONObject) push.get("InAppMessageManager")).get("messages"))), 2) : ((JSONArray) ((JSONObject) push.get("InAppMessageManager")).get("messages")).toString(2));
					new StringBuilder().append("InApp Events: ").append(push.get("Event") instanceof JSONObject ? JSONObjectInstrumentation.toString(((JSONObject) push.get("Event")), 2) : ((JSONObject) push.get("Event")).toString(2));
				} catch (JSONException e) {
					GeneralLog.e("SFMCSdk", "Error when try to put in log information " + e);
				}
			});

			SFMCSdk.requestSdk(sfmcsdk -> sfmcsdk.mp(pushModuleInterface -> {
				if (pushModuleInterface.getPushMessageManager().getPushToken() != null) {
					new StringBuilder().append("TOKEN").append(" = ").append(pushModuleInterface.getPushMessageManager().getPushToken());
				}
			}));
		}
		// Logged at error level whether or not debugging is on.
		GeneralLog.e("SFMCSdk", "App ID:"+ getString(R.string.salesforce_app_id));
		// The module config is built through AppConfigurer, which receives this application. The
		// callback only logs whether the status equals 1, and it returns null because the callback
		// type expects a return value.
		SFMCSdk.configure(this, SFMCSdkModuleConfig.build(new AppConfigurer(this)), (initializationStatus -> {
			GeneralLog.d("SFMCSdk", "initializationStatus: " + (initializationStatus.getStatus() == 1));
			return null;
		}));

		// Push is enabled through the SDK after configure has been called.
		SFMCSdk.requestSdk(sfmcsdk -> sfmcsdk.mp(pushModuleInterface -> pushModuleInterface.getPushMessageManager().enablePush()));

		// Logs a snapshot of the SDK state once the SDK is handed to the callback.
		getStateForSDK();

	}

	/**
	 * The Marketing Cloud push module's settings, given to the SDK's module configuration through
	 * AppConfigurer.
	 */
	public void configureSalesforceModules(SFMCSdkModuleConfig.Builder builder) {
			// Registration waits until a contact key is set. The notification customizer covers
			// two paths: a message without media gets a builder built right away, while a message
			// with media is sent later from the image-load callbacks.
			builder.setPushModuleConfig(MarketingCloudConfig.builder()
							.setApplicationId(getString(R.string.salesforce_app_id))
							.setAccessToken(getString(R.string.salesforce_token))
							.setMarketingCloudServerUrl(getString(R.string.salesforce_endpoint))
							.setAnalyticsEnabled(true)
							.setMid(getString(R.string.salesforce_mid))
							.setDelayRegistrationUntilContactKeyIsSet(true)
							.setPiAnalyticsEnabled(false)
							.setNotificationCustomizationOptions(NotificationCustomizationOptions.create((context, notificationMessage) -> {
								// With no media URL, the builder's tap intent is wrapped by
								// redirectIntentForAnalytics so that opens are tracked before the
								// message URL is opened.
								if (Util.isEmpty(notificationMessage.mediaUrl())){
									return FirebaseMessagingService.getNotificationBuilder(
											context,
											NotificationManager.redirectIntentForAnalytics(
													context,
													FirebaseMessagingService.getPendingIntent(
															context,
															notificationMessage.url()
													),
													notificationMessage,
													true
											),
											notificationMessage.title(),
											notificationMessage.alert()
									);
								}else {
									// The image load is posted to the main looper, and the actual
									// notification is sent from the callbacks below, with the
									// bitmap on success or a null bitmap on failure, so a failed
									// load still produces a notification.
									new Handler(Looper.getMainLooper()).post(() -> ImageManager.getInstance().loadBitmapWithListener(notificationMessage.mediaUrl(), new ImageListener() {
										@Override
										public void onLoadPrepare(Drawable placeHolderDrawable) {
											//No nesesario
										}

										@Override
										public void onLoadSuccess(Bitmap resource) {
											FirebaseMessagingService.sendNotification(getApplicationContext(), notificationMessage.alert(), notificationMessage.title(), notificationMessage.url(), resource, notificationMessage);
										}

										@Override
										public void onLoadFailed(Drawable errorDrawable) {
											FirebaseMessagingService.sendNotification(getApplicationContext(), notificationMessage.alert(), notificationMessage.title(), notificationMessage.url(), null, notificationMessage);
										}
									}));
									// The customizer must return a builder at once; this bare one
									// is what the SDK receives for media messages, while the
									// visible notification comes from the image callbacks.
									return new NotificationCompat.Builder(getAppContext());
								}
							}))
							.setGeofencingEnabled(true)
							.setUseLegacyPiIdentifier(false)
							.build(this));
	}

	/**
	 * The first-run flag is cleared before connecting, so the referrer is queried at most once per
	 * install even when the connection throws.
	 */
	private void checkUTMCampaign(){
		if(PersistentDataDiskUtility.getInstance().isFirstRun(getAppContext())){
			PersistentDataDiskUtility.getInstance().setNotFirstRun(getAppContext());
			try{
				referrerClient = InstallReferrerClient.newBuilder(getAppContext()).build();
				referrerClient.startConnection(this);
			}catch (Exception e){
				GeneralLog.logException(e);
			}
		}
	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode) {
		// Only an OK response reads the referrer; the connection is ended in every case.
		if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK){
			try {
				// getInstallReferrer can throw RemoteException, which is caught below so
				// endConnection still runs.
				String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
				if (!Util.isEmpty(referrer)) {
					// If the referrer equals the utm_default resource, the utm_campaign_organic
					// resource is appended to it before it is parsed as a Uri.
					if(referrer.equals(getString(R.string.utm_default))){
						referrer = referrer.concat(getString(R.string.utm_campaign_organic));
					}
					Uri referrerUri = Uri.parse(referrer);
					// The install's campaign goes with the next analytics hit.
					AnalyticsManager.getInstance(this).setCampaignParams(referrerUri);
				}
			} catch (RemoteException e) {
				GeneralLog.logException(e);
			}
		}
		// endConnection runs for every response code, including errors, and after any caught
		// RemoteException.
		referrerClient.endConnection();
	}

	@Override
	public void onInstallReferrerServiceDisconnected() {}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Under memory pressure only the image memory cache is dropped.
		ImageManager.getInstance().clearMemoryCache();
	}

	/**
	 * Read once: the stored deeplink is returned and the stored value is reset to null with a -1
	 * time. Unlike hasDeeplink, this method does not check expiry, so callers check hasDeeplink
	 * first.
	 */
	public synchronized Uri getDeeplink() {
		Uri deeplink = DeeplinkHelper.getDeeplinkFromSharedPreferences(this);
		// Reset the deeplink saving
		DeeplinkHelper.saveDeeplinkInSharedPreferences(this, null, -1L);
		return deeplink;
	}

	public synchronized boolean hasDeeplink() {
		// True only when a deeplink is stored and it has not expired at the current time.
		boolean hasDeeplink = DeeplinkHelper.getDeeplinkFromSharedPreferences(this) != null;
		boolean isDeeplinkExpired = DeeplinkHelper.isSavedDeepLinkExpired(this, System.currentTimeMillis());
		return hasDeeplink && !isDeeplinkExpired;
	}

	/**
	 * @return	Returns true if there is a valid saved deeplink that matches "token",
	 * false otherwise.
	 */
	public boolean hasLoginDeeplink() {
		// Not synchronized: the deeplink is read here and hasDeeplink reads it again, so each call
		// sees shared preferences separately.
		Uri deeplink = DeeplinkHelper.getDeeplinkFromSharedPreferences(this);
		return this.hasDeeplink() && new DeeplinkHelper(deeplink).match("token");
	}

	/**
	 * Schedules the Rate Us alert if it should be shown
	 */
	public synchronized void initRateUsTimer() {

		// Called on a background thread from onEnterForeground; being synchronized, it cannot
		// interleave with stopRateUsTimer on the same instance.
		RateUsHelper rateUsHelper = RateUsHelperFactory.getRateUsHelper();
		// Schedules only when the app is in the foreground, no task is pending, the helper is
		// available, no remind-me-later is active, and the user has not rated or is not logged in.
		if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
				&& rateUsTimerTask == null
				&& rateUsHelper != null
				&& rateUsHelper.isAvailable()
				&& !rateUsHelper.isRemindMeLater(System.currentTimeMillis())
				&& (!rateUsHelper.userAlreadyRated() || !LoginRegisterReq.isLogged(this))) {

			// Wait until the alert should be displayed
			long timeToWait = rateUsHelper.getRemainingRateUsAlertTime();
			// A wait of zero or less schedules nothing. For example, 90000 ms remaining logs "90
			// seconds", and the task fires after 90 s of continued foreground time.
			if (timeToWait > 0) {
				GeneralLog.d(TAG, "Rate us alert will show in " + (timeToWait / 1000) + " seconds");

				// Create a new task to show alert in X milliseconds
				rateUsHelper.startCountingTime(System.currentTimeMillis());
				rateUsTimerTask = new TimerTask() {
					@Override
					public void run() {
						// The timer runs its tasks on its own thread, so the alert is moved to the
						// UI thread.
						BackgroundUtil.runOnUiThread(MyApplication.this::showRateUsAlert);
					}
				};

				// Schedule task to execute as many milliseconds as user still has to use the app
				rateUsTimer = new Timer();
				// A new Timer is created for each scheduling; stopRateUsTimer cancels it, which
				// ends its thread.
				rateUsTimer.schedule(rateUsTimerTask, timeToWait);
			}
		}

	}

	/**
	 * Whenever a user is out of the app, this timer will stop and the counting time will be saved
	 */
	private synchronized void stopRateUsTimer() {
		if (rateUsTimerTask != null) {
			GeneralLog.d(MyApplication.TAG, "Stop rate us alert timer");
			RateUsHelper rateUsHelper = RateUsHelperFactory.getRateUsHelper();
			if (rateUsHelper != null) {
				rateUsHelper.stopCountingTime(System.currentTimeMillis());
			}

			// Clearing the task lets the next initRateUsTimer call schedule again.
			rateUsTimerTask.cancel();
			rateUsTimerTask = null;
			if (rateUsTimer != null) {
				rateUsTimer.cancel();
				rateUsTimer = null;
			}
		}
	}

	/**
	 * Stops counting and asks the main activity, through the event bus, to show the alert.
	 * rateUsTimerTask stays set, so no new timer is scheduled until stopRateUsTimer runs on the
	 * next move to the background.
	 */
	private void showRateUsAlert() {
		GeneralLog.d(MyApplication.TAG, "Showing rate us alert");
		RateUsHelper rateUsHelper = RateUsHelperFactory.getRateUsHelper();
		if (rateUsHelper != null) {
			rateUsHelper.stopCountingTime(System.currentTimeMillis());
		}
		// Display the alert in the main activity
		BusProvider.getInstance().post(new RateUsEvent());
	}

	/**
	 * Initializes crash reporting (NewRelic) and sets its keys.
	 */
	private void initCrashReporting(@NonNull Context context) {
		// The crash reporter is started with the token resource before the keys are written.
		ExceptionsHandler.init(getString(R.string.newrelic_app_token), context);
		updateCrashReportingKeys(context);
	}

	public void setAppContext(Context ctx) {
		MyApplication.ctx = ctx;
	}

	public static void setFirstLogin(boolean firstLogin) {
		MyApplication.firstLogin = firstLogin;
	}

	public static void setLandingLogin(boolean landingLogin) {
		MyApplication.landingLogin = landingLogin;
	}

	/**
	 * Returns null until onCreate has called setAppContext.
	 */
	public static Context getAppContext() {
		return ctx;
	}

	public static ResponsiveUIActivity getResponsiveUIActivityReference() {
		return responsiveUIActivityReference;
	}

	public static void setResponsiveUIActivityReference(ResponsiveUIActivity responsiveUIActivityReference) {
		MyApplication.responsiveUIActivityReference = responsiveUIActivityReference;
	}

	public static boolean isResponsiveUIDestroyed() {
		return isResponsiveUIDestroyed;
	}

	/**
	 * Returns a constant false; onCreate and getStateForSDK use it to gate their debug-only SDK
	 * logging.
	 */
	public static boolean isDebuggable()
	{
		return false;
	}

	public static MemCacheHelper getCacheHelper() {
		return cacheHelper;
	}

	public static ProfileMenuActivity getProfileMenuActivity() {
		return profileMenuActivity;
	}

	public static void setProfileMenuActivity(ProfileMenuActivity activity) {
		profileMenuActivity = activity;
	}

	public static Activity currentActivity() {
		return activityClass;
	}

	/**
	 * Records the resumed activity and marks the UI visible; callers must pair it with
	 * activityPaused.
	 */
	public static void activityResumed(Activity currentActivityClass) {
		GeneralLog.d(MyApplication.TAG, "activityResumed");
		activityVisible = true;
		activityClass = currentActivityClass;
		isResponsiveUIDestroyed = false;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	/**
	 * Falls back to the application context while no language context has been set.
	 */
	public static Context getContextLang() {
		if(mContextLang == null) {
			return ctx;
		}

		return mContextLang;
	}

	public static void setContextLang(Context cont) {
		mContextLang = cont;
	}

	/**
	 * Solo para fines de compatibilidad, tiene problemas con multi perfil
	 * @deprecated
	 */
	@Deprecated
	public static void setPagerPage(int pagerPage){
		// Stored under "PagerPosition" through the static context; getPagerPage returns 0 when
		// nothing is stored.
		DiskUtility.getInstance().setValueDataStorage(ctx, "PagerPosition", pagerPage);
	}

	/**
	 * Solo para fines de compatibilidad, tiene problemas con multi perfil
	 * @deprecated
	 */
	@Deprecated
	public static int getPagerPage(){
		return DiskUtility.getInstance().getValueDataStorage(ctx, "PagerPosition", 0);
	}

	/**
	 * Updates the crash reporting keys with the latest stored values
	 * @param context	A context to get the values from
	 */
	public static void updateCrashReportingKeys(@NonNull Context context) {
		// Despite the annotation, a null context is handled: the case is logged as an exception
		// and the static app context is used instead.
		if (context == null) {
			GeneralLog.logException(new Exception("null context, MyApplication.getAppContext() will be used instead"));
			context = MyApplication.getAppContext();
		}
		AbstractsDisk disk = DiskUtility.getInstance();

		// Profile user id
		String key = "profile_user_id";
		// The default "-" is non-empty, so with no stored profile id the crash user id becomes
		// "-".
		String value = disk.getValueDataStorage(context, key, "-");
		if (value != null && !value.isEmpty()) {
			ExceptionsHandler.setUserId(value);
		}

		// Country iso code
		key = context.getString(R.string.BUGSENSE_EXTRA_DATA_KEY_COUNTRY_CODE);
		// Without a default, the country attribute is set only when a non-empty value is stored.
		value = disk.getValueDataStorage(context, "store_iso_country_code");
		if (value != null && !value.isEmpty()) {
			ExceptionsHandler.setAttribute(key, value);
		}

		// Connection status
		key = context.getString(R.string.BUGSENSE_EXTRA_DATA_KEY_CONNECTION);
		String valueConnection;
		// Connectivity mode 3 maps to the not-connected-user string, 2 maps to not-connected, and
		// any other value counts as connected.
		switch (Connectivity.getConnectivityMode(context)) {
			case 3:
				valueConnection = context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_CONNECTION_NOT_CONNECTED_USER);
				break;
			case 2:
				valueConnection = context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_CONNECTION_NOT_CONNECTED);
				break;
			default:
				valueConnection = context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_CONNECTION_CONNECTED);
				break;
		}
		ExceptionsHandler.setAttribute(key, valueConnection);

		// Has plan
		key = context.getString(R.string.BUGSENSE_EXTRA_DATA_KEY_HAS_PLAN);
		// A preview subscription is reported as having no plan.
		value = MySubscription.getInstance(context).isPreview()
				? context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_NO)
				: context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_YES);
		ExceptionsHandler.setAttribute(key, value);

		// Is background restricted
		key = context.getString(R.string.BUGSENSE_EXTRA_DATA_KEY_IS_BACKGROUND_RESTRICTED);
		// Background restriction is checked only on API 28 (P) and above; older devices report not
		// applicable.
		value = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				? Utils.isBackgroundRestricted(context)
				? context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_YES)
				: context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_NO)
				: context.getString(R.string.BUGSENSE_EXTRA_DATA_VALUE_NO_APPLICABLE);
		ExceptionsHandler.setAttribute(key, value);

		// Wap token (last 10 characters)
		key = context.getString(R.string.BUGSENSE_EXTRA_DATA_KEY_TOKEN_WAP);
		// Only the last 10 characters of the token are sent; for a 25-character token,
		// substring(15) gives characters 15 to 24. A shorter or empty token, or a logged-out user,
		// removes the attribute.
		if (LoginRegisterReq.isLogged(context)) {
			String token = LoginRegisterReq.getToken(context);
			if (token != null && !token.isEmpty() && token.length() >= 10) {
				value = token.substring(token.length() - 10);
				ExceptionsHandler.setAttribute(key, value);
			} else {
				ExceptionsHandler.removeAttribute(key);
			}
		} else {
			ExceptionsHandler.removeAttribute(key);
		}
	}

	/**
	 * @return	New bubble intent, iff returned value is not null
	 */
	public static @Nullable Intent getBubbleIntent(@NonNull Context context) {
		// The intent is built with the static app context, not the argument, and is cleared
		// whenever the bubble cannot be shown, so a later stopBubbleService has no intent to stop.
		if (DeviceUtil.canShowBubble(context)) {

			// Create the intent if we can show the bubble and not intent has been created
			if (bubbleIntent == null) {
				bubbleIntent = new Intent(ctx, BubbleService.class);
				GeneralLog.d(TAG, "bubbleIntent was null, but don't worry, a new one was created  :)");
			}

		} else {

			// If we cannot show the bubble, no need to use an intent for it
			bubbleIntent = null;
			GeneralLog.d(TAG, "bubbleIntent was not null, but don't worry, it was deleted, have a nice day");
		}

		return bubbleIntent;
	}

	public static void startBubbleService(@NonNull Context context) {
		if (DeviceUtil.canShowBubble(context)) {
			try {
				Intent intent = getBubbleIntent(context);
				if (intent != null) {
					// On API 26 and above, startForegroundService requires the service to call
					// startForeground soon after it starts; any exception while starting is
					// logged.
					ContextCompat.startForegroundService(context, intent);
				}
			} catch (Exception e) {
				GeneralLog.logException(e);
			}
		}
	}

	public static void stopBubbleService(@NonNull Context context) {
		try {
			// Stops the service only through the cached intent; if none is cached, nothing is
			// stopped.
			if (bubbleIntent != null) {
				context.stopService(bubbleIntent);
			}
		} catch (Exception e) {
			GeneralLog.e(TAG, e);
		}
	}

	@Deprecated
	public static boolean isTablet(){
		return isTablet;
	}

	public static Class<?> getResponsiveClass() {
		// Tablets get ResponsiveUIActivity and all other devices get ResponsiveUIFixedActivity.
		return isTablet() ? ResponsiveUIActivity.class : ResponsiveUIFixedActivity.class;
	}

	public static boolean isRoboUnitTest(){
		// Robolectric reports "robolectric" as the build fingerprint.
		return "robolectric".equals(Build.FINGERPRINT);
	}

	public static void setSessionActive(boolean sessionActive) {
		isSessionActive = sessionActive;
	}

	public static boolean isSessionActive() {
		return isSessionActive;
	}

	/**
	 * ProcessLifecycleOwner Impl
	 */
	public class AppLifecycleObserver implements LifecycleObserver {

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onEnterBackground() {
			// The timer is stopped first so the counted time is saved before the progress work is
			// enqueued.
			stopRateUsTimer();
			startProgressWork();
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		public void onEnterForeground() {
			// initialize rate us alert if needed
			BackgroundUtil.executeLongTaskInBackground(MyApplication.this::initRateUsTimer);
			stopProgressWork();
		}
	}

  private void startProgressWork(){

    // Tagged work is cancelled first, and REPLACE also cancels any pending work with the same
    // unique name.
    stopProgressWork();

    WorkRequest.Builder downloadWorkRequest =
            new OneTimeWorkRequest.Builder(ProgressWorker.class).addTag(ProgressWorker.TAG);

    // The cast holds because the builder is a OneTimeWorkRequest.Builder.
    OneTimeWorkRequest request = (OneTimeWorkRequest) downloadWorkRequest.build();

    WorkManager.getInstance(getApplicationContext())
            .enqueueUniqueWork(ProgressWorker.TAG, ExistingWorkPolicy.REPLACE, request);
  }

    private void stopProgressWork(){

      // Cancels every request with ProgressWorker's tag, whether or not it was enqueued as unique
      // work.
      WorkManager.getInstance(getApplicationContext())
              .cancelAllWorkByTag(ProgressWorker.TAG);

    }

  /**
   * Finds the finalizer watchdog daemon class by reflection and calls its superclass's stop method
   * on the INSTANCE singleton. Any Throwable, such as a missing class or field, is swallowed, so
   * the method does nothing when the lookup fails.
   */
  public static void disableDaemonFinalizer() {
		try {
			Class<?> watchdogCls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
			Method stop = watchdogCls.getSuperclass().getDeclaredMethod("stop");
			stop.setAccessible(true);
			Field instanceField = watchdogCls.getDeclaredField("INSTANCE");
			instanceField.setAccessible(true);
			stop.invoke(instanceField.get(null));
		} catch (Throwable e) {
			// ignore
		}
	}

	public static String getLastUserId(){
		Context context = getAppContext();
		// Returns an empty string when no user id has been stored.
		return PersistentDataDiskUtility.getInstance().getValueDataStorage(context, LAST_USER_ID_KEY, "");
	}

	public static void setLastUserId(String userId){
		Context context = getAppContext();
		PersistentDataDiskUtility.getInstance().setValueDataStorage(context, LAST_USER_ID_KEY, userId);
	}

	public void getStateForSDK() {
		// Gathers the SDK state, version and identity into a map keyed by label strings, adds the
		// push module state from the mp callback, and logs the map at debug level.
		SFMCSdk.requestSdk(sfmcsdk -> {
			HashMap<String, Object> st = new HashMap<>();
			st.put("SDK State = ", sfmcsdk.getSdkState());
			st.put("SDK State version = ", MarketingCloudSdk.getSdkVersionName());
			st.put("SDK State identity = ", sfmcsdk.identity.toJson());
			sfmcsdk.mp(pushModuleInterface -> {
				st.put("SDK State mp = ", pushModuleInterface.getState());
			});
			if (isDebuggable()){
				String.valueOf(st);
			}
			GeneralLog.d("SFMCSdk", st);
		});
	}
}
