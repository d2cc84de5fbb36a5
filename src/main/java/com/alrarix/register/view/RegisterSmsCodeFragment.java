package com.alrarix.register.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.fragments.AbstractSmsCodeFragment;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.interfaces.mvp.SmsCodeMVP;
import com.alrarix.register.model.RegisterSmsCodeModel;
import com.alrarix.register.presenter.RegisterSmsCodePresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.services.Connectivity;

/**
 * SMS code step of registration. It supplies the register model and presenter to the shared SMS
 * code base screen.
 */
public class RegisterSmsCodeFragment extends AbstractSmsCodeFragment {

    /**
     * LLama a la subclase de cada pantalla para generar el modelo correspondiente
     *
     * @param number
     * @return model para cada uno en el request
     */
    @Override
    public SmsCodeMVP.Model getModel(String number, String country, Bundle args) {
        return new RegisterSmsCodeModel(getContext(),number, country, args);
    }

    /**
     * LLama a la subclase de cada pantalla para generar el presenter correspondiente
     *
     * @param model
     * @return presenter para el modelo
     */
    @Override
    public SmsCodeMVP.Presenter getPresenter(final SmsCodeMVP.Model model) {
        return new RegisterSmsCodePresenter(this, model);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent on every view creation, so recreating the view sends the screen analytic again.
        presenter.sendScreenAnalytic();
    }

    /**
     * Redirige a la ventana de PINCODE
     */
    @Override
    public void redirectPincode(String method) {
        // Only a null host is checked here. The host is then cast to NewLandingCallback.
        if (getActivity()!= null) {
            Bundle data = new Bundle();
            data.putString("BUNDLE_METHOD", method);
            data.putString("BUNDLE_LANDING", "ANALYTICS_KEY_ORIGIN_REGISTER");
            ((NewLandingCallback)getActivity()).changeFragment(4, data);

        }
    }


    /**
     * Muestra la ventana para completar la siguiente informacion en el perfil
     */
    @Override
    public void showCompleteDataScreen(@NonNull final String key,LoginRegisterReq loginRegisterReq) {
        // This overload also forwards the login/register request to the complete data screen.
        ActivityUtils.showCompleteData(getActivity(),
                "ANALYTICS_KEY_ORIGIN_REGISTER", key,loginRegisterReq);
    }

    /**
     * Muestra la pantalla principal
     */
    @Override
    public void showHomeScreen() {
        Connectivity.goResponsiveUIActivity(getActivity());
    }
    @Override
    public void showCompleteDataScreen(@NonNull final String key) {
        // This overload passes only the origin and key, with no request object.
        ActivityUtils.showCompleteData(getActivity(),
                "ANALYTICS_KEY_ORIGIN_REGISTER", key);
    }

    /**
     * Retorna el layout de la pantalla
     */
    @Override
    public int getIdLayout() {
       return R.layout.register_sms_code;
    }

    @Override
    public int getType() {
        return 1;
    }
}
