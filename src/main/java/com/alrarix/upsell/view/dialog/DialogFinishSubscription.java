/*
 * Shows a full-screen confirmation screen for ending a subscription plan and ties its two buttons
 * to a presenter and to an optional host callback. onCreate builds the presenter, handing it this
 * fragment as its view and a model built from the context. onViewCreated binds the views and then
 * asks the presenter for user info, which this class displays through setName. Accept passes the
 * cancellation to the presenter, while Cancel logs an analytics event and notifies the callback
 * directly. cancelPlan, setName, showLoading, hideLoading and showRetryDialog make up the view
 * side the presenter holds.
 */
package com.alrarix.upsell.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.dialogs.PersistingDialogFragment;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.upsell.contract.DialogFinishSubscriptionCallback;
import com.alrarix.upsell.contract.DialogFinishSubscriptionMVP;
import com.alrarix.upsell.model.DialogFinishSubscriptionModel;
import com.alrarix.upsell.presenter.DialogFinishSubscriptionPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.CustomProgressDialog;
import com.draralor.imk.customviews.dialogs.DialogCustom;

public class DialogFinishSubscription extends PersistingDialogFragment implements DialogFinishSubscriptionMVP.View, View.OnClickListener {

    /**
     * Bound in onViewCreated; setName uses it, so it must only be called after the view exists.
     */
    private TextView txtName;
    private DialogFinishSubscriptionMVP.Presenter presenter;
    /**
     * May stay null if setCallback is never called; both notification paths check it and otherwise
     * drop the outcome.
     */
    private DialogFinishSubscriptionCallback callback;
    /**
     * Created on the first showLoading and reused afterwards, so every show and hide pair acts on
     * the same dialog.
     */
    private Dialog mLoadingDialog;

    /**
     * Completes the accept path by forwarding success to the host callback, if one is set.
     */
    @Override
    public void cancelPlan() {
        if(callback != null){
            callback.onSuccess();
        }
    }

    @Override
    public final void hideLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onViewCreated point here; any other id matches no
        // case and does nothing.
        switch (v.getId()){
            case R.id.btn_accept:
                presenter.cancelPlan();
                break;
            case R.id.btn_cancel:
                AnalyticsManager.getInstance(this.getContext()).sendEvent("ANALYTICS_KEY_CATEGORY_FAMILY_PLAN","ANALYTICS_KEY_ACTION_HOME","ANALYTICS_KEY_CONTINUE_INDIVIDUAL");
                if(callback != null){
                    callback.onCancel();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so the presenter already exists when onViewCreated calls getUserInfo.
        presenter = new DialogFinishSubscriptionPresenter(this, new DialogFinishSubscriptionModel(this.getContext()));

        // Gives the dialog a full-screen theme with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_upsell_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextViewFunctions.setFontAllViews(this);

        txtName = view.findViewById(R.id.txt_name);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Must follow the txtName lookup, because the user info ends up in setName.
        presenter.getUserInfo();
    }

    public void setCallback(DialogFinishSubscriptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setName(String userInfo) {
        txtName.setText(userInfo);
    }

    @Override
    public final void showLoading() {
        if(mLoadingDialog == null){
            mLoadingDialog = CustomProgressDialog.newInstance(getContext());
        }
        mLoadingDialog.show();
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection retryCallback, DialogCustom.CallbackDialogCancel cancelCallback) {
        // Builds a new error-connection dialog on each call and passes the retry and cancel
        // handlers through to it.
        DialogCustom.getErrorConnectionDialog(getActivity(), retryCallback, cancelCallback).show();
    }
}
