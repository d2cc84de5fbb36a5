/*
 * Drives the country-selection step before login. It loads the store list for the presenter, saves
 * the chosen country's language, and then either tries a header-enrichment login or opens the
 * landing screen for that store. Store results and failures go back to the presenter passed in.
 * The login path ends in one of two places: the responsive UI activity after a login attempt, or
 * the new landing for the request's country code.
 */
package com.alrarix.mvp.models;

import android.app.Activity;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.mvp.CountryChooserMVP;
import com.alrarix.landing.model.LoginRepositoryImpl;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GetStoresTask;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.repository.interfaces.LoginRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.upgrade.model.AbstractUpgradeModel;
import com.alrarix.utils.LoginHEUtil;
import com.alrarix.utils.MemCacheHelper;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;
import com.draralor.imk.utils.PromotionsUtils;

import java.util.List;

public class CountryChooserModel extends AbstractUpgradeModel implements CountryChooserMVP.Model {

    private final Activity context;
    private final CountryChooserMVP.Presenter presenter;

    public CountryChooserModel(CountryChooserMVP.Presenter presenter, Activity context) {
        super(presenter,context);
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Continues to the responsive UI activity whether saving the login data fails or succeeds;
     * only on success is the login status recorded first.
     */
    private void executeLoginActions(LoginRegisterReq loginRegisterReq) {
        LoginDataRepository repository = new LoginDataRepository(context);
        repository.saveLoginData(loginRegisterReq, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onError(Throwable t) {
                Connectivity.goResponsiveUIActivity(context);
            }

            @Override
            public void onSuccess(User user) {
                LoginHEUtil.saveStatus(context);
                Connectivity.goResponsiveUIActivity(context);
            }
        });
    }

    /**
     * Opens the landing for the store country of whichever request is passed, so each caller
     * chooses between the original request and the one returned by the server.
     */
    private void goNewLanding(LoginRegisterReq loginRegisterReq){
        PromotionsUtils.startNewLanding(context, loginRegisterReq.store.isoCountryCode);
    }

    @Override
    public void executeCommonFlow(){
        requestStoresDetail();
    }

    @Override
    public boolean isApaMetadataInitialized() {
        return ApaManager.getInstance().getMetadata().isInitialized();
    }

    /**
     * The task is raw-typed, so the method reference and the lambda are cast to the listener
     * types. Failures are logged before the presenter is told about them.
     */
    @Override
    public void requestStoresDetail(){
        final RequestTask requestTask = new GetStoresTask(context);
        requestTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<List>) presenter::onRequestCountriesSucceed);
        requestTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> {
            GeneralLog.e(error);
            presenter.onRequestCountriesFailed(error);
        });
        RequestMusicManager.getInstance().addRequest(requestTask);
    }

    /**
     * Sets the stored language from the item before switching the store by its ISO country code.
     */
    @Override
    public void saveCountryCodePreferences(CountryItem countryItem) {
        DiskUtility.getInstance().setLanguage(countryItem.getLanguage());
        Store.changeLang(context, countryItem.getIsoCountryCode());
    }

    /**
     * Marks the next login as a first login before branching. Three outcomes lead to the landing
     * screen: header enrichment not allowed and a failed loginHE call both use the original
     * request, while a returned request that is not a successful login uses the returned one. Only
     * a successful login caches the onboarding flag, sends the login event and saves the login
     * data.
     */
    @Override
    public void shouldLaunchHeaderEnrichment(LoginRegisterReq loginRegisterReq) {
        LoginRepository repository = new LoginRepositoryImpl(context);
        MyApplication.setFirstLogin(true);
        if (LoginHEUtil.allowLoginHEMobile(context)){
            repository.loginHE(new LoginRepository.LoginRepositoryCallback() {
                @Override
                public void onError(Throwable t) {
                    goNewLanding(loginRegisterReq);
                }

                @Override
                public void onSuccess(LoginRegisterReq  requestReg) {
                    if (requestReg.isSuccessLogin()){
                        MemCacheHelper.getInstance().addMemCache("NEW_ONBOARDING",ApaManager.getInstance().getMetadata().useNewOnboarding());
                        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_LOGIN", "ANALYTICS_LOGIN_ACTION");
                        executeLoginActions(requestReg);
                    }else {
                        goNewLanding(requestReg);
                    }
                }
            });
        }else {
            goNewLanding(loginRegisterReq);
        }
    }
}
