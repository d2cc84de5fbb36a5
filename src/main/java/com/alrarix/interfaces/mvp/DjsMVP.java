/*
 * Outlines a DJ list: the model loads DJs with separate success and failure callbacks, and the
 * view receives a non-null list and shows its toolbar icons.
 */
package com.alrarix.interfaces.mvp;

import androidx.annotation.NonNull;

import com.alrarix.models.DJ;
import com.draralor.imk.services.ICallBack;

import java.util.List;

public interface DjsMVP {

    interface View extends BaseMVP.View {
        void setDjs(@NonNull final List<DJ> djs);
        void showToolbarIcons();
    }

    interface Presenter {
        void getDjs();
        void onResume();
    }

    interface Model extends BaseMVP.Model {
        void getDjs(ICallBack<List<DJ>> onSuccess, ICallBack<Void> onFailed);
    }
}
