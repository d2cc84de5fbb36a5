/*
 * Shows either a subscription prompt or a network-error screen, chosen by the isNetUser intent
 * extra, and wires only the buttons that layout contains. Each button is looked up and handled
 * only when found, so one class serves both layouts. The buttons close the screen, hand the
 * subscription page to an app that handles ACTION_VIEW, request a subscription through
 * NetSubscribeTask, or restart the web login in NetDialogWebView.
 */
package com.draralor.imk.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alrarix.activities.BaseActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.NetSubscribeTask;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.User;

import org.json.JSONObject;

public class NetDialogsActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();

    private final String suscribeUrl = "https://www.tv-provider.example/tv-por-assinatura/turbine";

    public NetDialogsActivity() {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        final Intent i = getIntent();
        // A missing extra defaults to false, which selects the error layout.
        boolean isNetUser = i.getBooleanExtra("isNetUser", false);

        if (isNetUser) {
            setContentView(R.layout.activity_compra_net);
        } else {
            setContentView(R.layout.activity_error_net);
        }

        // A stored user type of "net", in any letter case, hides the already-subscribed button;
        // any other value shows it.
        boolean isClaro = !"net".equalsIgnoreCase(User.loadSharedPreference(this).getNetUserType());

        // Outside touches do not finish this activity, so it closes only through its buttons or
        // back.
        setFinishOnTouchOutside(false);
        View closeButon = findViewById(R.id.closeButton);
        if (closeButon != null) {
            closeButon.setOnClickListener(v -> this.finish());
        }
        View suscribeButton = findViewById(R.id.btn_net_subscribe);
        if (suscribeButton != null) {
            suscribeButton.setOnClickListener(v -> {
                Intent modoPagoRouter = new Intent(Intent.ACTION_VIEW, Uri.parse(suscribeUrl));
                startActivity(modoPagoRouter);
                finish();
            });
        }
        View loginButton = findViewById(R.id.btn_net_already_subscribe);
        if (loginButton != null) {
            loginButton.setVisibility(isClaro ? View.VISIBLE : View.GONE);
            loginButton.setOnClickListener(v -> {

                showLoading();
                RequestTask task = new NetSubscribeTask(this);
                task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<JSONObject>) object -> {
                    // The active subscription is refreshed only when both flags are true, and a
                    // missing key reads as false; in every case loading is hidden and the screen
                    // finishes.
                    if(object.optBoolean("result") && object.optBoolean("subscriptionCreated")) {
                        MySubscriptionController.requestActiveSubscription(NetDialogsActivity.this);
                    }
                    hideLoading();
                    finish();
                });
                task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> {
                    GeneralLog.e(TAG, error);
                    hideLoading();
                    finish();
                });
                RequestMusicManager.getInstance().addRequest(task);
            });
        }
        View retryButton = findViewById(R.id.retryButton);
        if (retryButton != null) {
            retryButton.setOnClickListener(v -> {
                this.finish();
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK because that
                // context is not an activity; finish is called before the web login is started.
                Intent contentIntent = new Intent(MyApplication.getAppContext(), NetDialogWebView.class);
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(contentIntent);
            });
        }
    }
}
