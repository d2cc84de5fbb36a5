/*
 * Contract for the payment methods list screen. The Model loads the list asynchronously and
 * reports through a success callback or an error callback. The View renders the list, a detail and
 * alerts. The Presenter links the two.
 */
package com.alrarix.payment_methods.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.fragments.HomeAbstractDialogFragment;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.models.PaymentVO;
import com.alrarix.user_data_permissions.PermissionDialogFragment;

import java.util.List;

public interface NewPaymentMethodsContract {

    interface Model extends BaseMVP.Model {
        /**
         * Exactly one of the two callbacks is expected per call; NewPaymentMethodsModel may call
         * the success one synchronously when its cache is filled.
         */
        void getPaymentMethodsList(GenericCallback<List<PaymentVO>> callback, ErrorCallback errorCallback);

        void sendAnalytic(@NonNull String track, String... params);

        /**
         * Drops any cached list so that the next getPaymentMethodsList call goes back to the data
         * source.
         */
        void clearCache();

    }

    interface View extends BaseMVP.View, PermissionDialogFragment.RejectDialogListener {
        void showPaymentMethods(List<PaymentVO> paymentVOList);

        void showPaymentDetail(PaymentVO payment);

        /**
         * button may be null; the presenter passes null when it only shows a result alert.
         */
        void showAlertDialog(int alert, @Nullable HomeAbstractDialogFragment.ButtonListener button);
    }

    interface Presenter {
        void init();

        void onPaymentSelected(PaymentVO payment);

        void sendAnalytic(@NonNull String track, String... params);

        void showAlertActionSuccess(int alert);
    }


}
