/*
 * Backs the country chooser screen, with every call tied to the activity given at construction. It
 * fetches the store list by queueing a request on the shared request manager, and saves the chosen
 * country's language and locale. It then routes the user: if header-enrichment login is allowed
 * and succeeds, it caches the onboarding flag, sends a login event and saves the login data before
 * opening the responsive UI. In every other case it opens the new landing screen.
 */
package com.alrarix.mvp.models;

import android.app.Activity;

import com.alrarix.interfaces.mvp.NewCountryChooserMVP;
import com.alrarix.landing.model.LoginRepositoryImpl;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GetStoresTask;
import com.alrarix.repository.LoginDataImpl;
import com.alrarix.repository.LoginDataRepository;
import com.alrarix.repository.interfaces.LoginRepository;
import com.alrarix.requestmanager.RequestTask;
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

public class NewCountryChooserModel implements NewCountryChooserMVP.Model {

    /**
     * Used as the context for every repository, task, utility and navigation call this model
     * makes.
     */
    private final Activity activity;

    public NewCountryChooserModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the responsive UI whether saving succeeds or fails; only success also stores the
     * header-enrichment status.
     */
    private void executeLoginActions(LoginRegisterReq loginRegisterReq) {
        new LoginDataRepository(activity).saveLoginData(loginRegisterReq, new LoginDataImpl.LoginDataCallback() {
            @Override
            public void onSuccess(User user) {
                LoginHEUtil.saveStatus(activity);
                Connectivity.goResponsiveUIActivity(activity);
            }

            @Override
            public void onError(Throwable error) {
                Connectivity.goResponsiveUIActivity(activity);
            }
        });
    }

    /**
     * Reads the store's ISO country code, so the request must carry a non-null store.
     */
    private void goNewLanding(LoginRegisterReq user) {
        PromotionsUtils.startNewLanding(activity, user.store.isoCountryCode);
    }

    @Override
    public void executeCommonFlow(RequestTask.OnRequestListenerSuccess<List<CountryItem>> success,
                                  RequestTask.OnRequestListenerFailed<Throwable> failed) {
        // Delegates straight to requestStoresDetail, so callers receive the same success and
        // failure callbacks.
        requestStoresDetail(success, failed);
    }

    @Override
    public boolean isApaMetadataInitialized() {
        return ApaManager.getInstance().getMetadata().isInitialized();
    }

    @Override
    public void requestStoresDetail(RequestTask.OnRequestListenerSuccess<List<CountryItem>> succeed,
                                    RequestTask.OnRequestListenerFailed<Throwable> failed) {
        GetStoresTask getStoresTask = new GetStoresTask(activity);
        // Both listeners are attached before the task is queued, so they are in place whenever it
        // finishes.
        getStoresTask.setOnRequestSuccess(succeed);
        getStoresTask.setOnRequestFailed(failed);
        RequestMusicManager.getInstance().addRequest(getStoresTask);
    }

    @Override
    public void saveCountryCodePreferences(CountryItem country) {
        // The language comes from the country item, while the locale change is keyed by its ISO
        // country code.
        DiskUtility.getInstance().setLanguage(country.getLanguage());
        Store.changeLang(activity, country.getIsoCountryCode());
    }

    @Override
    public void shouldLaunchHeaderEnrichment(LoginRegisterReq loginRegisterReq) {
        LoginRepository repository = new LoginRepositoryImpl(activity);
        // Set before the branch below, so it holds even when the user is sent to the landing
        // screen.
        MyApplication.setFirstLogin(true);
        if (LoginHEUtil.allowLoginHEMobile(activity)) {
            repository.loginHE(new LoginRepository.LoginRepositoryCallback() {
                @Override
                public void onSuccess(LoginRegisterReq loginRegisterReq) {
                    if (loginRegisterReq.isSuccessLogin()) {
                        // Caches the metadata's new-onboarding flag before the login data is saved
                        // and the next screen opens.
                        MemCacheHelper.getInstance().addMemCache(
                                "NEW_ONBOARDING",
                                ApaManager.getInstance().getMetadata().useNewOnboarding()
                        );
                        AnalyticsManager.getInstance(activity).sendEvent("ANALYTICS_KEY_LOGIN", "ANALYTICS_LOGIN_ACTION");
                        executeLoginActions(loginRegisterReq);
                    } else {
                        goNewLanding(loginRegisterReq);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Falls back to the request passed in, since no response exists on error.
                    goNewLanding(loginRegisterReq);
                }
            });
        } else {
            goNewLanding(loginRegisterReq);
        }
    }
}
