/*
 * Singleton that turns app events (opening the app, login, skips, radio, playback and others) into
 * upsell actions. Each event hook hands a fixed tag to startEventAssignment, which combines it
 * with the current user type to resolve an assignment key through EventAssignment, reads that
 * key's object from the memory cache, and routes by substring of the key to an alert dialog, a
 * ticker banner, an upsell screen, a register callback or the landing screen. A ticker shown in an
 * activity's ticker_container is kept in shared fields (ticker, container, user type, tag), so
 * hideTickerView, showTickerView, showTickerIfAny and destroyTicker can act on it later. Its
 * optional auto-close runnable runs on a main-thread handler and is cancelled before any
 * replacement. callUpsellMappingService hands the metadata's ticker, event-assignment and alert
 * arrays to their parsers, and atPlayFreePlaylist defers its tag until onFinishTrack runs it.
 */
package com.draralor.imk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alrarix.activities.BaseActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.CustomScrollView;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DestroyTickerEvent;
import com.draralor.imk.events.UpdateSnackBarPosition;
import com.draralor.imk.model.Alerts;
import com.draralor.imk.model.EventAssignment;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.model.Ticker;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.NetDialogUtils;
import com.draralor.imk.utils.PromotionsUtils;
import com.draralor.imk.view.ICallbackEventAssigment;
import com.draralor.imk.view.IEventAssignment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerUpsellMapping  implements IEventAssignment {

    public static final String TAG = "ControllerUpsellMapping";
    /**
     * Container that holds the current ticker; set in showTicker, looked up again and then cleared
     * in destroyTicker, and read by the visibility helpers and getTickerViewHeight.
     */
    private ViewGroup mViewTicker;
    /**
     * Ticker currently shown; it is non-null only between a successful showTicker and
     * destroyTicker, and its runnable is the one cancelTickerClose removes from the handler.
     */
    private Ticker mActualTicker;
    /**
     * User type of the shown ticker, kept so showTickerIfAny can rebuild the analytics label when
     * it redraws the ticker.
     */
    private String mTypeUser;
    /**
     * Event tag (such as atLogin) of the shown ticker, not the resolved key; destroyTicker checks
     * it and showTickerIfAny reuses it for analytics.
     */
    private String mEventAssignment;
    /**
     * Tag deferred by atPlayFreePlaylist; onFinishTrack runs it once and then resets it to null.
     */
    private String eventAssignmentOnTrackFinished = null;
    /**
     * Bound to the main looper so the delayed auto-close runs on the UI thread whichever thread
     * scheduled it.
     */
    private final Handler mTickerHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first getInstance call, so all callers share the ticker fields below.
     */
    private static ControllerUpsellMapping _instance;
    /**
     * Fallback colours that parseColor uses only when a ticker's own colour string fails to parse.
     */
    private static final String DEFAULT_BACKGROUND_COLOR = "#155799";
    private static final String DEFAULT_TEXT_COLOR = "#ffffff";

    /**
     * Markers matched as lowercase substrings of the resolved key in startScreenAssignments.
     */
    private static final String TAG_REGISTER_SCREEN = "registerScreen";
    private static final String TAG_LANDING_SCREEN = "landingScreen";

    /**
     * Static flag written through setSemaphoreAlbum and reset to false when an assignment starts
     * with the atStarting1PlayAlbum tag.
     */
    private static boolean semaphoreAlbum;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ControllerUpsellMapping getInstance() {
        if (_instance == null) {
            _instance = new ControllerUpsellMapping();
        }

        return _instance;
    }

    /**
     * Each hook forwards a fixed tag string, and EventAssignment resolves that tag together with
     * the user type, so changing a tag string changes which assignment is looked up.
     */
    @Override
    public void atAutoplay(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atAutoPlay", callbackEventAssignment);
    }

    @Override
    public void atScreenMood(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atScreenMood", callbackEventAssignment);
    }

    @Override
    public void atDownloadPremium(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atDownloadPremium", callbackEventAssignment);
    }

    @Override
    public void atScreenRadio(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atScreenRadio", callbackEventAssignment);
    }

    @Override
    public void atStartRadio(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atStartRadio", callbackEventAssignment);
    }

    @Override
    public void atSubscription(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atSubscription", callbackEventAssignment);
    }

    @Override
    public void atOpenApp(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atOpenApp", callbackEventAssignment);
    }

    @Override
    public void atLogin(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atLogin", callbackEventAssignment);
    }

    @Override
    public void at6FreeSongs(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "at6FreeSongs", callbackEventAssignment);
    }

    @Override
    public void atDMCAFirstPlay(Activity mActivity, ICallbackEventAssigment callbackEventAssignment){
        startEventAssignment(mActivity, "atDMCAFirstPlay", callbackEventAssignment);
    }

    @Override
    public void atDMCA1Skip(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atDMCA1Skip", callbackEventAssignment);
    }

    @Override
    public void atDMCA5Skip(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atDMCA5Skip", callbackEventAssignment);
    }

    @Override
    public void atDMCA7Skip(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atDMCA7Skip", callbackEventAssignment);
    }

    @Override
    public void atDMCARepeatTrack(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atDMCARepeatTrack", callbackEventAssignment);
    }

    @Override
    public void atFullPlayerBanner(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atFullPlayerBanner", callbackEventAssignment);
    }

    @Override
    public void atPlayFreePlaylist(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        // Shows nothing now: it only records the tag, and onFinishTrack later runs it with a null
        // callback, so the callback passed here is never called.
        setEventAssignmentOnTrackFinished("atPlayFreePlaylist");

    }

    @Override
    public void at3PlaylistAlbum(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "at3PlaylistAlbum", callbackEventAssignment);
    }

    @Override
    public void atPlayPremium(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        startEventAssignment(mActivity, "atPlayPremium", callbackEventAssignment);
    }

    /**
     * Synchronized so hooks arriving on different threads resolve and dispatch one at a time. A
     * null activity or offline mode skips everything, including every callback.
     */
    private synchronized void startEventAssignment(final Activity mActivity, final String tagEventAssigment, ICallbackEventAssigment callbackEventAssignment) {

        if (mActivity != null && !Connectivity.isOfflineMode(MyApplication.getAppContext())) {

            // The album flag is cleared before the key is resolved, and only for this one tag.
            if("atStarting1PlayAlbum".equals(tagEventAssigment)){
                setSemaphoreAlbum(false);
            }

            String TipoUser = getUserType();
            // The key depends on tag and user type together; an empty or null result reaches
            // startScreenAssignments and triggers onEmptyEventAssignment.
            String eventAssignment = EventAssignment.parseEventAssigment(tagEventAssigment, TipoUser);
            // Null when the key is empty, missing from the memory cache or unparsable; only the
            // ticker branch reads it.
            JSONObject jsonObject = getJsonObjectFromKey(eventAssignment);
            GeneralLog.i(TAG, "@@@EventAssignmentTag: " + tagEventAssigment + " - eventAssignment: " +eventAssignment+" - TypeUser: "+TipoUser + " - JsonObject: " +jsonObject);
            // Both the key and the tag are passed on: the key decides what to show, and the tag
            // labels analytics and picks special cases such as atFullPlayerBanner or atStartRadio.
            startScreenAssignments(mActivity, eventAssignment, jsonObject, callbackEventAssignment, TipoUser, tagEventAssigment);
        }
    }



    /**
     * Inicia la actividad que se abrira referente al atributo AssigName
     *
     * @param mActivity             Activity
     * @param eventAssignment       String
     * @param jsonObject            JSONObject
     * @param tipoUser              String
     * @param eventAssignmentTag    String
     */
    private void startScreenAssignments(Activity mActivity, String eventAssignment, JSONObject jsonObject, ICallbackEventAssigment callbackEventAssignment, String tipoUser, String eventAssignmentTag){

        // Branches are tested in order, so a key containing several markers goes to the first one
        // matched; for example a key "alert_ticker_1" would open the alert. A non-empty key that
        // matches no marker does nothing and fires no callback.
        if (!TextUtils.isEmpty(eventAssignment)) {
            // Solo para comparar sin distinguir mayusculas; se conserva el key original
            String eventAssignmentLower = eventAssignment.toLowerCase();

            if (eventAssignmentLower.contains(KEY_ALERT.toLowerCase())) {
                // The full key, not the tag, is used to fetch the alert content.
                showDialogAlert(mActivity, eventAssignment, eventAssignmentTag);

            } else if (eventAssignmentLower.contains(KEY_TICKER.toLowerCase())) {
                // The ticker is built from the cached object, which may be null; showTicker then
                // rejects a null ticker or one with empty text.
                Ticker ticker = Ticker.parseTicker(jsonObject, eventAssignment);
                showTicker(mActivity, ticker, eventAssignmentTag, tipoUser);

            } else if (eventAssignmentLower.contains(KEY_UPSELL.toLowerCase())) {
                showViewUpsellScreen(mActivity, eventAssignment, eventAssignmentTag, callbackEventAssignment);

            } else if (eventAssignmentLower.contains(TAG_REGISTER_SCREEN.toLowerCase())) {
                showRegisterScreen(mActivity, callbackEventAssignment);

            } else if (eventAssignmentLower.contains(TAG_LANDING_SCREEN.toLowerCase())) {
                showLandingScreen(mActivity, callbackEventAssignment);
            }
        } else {
            // Only an empty key reaches this branch, so this is the only place
            // onEmptyEventAssignment fires.
            if (callbackEventAssignment != null)
                callbackEventAssignment.onEmptyEventAssignment();
        }
    }

    /**
     * Dependiendo del tipo de Ticker que se tenga asociada al EventAssignment, se realiza la siguiente acción
     *
     * @param mActivity                 Activity
     * @param ticker                    Ticker ticker
     * @param eventAssignmentTag        String TAG del eventAssignment. Utilizado para metricas
     * @param tipoUser                  String tipo de usuario
     */
    private void showTicker(final Activity mActivity, final Ticker ticker, final String eventAssignmentTag, final String tipoUser) {


        // Nothing is shown or stored unless the activity has a ticker_container, the tag is
        // non-empty and the ticker has text; the previous ticker then stays as it was.
        if (mActivity.findViewById(R.id.ticker_container) != null && !TextUtils.isEmpty(eventAssignmentTag) && ticker != null && !TextUtils.isEmpty(ticker.getText())) {

            String metricas = (ticker.getMetricas() == null || ticker.getMetricas().isEmpty()) ? "" :"-"+ticker.getMetricas();
            // Example: tag atOpenApp, user type gratis and metrics "x" give "atOpenApp-gratis-x";
            // with empty metrics it is "atOpenApp-gratis", and with an empty user type the dash
            // before it still remains.
            final String evtLabel = eventAssignmentTag+"-"+(!TextUtils.isEmpty(tipoUser)?tipoUser:"")+metricas;

            PaymentTypeReq.getActivePayment(MyApplication.getAppContext());

            ViewGroup viewGroup = mActivity.findViewById(R.id.ticker_container);
            // Must run while mActualTicker still points at the previous ticker, so that ticker's
            // pending auto-close cannot later close the new one.
            cancelTickerClose();
            viewGroup.removeAllViews();
            // getViewTicker returns null only for a null activity or ticker, and both are already
            // excluded here.
            viewGroup.addView(getViewTicker(mActivity, ticker, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the upsell through the app-wide activity reference, and the
                    // "abrir" event is sent from the callback passed to openUpsell.
                    MyApplication.getResponsiveUIActivityReference().openUpsell(ticker.getAction(),
                            "ANALYTICS_KEY_TICKER",
                            eventAssignmentTag,
                            () -> AnalyticsManager.getInstance(mActivity).sendEvent("ANALYTICS_KEY_TICKER",
                                    evtLabel,
                                    "abrir"));
                }
            }, evtLabel));

            // The timer is in seconds: a timer of 5 posts the close runnable after 5000 ms.
            if (ticker.getRunnable() != null)
                mTickerHandler.postDelayed(ticker.getRunnable(), ticker.getTimer()*1000);

            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(mActivity);
            analyticsManager.sendScreen(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_TICKER") + "-" + eventAssignmentTag + "-" + analyticsManager.getMembership());

            viewGroup.setVisibility(View.VISIBLE);
            // State is stored only after the ticker is on screen; the other ticker methods rely on
            // these four fields being set together.
            mActualTicker = ticker;
            mViewTicker = viewGroup;
            mTypeUser = tipoUser;
            mEventAssignment = eventAssignmentTag;
        }
    }

    /**
     * Vista que se arma con la información del ticker
     *
     * @param mActivity         Activity
     * @param ticker            Ticker ticker
     * @param listener          OnClickListener
     * @param actionParams      texto con parametros para cada envio de metricas
     *
     * @return View del ticker, o null si no hay activity o ticker
     */
    private View getViewTicker(final Activity mActivity, final Ticker ticker, View.OnClickListener listener, final String actionParams){

        View viewTicker;
        // Inflates a fresh layout on each call, so each redraw gets new views and listeners.
        if (mActivity != null && ticker != null) {
            viewTicker = View.inflate(mActivity, R.layout.layout_ticker_container, null);
            RelativeLayout containerTicket = viewTicker.findViewById(R.id.container_ticker);
            final RelativeLayout rl = viewTicker.findViewById(R.id.container_info);
            // The same background colour goes on both the container and the text view so the
            // banner looks uniform.
            containerTicket.setBackgroundColor(parseColor(ticker.getBackground(), DEFAULT_BACKGROUND_COLOR));

            CustomScrollView cskScroll = viewTicker.findViewById(R.id.sv_custom);
            ImageView ibtnClose = viewTicker.findViewById(R.id.btn_close);
            // Closing posts a DestroyTickerEvent instead of removing views here, and sends the
            // "cerrar" event with the same label as the open event.
            ibtnClose.setOnClickListener(v -> {
                AnalyticsManager.getInstance(mActivity).sendEvent("ANALYTICS_KEY_TICKER", actionParams, "cerrar");
                BusProvider.getInstance().post(new DestroyTickerEvent());
            });

            TextView textView = viewTicker.findViewById(R.id.tv_ticker_text);
            textView.setBackgroundColor(parseColor(ticker.getBackground(), DEFAULT_BACKGROUND_COLOR));
            textView.setText(ticker.getText());
            textView.setTextColor(parseColor(ticker.getTextHexColor(), DEFAULT_TEXT_COLOR));

            // The runnable is replaced only when the timer is positive; with a timer of zero or
            // less, the ticker keeps whatever runnable it already had.
            if (ticker.getTimer() > 0)
                ticker.setRunnable(() -> BusProvider.getInstance().post(new DestroyTickerEvent()));

            ibtnClose.setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height     = displayMetrics.heightPixels;
            int width      = displayMetrics.widthPixels;
            // In portrait the larger dimension is used, otherwise the smaller: a 1080x2340
            // portrait screen gives 2340, so the scroll area is capped at 585 px; in landscape the
            // same device gives 1080 and a 270 px cap.
            int maxHeight  = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Math.max(height, width) : Math.min(height, width);
            cskScroll.setMaxHeight(maxHeight/4);

            // Only the info area opens the upsell; the close button has its own listener.
            rl.setOnClickListener(listener);
            return viewTicker;
        }
        return null;
    }

    /**
     * Convierte color string en int
     *
     * @param color         String      Color a convertir
     * @param defaultColor  String      Si se produce error, se intenta parsear este color
     *
     * @return Int
     */
    private int parseColor(String color, String defaultColor) {
        // Returns 0 for a null or empty colour without trying the default; the default is used
        // only when a non-empty value fails to parse.
        int colorObjet = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                colorObjet = Color.parseColor(color);

            } catch (Exception e) {
                GeneralLog.e(TAG, "Error parse color: " + e.getMessage());
                // The recursive call passes a null default, so if the default also fails, the next
                // level sees an empty colour and returns 0, which stops the recursion after two
                // levels.
                colorObjet = parseColor(defaultColor, null);
            }
        }
        return colorObjet;
    }

    /**
     * Revisamos si el usuario cerro el ticket y no abrio el paywall
     *
     * @param context   Context
     *
     * @return Boolean
     */
    public boolean isClosedTicketAtLogin(@NonNull final Context context) {
        // Delegates to DiskUtility, which holds the flag that setClosedTicketAtLogin writes.
        return DiskUtility.getInstance().isClosedTicketAtLogin(context);
    }


    /**
     * Guardamos que el usuario cerro el ticket y no abrio el paywall
     *
     * @param context   Context
     */
    private void setClosedTicketAtLogin(@NonNull final Context context) {
        // Called only from destroyTicker when the ticker being closed came from an atLogin tag.
        DiskUtility.getInstance().saveClosedTicketAtLogin(context);
    }

    /**
     * Procesa alerts, tickers y event assignments de la metadata
     *
     * @param saveFile  Boolean
     */
    public void callUpsellMappingService(boolean saveFile) {
        // saveFile is passed unchanged to each of the three parsers.
        GeneralLog.i(TAG, "(callUpsellMappingService) saveData:"+saveFile);
        JSONArray contentAlert = ApaManager.getInstance().getMetadata().getAlerts();
        JSONArray contentTicker = ApaManager.getInstance().getMetadata().getTickers();
        JSONArray contentEventAssigments = ApaManager.getInstance().getMetadata().getEventAssignment();
        // Tickers are parsed first, then event assignments, then alerts.
        Ticker.parseTickersDynamic(saveFile, contentTicker);
        EventAssignment.parseEventAssignmentDynamic(saveFile, contentEventAssigments);
        Alerts.parseAlersContent(saveFile, contentAlert);
    }

    /**
     * Abre alert
     *
     * @param mActivity                 Activity
     * @param keyAlert                  String key alert
     * @param eventAssignmentTag        String tag del event assignment
     */
    private void showDialogAlert(Activity mActivity, String keyAlert, String eventAssignmentTag) {
        // Checks offline mode again, since this runs after the key has already been resolved.
        if (mActivity != null && !Connectivity.isOfflineMode(MyApplication.getAppContext())) {
            // The alert content is looked up by the full key, and its fields sit in an object
            // nested under that same key.
            JSONObject alertJson = Alerts.getContentFromDoc(keyAlert);
            if (alertJson != null) {
                // A missing field yields "" (or false for singleAction), so an alert with no
                // action only closes when confirmed.
                String textAlert = getValueJsonObject(alertJson, keyAlert, "text");
                String actionAlert = getValueJsonObject(alertJson, keyAlert, "action");
                String closeAlert = getValueJsonObject(alertJson, keyAlert, "close");
                String confirmAlert = getValueJsonObject(alertJson, keyAlert, "confirm");
                boolean isSingleActionAlert = getBooleanJsonObject(alertJson, keyAlert, "singleAction");

                LayoutInflater inflater = mActivity.getLayoutInflater();
                View layoutAlert = inflater.inflate(R.layout.alert_dialog_event, null);

                Button button_close = layoutAlert.findViewById(R.id.btn_alert_cancel);
                Button button_confirm = layoutAlert.findViewById(R.id.btn_alert_confirm);
                // Button labels start from metadata strings and are replaced below only by
                // non-empty close and confirm texts.
                button_close.setText(ApaManager.getInstance().getMetadata().getString("title_alert_confirm_cancel_nao"));
                button_confirm.setText(ApaManager.getInstance().getMetadata().getString("title_alert_confirm_cancel_sim"));

                TextView tvAlert = layoutAlert.findViewById(R.id.contentDialog);
                tvAlert.setGravity(Gravity.CENTER);
                tvAlert.setText(textAlert);

                if (!TextUtils.isEmpty(closeAlert)) {
                    button_close.setText(closeAlert);
                }
                if (!TextUtils.isEmpty(confirmAlert)) {
                    button_confirm.setText(confirmAlert);
                }

                // Not cancelable, so only the buttons can dismiss the dialog.
                DialogCustom dialogCustom = new DialogCustom(mActivity, layoutAlert, false);
                dialogCustom.setCancelable(false);
                dialogCustom.show();

                // The listeners are attached after show() on the same inflated buttons, so they
                // take effect while the dialog is already visible.
                listenerClose(button_close, dialogCustom);
                listenerConfirm(mActivity, button_confirm, dialogCustom, actionAlert, eventAssignmentTag);

                // A single-action alert hides the close button, which leaves confirm as the only
                // way out.
                if (isSingleActionAlert) {
                    button_close.setVisibility(View.GONE);
                }

                AnalyticsManager analyticsManager = AnalyticsManager.getInstance(mActivity);
                analyticsManager.sendScreen(ApaManager.getInstance().getMetadata().getString(ANALYTICS_KEY_ALERT) + "-" + eventAssignmentTag + "-" + analyticsManager.getMembership());
            }
        }
    }

    /**
     * Click listener para cerrar el alert
     *
     * @param button_close      Button
     * @param dialogCustom      DialogCustom
     */
    private void listenerClose(Button button_close, final DialogCustom dialogCustom){
        // Only dismisses the dialog; no analytics event is sent on close.
        button_close.setOnClickListener(v -> dialogCustom.dismiss());
    }

    /**
     * Click listener para cerrar el alert. Si el alert esta sin acción, la abre. Si tiene acción, se muestra
     * la pantalla válida.Dependiedo si es usuario net se debe de hacer navNet
     *
     * @param mActivity             Activity
     * @param buttonConfirm         Button
     * @param dialogCustom          DialogCustom
     * @param action                String acción
     * @param eventAssignmentTag    String tag del evento con que se entro al alert
     */
    private void listenerConfirm(final Activity mActivity, Button buttonConfirm, final DialogCustom dialogCustom, final String action, final String eventAssignmentTag){
        buttonConfirm.setOnClickListener(v -> {
            // Dismisses first, so the dialog closes even when there is no action to open.
            dialogCustom.dismiss();

            if (TextUtils.isEmpty(action)) {
                return;
            }
            PaymentTypeReq.getActivePayment(MyApplication.getAppContext());
            // For the atStartRadio tag the player is collapsed before the upsell opens.
            if (eventAssignmentTag.equals("atStartRadio")) {
                PlayerSwitcher.getInstance().collapsePlayer();
            }
            // Net users get the purchase dialog instead, and no "abrir" event is sent for them.
            if (LoginRegisterReq.isNetUser(MyApplication.getAppContext())) {
                NetDialogUtils.startPurchaseDialog(mActivity);
            } else {
                AnalyticsManager.getInstance(mActivity).sendEvent(ANALYTICS_KEY_ALERT, eventAssignmentTag, "abrir");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNotNowDisabled", false);
                bundle.putBoolean("fromLanding", false);

                // A BaseActivity opens the upsell itself; any other activity falls back to the
                // app-wide activity reference.
                if(mActivity instanceof BaseActivity){
                    BaseActivity baseActivity = (BaseActivity) mActivity;
                    baseActivity.openUpsell(action, ANALYTICS_KEY_ALERT, eventAssignmentTag);
                }else{
                    MyApplication.getResponsiveUIActivityReference().openUpsell(action, ANALYTICS_KEY_ALERT,
                            eventAssignmentTag);
                }
            }
        });
    }

    /**
     * Regresa el valor al objeto JSONObject
     *
     * @param contentParentObject   Objeto principal
     * @param keyName               Nombre del key interno del JSON
     * @param value                 Valor del key interno del JSON
     *
     * @return  String
     */
    private String getValueJsonObject(JSONObject contentParentObject, String keyName, String value) {
        // Example: for {"K":{"text":"Hi"}}, key K and field "text" return "Hi"; a missing K or
        // missing field throws JSONException and yields "".
        try {
            JSONObject keyChild = contentParentObject.getJSONObject(keyName);
            String valueKey = keyChild.getString(value);
            return valueKey;
        } catch (JSONException e) {
            e.getMessage();
            return "";
        }
    }

    /**
     * Regresa el valor booleano del objeto JSONObject
     *
     * @param contentParentObject   Objeto principal
     * @param keyName               Nombre del key interno del JSON
     * @param value                 Valor del key interno del JSON
     *
     * @return  boolean
     */
    private boolean getBooleanJsonObject(JSONObject contentParentObject, String keyName, String value) {
        try {
            JSONObject keyChild = contentParentObject.getJSONObject(keyName);
            // optBoolean returns false when the field is missing or cannot be read as a boolean;
            // only a missing parent object reaches the catch.
            return keyChild.optBoolean(value);
        } catch (JSONException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Regresa el objeto JSON segun el key pasado
     *
     * @param keyName   String  Nombre key
     *
     * @return JSONObject
     */
    private JSONObject getJsonObjectFromKey(String keyName) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(keyName)) {
            try {
                // The cached string must wrap the wanted object under the same key: for key K,
                // content {"K":{...}} returns the inner object. A cache miss, a parse error or a
                // missing inner object returns null.
                String content = MyApplication.getCacheHelper().getMemCache(keyName);
                if (content != null) {
                    final JSONObject contentMothPrinJSON = new JSONObject(content);
                    jsonObject = contentMothPrinJSON.optJSONObject(keyName);
                }
            } catch (JSONException e) {
                GeneralLog.e(e);
            }
        }
        return jsonObject;
    }

    /**
     * Abre upsell acorde al usuario solicitado
     *
     * @param mActivity                 Activity
     * @param actionAlert               String que contiene el dato de la vista
     * @param tagEventAssigment         String TAG de event assignment. Utilizado para metricas
     * @param callbackEventAssignment   ICallbackEventAssigment
     */
    private void showViewUpsellScreen(Activity mActivity, String actionAlert, String tagEventAssigment, ICallbackEventAssigment callbackEventAssignment) {
        // Net users get the purchase dialog, and no success callback is fired for them.
        if (LoginRegisterReq.isNetUser(MyApplication.getAppContext())) {
            // Net dialog
            NetDialogUtils.startPurchaseDialog(mActivity);

        } else {
            // An activity that is not a BaseActivity opens nothing and fires no callback.
            if (mActivity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) mActivity;
                // Only atFullPlayerBanner carries the alert analytics key; every other tag passes
                // an empty key.
                if(tagEventAssigment.equals("atFullPlayerBanner")) {
                    baseActivity.openUpsell(actionAlert, ANALYTICS_KEY_ALERT, tagEventAssigment);
                } else{
                    baseActivity.openUpsell(actionAlert, "", tagEventAssigment);
                }

                // Success is reported right after openUpsell returns.
                if (callbackEventAssignment != null)
                    callbackEventAssignment.onSuccessEventAssigment();
            }
        }
    }

    /**
     * Abre landing screen
     *
     * @param mActivity                 Activity
     * @param callbackEventAssignment   ICallbackEventAssigment
     */
    private void showLandingScreen(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        if (mActivity != null) {
            // The callback fires before teardown, while the player and session are still active.
            if (callbackEventAssignment != null)
                callbackEventAssignment.onSuccessEventAssigment();
            // The token is cleared and the player is stopped, emptied and released before the
            // landing screen opens; the session is then marked inactive.
            LoginRegisterReq.setToken(mActivity, "");
            PlayerSwitcher.getInstance().forceStop();
            PlayerSwitcher.getInstance().stopAndRemoveAll();
            PlayerSwitcher.getInstance().finishServiceAndReleaseInstance();
            PromotionsUtils.startNewLanding(mActivity);
            MyApplication.setSessionActive(false);
        }
    }

    /**
     * Abre register Screen
     *
     * @param mActivity                 Activity
     * @param callbackEventAssignment   ICallbackEventAssigment
     */
    private void showRegisterScreen(Activity mActivity, ICallbackEventAssigment callbackEventAssignment) {
        // Opens nothing itself; it only reports success to the callback.
        if (callbackEventAssignment != null)
            callbackEventAssignment.onSuccessEventAssigment();
    }

    /**
     * Regresa el tipo de usuario. Si es anonimo o el tipo del plan
     *
     * @return String
     */
    private static String getUserType(){
        // Anonymous users always get "gratis"; others get their plan type name. Static so that
        // showPlayerTicker can call it without an instance.
        return LoginRegisterReq.isAnonymous(MyApplication.getAppContext()) ? GRATIS : MySubscription.getPlanTypeName(MyApplication.getAppContext());
    }

    private void setEventAssignmentOnTrackFinished(final String tag){
        GeneralLog.i(TAG, "@@@set EventAssignmentTag on finish track: " + tag);
        eventAssignmentOnTrackFinished = tag;
    }

    /**
     * Runs the deferred tag once with a null callback, then clears it. It is cleared even if
     * startEventAssignment skipped the tag because the app was offline.
     */
    public void onFinishTrack(Activity activity){
        if(activity != null && !TextUtils.isEmpty(eventAssignmentOnTrackFinished)){
            startEventAssignment(activity, eventAssignmentOnTrackFinished, null);
            setEventAssignmentOnTrackFinished(null);
        }
    }

    /**
     * Removes the current ticker's pending auto-close from the handler; it does nothing if no
     * ticker or runnable is set.
     */
    private void cancelTickerClose() {
        if (mActualTicker != null && mActualTicker.getRunnable() != null)
            mTickerHandler.removeCallbacks(mActualTicker.getRunnable());
    }

    public static void setSemaphoreAlbum(boolean semaphoreAlbum) {
        ControllerUpsellMapping.semaphoreAlbum = semaphoreAlbum;
    }

    public int getTickerViewHeight(){
        // Returns 0 when no ticker container is held, and also before the container has been laid
        // out.
        return mViewTicker != null ? mViewTicker.getHeight() : 0;
    }

    /**
     * Lowercase markers that startScreenAssignments looks for in resolved keys; GRATIS is the user
     * type getUserType returns for anonymous users.
     */
    private static final String KEY_ALERT               = "alert";
    private static final String KEY_TICKER              = "ticker";
    private static final String KEY_UPSELL              = "upsell";
    private static final String GRATIS                  = "gratis";
    private static final String ANONIMO                 = "anonimo";

    //Analytics
    private static final String ANALYTICS_KEY_ALERT     = "ANALYTICS_KEY_ALERT";

    /**
     * Does nothing for a null activity; otherwise clears the ticker state even when this activity
     * has no ticker container.
     */
    public void destroyTicker(final Activity currentActivity) {
        if(currentActivity != null){
            // mEventAssignment is set together with mActualTicker in showTicker, so it is non-null
            // whenever this check passes.
            if(mActualTicker!= null && mEventAssignment.contains("atLogin")){
                setClosedTicketAtLogin(currentActivity);
            }
            // Cancelled before the fields are cleared, because cancelTickerClose reads the
            // runnable from mActualTicker.
            cancelTickerClose();

            // The container is looked up again in the activity passed in, which may differ from
            // the one where the ticker was first shown.
            mViewTicker = currentActivity.findViewById(R.id.ticker_container);
            if (mViewTicker != null) {
                mViewTicker.setVisibility(View.GONE);
                mViewTicker.removeAllViews();
                mViewTicker.invalidate();
                // getHeight() returns the height from the last layout pass, because hiding the
                // view does not re-measure it right away.
                BusProvider.getInstance().post(new UpdateSnackBarPosition(mViewTicker.getHeight()));
            }
            // mTypeUser and mEventAssignment are kept, but with these two fields null,
            // showTickerIfAny and the visibility helpers do nothing.
            mViewTicker = null;
            mActualTicker = null;
        }
    }

    public static boolean showPlayerTicker(){
        // Uses the same tag and user-type resolution as the atFullPlayerBanner hook, without
        // showing anything.
        final String event_assignment = EventAssignment.parseEventAssigment("atFullPlayerBanner", getUserType());

        // Any non-null key, even an empty one, counts as a player ticker being available.
        if(event_assignment!=null){
            return true;
        }

        return false;
    }

    public void hideTickerView(){
        // Only hides the container; the auto-close runnable keeps running, so the ticker can still
        // be destroyed while hidden.
        if(mActualTicker!=null && mViewTicker!=null) {
            mViewTicker.setVisibility(View.GONE);
        }
    }

    public void showTickerView(){
        // Shows the container again only if a ticker is still held, that is, if destroyTicker has
        // not run since.
        if(mActualTicker!=null && mViewTicker!=null) {
            mViewTicker.setVisibility(View.VISIBLE);
        }
    }

    public void showTickerIfAny(@NonNull final AppCompatActivity mActivity){
        if(mActivity == null || mActivity.isDestroyed()) {
            GeneralLog.w(TAG, "Unable to show ticker, null activity  or destroyed");
            return;
        }

        if(Connectivity.isOfflineMode(mActivity))  {
            GeneralLog.w(TAG, "Unable to show ticker, you are in offline mode");
            return;
        }

        // Redraws only an existing ticker; it never resolves a new event assignment.
        if(mActualTicker==null || mViewTicker==null) {
            GeneralLog.d(TAG, "Unable to show ticker, null ticker");
            return;
        }

        // A ticker hidden by hideTickerView is not redrawn in the new activity.
        if(mViewTicker.getVisibility()!= View.VISIBLE) {
            GeneralLog.d(TAG, "Unable to show ticker, current ticker is not visible");
            return;
        }

        if (mActivity.findViewById(R.id.ticker_container) != null){
            // Unlike showTicker, the label has no metrics suffix: tag atOpenApp and user type
            // gratis give "atOpenApp-gratis".
            String _eventAssignmentTag = !TextUtils.isEmpty(mEventAssignment)?mEventAssignment:"";
            _eventAssignmentTag += "-"+(!TextUtils.isEmpty(mTypeUser)?mTypeUser:"");

            final String evtLabel = _eventAssignmentTag;
            ViewGroup viewGroup = mActivity.findViewById(R.id.ticker_container);
            // Removes the pending close before it is posted again below, so the same runnable is
            // not scheduled twice.
            cancelTickerClose();
            viewGroup.removeAllViews();
            viewGroup.addView(getViewTicker(mActivity, mActualTicker, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getResponsiveUIActivityReference().openUpsell(mActualTicker.getAction(),
                            "ANALYTICS_KEY_TICKER",
                            mEventAssignment,
                            () -> AnalyticsManager.getInstance(mActivity).sendEvent("ANALYTICS_KEY_TICKER",
                                    evtLabel,
                                    "abrir"));
                }
            }, evtLabel));

            // The full timer starts over from this redraw, not from when the ticker was first
            // shown.
            if(mActualTicker.getRunnable()!=null)
                mTickerHandler.postDelayed(mActualTicker.getRunnable(), mActualTicker.getTimer()*1000);


            AnalyticsManager analyticsManager = AnalyticsManager.getInstance(mActivity);
            analyticsManager.sendScreen(ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_TICKER") + "-" + mEventAssignment + "-" + analyticsManager.getMembership());

            viewGroup.setVisibility(View.VISIBLE);
        }
    }
}
