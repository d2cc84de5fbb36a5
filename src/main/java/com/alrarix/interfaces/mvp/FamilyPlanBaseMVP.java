/*
 * Shared base for the family plan screens. Each view takes a status label and a toolbar title,
 * each presenter is generic over its model type MT and receives the model through setModel, and
 * each model sends events and reports connectivity.
 */
package com.alrarix.interfaces.mvp;

public interface FamilyPlanBaseMVP {

    interface View extends BaseMVP.View {

        void setPlanStatusLabel(String label);

        void configureToolBar(String title);
    }

    interface Presenter<MT extends FamilyPlanBaseMVP.Model>{

        void setModel(MT familyPlanModel);

        void configureToolBar();
    }

    interface Model {

        void sendEvent(String screenName, String category, String action);

        boolean isDeviceOnline();
    }
}
