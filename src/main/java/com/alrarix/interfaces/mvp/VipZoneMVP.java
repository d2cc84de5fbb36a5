/*
 * Backs the VIP users screen. The model provides the title, the VIP user list, a tablet flag and
 * analytics calls, and the presenter receives it through setModel. The view shows the list and
 * switches to a social screen or to the tablet or mobile search screen.
 */
package com.alrarix.interfaces.mvp;

import android.os.Bundle;

import com.alrarix.models.VipUser;

import java.util.List;

public interface VipZoneMVP {
    interface Model {

        boolean isTablet();

        List<VipUser> getListVipUser();

        String getTitle();

        void sendScreenAnalytic();

        void sendClickAnalytic(VipUser vipUser);
    }

    interface View extends BaseMVP.View {
        void setTitle(String title);

        void changeSocialScreen(Bundle oArgument);

        void changeSearchScreenTablet();

        void changeSearchScreenMobile();

        void setVipUsers(List<VipUser> vipUserList);
    }

    interface Presenter<M> {
        void setModel(M model);

        void init();

        void clickOnSearchIcon();

        void onItemSelected(VipUser vipUser);
    }
}
