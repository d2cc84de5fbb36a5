/*
 * Collects a postal address in five text fields (street, exterior and interior number, suburb,
 * zip) and passes it to an MVP presenter for validation. The presenter answers through this view:
 * setError marks a field by code, and the redirect methods ask the host activity to change
 * screens. onAttach stores the host as the UpsellCallback. onCreate builds the presenter and its
 * model from the fragment arguments. onViewCreated binds the fields, which setHint, onClick and
 * setError all rely on.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alrarix.activities.UpsellActivity;
import com.alrarix.interfaces.UpsellCallback;
import com.alrarix.interfaces.mvp.AddressMVP;
import com.alrarix.mvp.models.AddressModel;
import com.alrarix.presenter.AddressPresenter;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.utils.UpsellNavigationUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.utils.ThemeUtils;

public class AddressFragment extends AbstractFragment
        implements
        AddressMVP.View,
        View.OnClickListener {

    /**
     * Created in onCreate; every click and validation result goes through it, so it must exist
     * before the view is used.
     */
    private AddressMVP.Presenter presenter;
    private TextInputEditText txtStreet;
    private TextInputEditText txtNumInt;
    private TextInputEditText txtNumExt;
    private TextInputEditText txtSuburb;
    private TextInputEditText txtZip;
    /**
     * Host activity, captured in onAttach; the redirect methods navigate only through it.
     */
    private UpsellCallback mCallback;

    /**
     * The bundle becomes the fragment arguments, which onCreate later hands to AddressModel.
     */
    public static Fragment newInstance(Bundle bundle){
        Fragment fragment = new AddressFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Hint texts come from metadata keys, not the layout. This needs the fields bound, so it runs
     * only at the end of onViewCreated.
     */
    private void setHint(){
        txtStreet.setHint(mApaManager.getMetadata().getString("hint_street"));
        txtNumInt.setHint(mApaManager.getMetadata().getString("hint_num_int"));
        txtNumExt.setHint(mApaManager.getMetadata().getString("hint_num_ext"));
        txtSuburb.setHint(mApaManager.getMetadata().getString("hint_suburb"));
        txtZip.setHint(mApaManager.getMetadata().getString("hint_zip"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing at attach time means later mCallback calls never have to check for null.
        if (context instanceof UpsellCallback) {
            mCallback = (UpsellCallback) context;
        } else {
            throw new ClassCastException(getActivity().getClass().getSimpleName() +
                    " must implement " +
                    UpsellCallback.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_continue) {

            // Argument order is street, exterior, interior, suburb, zip, so exterior comes before
            // interior here; keep this order in step with the presenter's signature.
            presenter.validateData(
                    txtStreet.getText().toString(),
                    txtNumExt.getText().toString(),
                    txtNumInt.getText().toString(),
                    txtSuburb.getText().toString(),
                    txtZip.getText().toString()
            );
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView() is null before onCreateView and after the view is destroyed. The background is
        // fetched again through ThemeUtils for the current context.
        if(getView() != null) {
            Drawable background = ContextCompat.getDrawable(getView().getContext(), ThemeUtils.getImageBackground(getContext()));
            getView().setBackground(background);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built first because the model's constructor takes it; setModel then
        // links the two.
        presenter = new AddressPresenter(this);
        AddressModel model = new AddressModel(context, getArguments(), presenter);
        presenter.setModel(model);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_address, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtStreet = view.findViewById(R.id.txt_street);
        txtNumInt = view.findViewById(R.id.txt_num_int);
        txtNumExt = view.findViewById(R.id.txt_num_ext);
        txtSuburb = view.findViewById(R.id.txt_suburb);
        txtZip = view.findViewById(R.id.txt_zip);

        // Routes through onClick, which reacts only to the btn_continue id.
        view.findViewById(R.id.btn_continue).setOnClickListener(this :: onClick);

        TextViewFunctions.setRobotoTypeface(
                context,
                view.findViewById(R.id.title),
                "-Medium.ttf");
        TextViewFunctions.setRobotoTypeface(
                context,
                view.findViewById(R.id.subtitle),
                "-Bold.ttf");
        setHint();
    }

    @Override
    public void redirectFamilyPlanHome() {
        // The group now exists, so the host shows the family plan screen.
        mCallback.updateFamilyPlanProvision(UpsellActivity.FamilyType.SCREEN);
    }

    public void redirectPaymentFragment(ProductUpsell selectedProduct) {
        // The destination code 16 goes to the host, with the selected product packed into a bundle
        // by UpsellNavigationUtils.
        mCallback.changeFragment(16, UpsellNavigationUtils.getBundleProductUpsell(selectedProduct));
    }

    @Override
    public void setError(int field, String error) {

        // Codes map 1 street, 2 interior number, 3 exterior number, 4 suburb, 5 zip; any other
        // code is silently ignored. Example: setError(3, msg) marks txtNumExt.
        switch (field){
            case 1:
                txtStreet.setError(error);
                break;

            case 2:
                txtNumInt.setError(error);
                break;

            case 3:
                txtNumExt.setError(error);
                break;

            case 4:
                txtSuburb.setError(error);
                break;

            case 5:
                txtZip.setError(error);
                break;
        }

    }

    @Override
    public void showRetryDialog(Throwable throwable) {
        // Retry clicks continue again, which rereads all fields and revalidates; cancel has no
        // callback. The fragment's view must still exist when retry is tapped.
        DialogCustom.dialogErrorConnectionRetryOrCancel(getActivity(),
                () -> getView().findViewById(R.id.btn_continue).callOnClick(), null).show();
    }
}
