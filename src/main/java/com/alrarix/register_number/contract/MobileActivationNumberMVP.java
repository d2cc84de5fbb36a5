/*
 * Extends the activation contract for mobile billing. The view can additionally show the finished
 * activation response, and the model exposes an optional title passed in a bundle along with the
 * PaymentVO being edited.
 */
package com.alrarix.register_number.contract;

import com.alrarix.managers.request.tasks.PaymentsMobileFinishTask;
import com.alrarix.models.PaymentVO;

public interface MobileActivationNumberMVP {

    interface View extends AbstractActivationNumberMVP.View{
        void showMobileView(String title, PaymentsMobileFinishTask.PaymentsMobileFinishResponse response);

    }

    interface Presenter extends AbstractActivationNumberMVP.Presenter{
    }

    interface Model extends AbstractActivationNumberMVP.Model{

        /**
         * Callers check hasTitleBundle before reading this value.
         */
        String getTitleBundle();
        PaymentVO getPaymentVO();
        boolean hasTitleBundle();
    }
}
