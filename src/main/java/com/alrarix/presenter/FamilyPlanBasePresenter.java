/*
 * Base class shared by the family-plan presenters. It holds the view, the APA manager, a model
 * assigned after construction and the plan's member limit. Subclasses get the toolbar title and
 * the plan status label from it, both built from metadata strings.
 */
package com.alrarix.presenter;

import com.alrarix.interfaces.mvp.FamilyPlanBaseMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.FamilyPlanUtils;

public class FamilyPlanBasePresenter<MT extends FamilyPlanBaseMVP.Model, VT extends FamilyPlanBaseMVP.View> implements FamilyPlanBaseMVP.Presenter<MT> {

    /**
     * These limits are read once, when the class is initialised, from the ApaManager singleton's
     * metadata. FAKE_ADMIN_FREE_SPACES is one less than the limit, so a limit of 5 gives 4.
     */
    public static final int PLAN_MEMBERS_LIMIT = ApaManager.getInstance().getMetadata().getFamilyPlanConfig().getMaxMembers();
    public static final int FAKE_ADMIN_FREE_SPACES = PLAN_MEMBERS_LIMIT - 1;
    public final ApaManager apaManager;
    public final VT view;
    public MT model;
    private final String FAMILY_PLAN_TOOL_BAR_TITLE_KEY = "family_plan_tool_bar_title";

    public FamilyPlanBasePresenter(VT view) {
        this.view = view;
        apaManager = ApaManager.getInstance();
    }

    @Override
    public void configureToolBar() {
        view.configureToolBar(apaManager.getMetadata().getString(FAMILY_PLAN_TOOL_BAR_TITLE_KEY));
    }

    @Override
    public void setModel(MT model) {
        this.model = model;
    }

    public void setPlanStatusLabel(int leftSpots) {
        String statusLabelBase = FamilyPlanUtils.getPlanStatusLabel(leftSpots);
        // The base text is chosen according to leftSpots and then formatted with that same number.
        // For example, 2 free spots fill the pattern's placeholder with 2.
        view.setPlanStatusLabel(String.format(statusLabelBase, leftSpots));
    }
}
