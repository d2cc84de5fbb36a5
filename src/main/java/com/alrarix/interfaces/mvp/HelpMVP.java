/*
 * Contracts for a FAQ help screen. The presenter asks the model through getFaq, which answers on
 * its success or error callback, and the view then shows the questions or a generic error. The
 * model redeclares cancelPendingRequests from BaseMVP.Model.
 */
package com.alrarix.interfaces.mvp;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.Question;

import java.util.List;

public interface HelpMVP {

    interface View extends BaseMVP.View {
        void showFaq(List<Question> questions);
        void showError();

    }

    interface Presenter {
        void onViewCreated();
        void onDestroy();
        void requestFaqs();
    }

    interface Model extends BaseMVP.Model {
        @Override
        void cancelPendingRequests();
        void getFaq(GenericCallback<List<Question>> callback, ErrorCallback errorCallback);
    }
}
