/*
 * Shows the payment method currently chosen for an upsell product and lets the user edit it in
 * AddPaymentMethodActivity. onCreate reads the product, payment and payment id from the arguments
 * and builds the model and presenter from them. onViewCreated binds the views and fills them from
 * the payment. The edit result comes back in onActivityResult, which either opens the provisioning
 * screens or hands the payment to the presenter. The presenter then calls goBackAndReload, which
 * switches fragments through the host's UpsellCallback.
 */
package com.alrarix.upsell.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.alrarix.components.ApaButton
import com.alrarix.components.ApaTextView
import com.alrarix.fragments.AbstractFragment
import com.alrarix.interfaces.UpsellCallback
import com.alrarix.managers.ApaManager
import com.alrarix.managers.NavigationTransactionManager
import com.alrarix.models.PaymentVO
import com.alrarix.payment_methods.contract.UpsellPaymentMethodsEditionMVP
import com.alrarix.register_number.view.AddPaymentMethodActivity
import com.alrarix.upsell.model.UpsellChooserModel
import com.alrarix.upsell.model.UpsellPaymentMethodsEditionModel
import com.alrarix.upsell.model.vo.ProductUpsell
import com.alrarix.upsell.presenter.UpsellPaymentMethodsEditionPresenter
import com.alrarix.upsell.utils.UpsellNavigationUtils
import com.alrarix.utils.MemCacheHelper
import com.draralor.imk.R
import com.draralor.imk.application.MyApplication
import com.draralor.imk.events.BusProvider
import com.draralor.imk.events.ModifyPaymentEvent
import com.draralor.imk.model.Store
import com.draralor.imk.utils.Util

class UpsellPaymentMethodsEdition : AbstractFragment(), UpsellPaymentMethodsEditionMVP.View {
    private lateinit var description: ApaTextView
    private lateinit var paymentLogo: ImageView
    private lateinit var paymentInfo: TextView
    private lateinit var btnEdit: ApaButton

    private lateinit var productUpsell: ProductUpsell
    /**
     * Set only when the PAYMENT_VO argument is present; setupFragment reads it, so a missing
     * argument throws when the view is built.
     */
    private lateinit var paymentVO: PaymentVO
    /**
     * Stays 0 when the payment_selected argument is absent; it is passed back unchanged when the
     * view returns to the product.
     */
    private var idPayment = 0
    private lateinit var model: UpsellPaymentMethodsEditionMVP.Model
    private lateinit var presenter: UpsellPaymentMethodsEditionMVP.Presenter

    private var isPaymentMethodRecentlyAdded = false

    private lateinit var mCallback: UpsellCallback

    /**
     * Marks the edit launch so onActivityResult can tell its result apart.
     */
    val REQUEST_CODE : Int = 3

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement UpsellCallback or attaching fails, so mCallback is set
        // before any later lifecycle step uses it.
        if (context is UpsellCallback) {
            mCallback = context
        } else {
            throw ClassCastException(activity?.javaClass?.simpleName.toString() + " must implement " + UpsellCallback::class.java.simpleName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves its field at the default or uninitialized.
        arguments?.apply {
            (get(ProductUpsell.ID) as ProductUpsell?)?.let { productUpsell = it }
            (get("payment_selected") as Int?)?.let { idPayment = it }
            (get("PAYMENT_METHOD_RECENTLY_ADDED") as Boolean?)?.let { isPaymentMethodRecentlyAdded = it }
            (get("PAYMENT_VO") as PaymentVO?)?.let { paymentVO = it }
        }
        // Needs productUpsell from the arguments; without it, this line throws.
        model = UpsellPaymentMethodsEditionModel(requireContext(), productUpsell)
        presenter = UpsellPaymentMethodsEditionPresenter(this, model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.upsell_payment_method_edition, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnBack: AppCompatImageView = view.findViewById(R.id.btn_back)
        val txtBack: ApaTextView = view.findViewById(R.id.txt_back)

        // The back arrow and its label are hidden on this screen.
        btnBack.visibility = View.GONE
        txtBack.visibility = View.GONE

        description = rootView.findViewById(R.id.title_payment)
        paymentLogo = rootView.findViewById(R.id.image_view_logo)
        paymentInfo = rootView.findViewById(R.id.info_payment)
        btnEdit = rootView.findViewById(R.id.btn_edit)

        mCallback.setBackType(0)
        mCallback.setTxtTitle(ApaManager.mInstance.metadata.getString("label_payment_methods"))
        txtBack.setApaText("label_payment_methods")

        btnEdit.setOnClickListener {
            onEditPaymentMethod()
        }

        setupFragment()
    }

    /**
     * Keeps only the last four characters behind a mask, e.g. "1234567812345678" becomes
     * "****5678"; four characters or fewer come back unchanged.
     */
    private fun maskCreditCard(account: String?): String? {
        var account: String? = account
        if (!Util.isEmpty(account)) {
            if (account!!.length > 4) {
                account = "****" + account.substring(account.length - 4)
            }
        }
        return account
    }

    private fun onEditPaymentMethod() {
        val intent = Intent(MyApplication.getAppContext(), AddPaymentMethodActivity::class.java)
        // This changes the fragment's own paymentVO as well as the one put in the intent.
        paymentVO.paymentEntity = 1
        intent.putExtra("PAYMENT_METHOD", paymentVO)
        startActivityForResult(intent, REQUEST_CODE)
    }

    private fun setupFragment() {

        // Cards show a masked number and a brand logo; every other id shows the account as a phone
        // number.
        if(paymentVO.id == "CREDIT_CARD") {

            val imageResourceResId: Int
            paymentInfo.setText(maskCreditCard(paymentVO.account))
            description.setApaText("registered_card")

            // Card flag 2 is shown with the Mastercard logo, any other with Visa
            imageResourceResId = if (paymentVO.cardFlag == 2) R.drawable.ic_border_mastercard else R.drawable.ic_border_visa
            paymentLogo.setImageDrawable(ContextCompat.getDrawable(requireContext(), imageResourceResId))
        } else {
            val phoneLength = paymentVO.account.length
            // Longer numbers drop their first phone_mask characters, e.g. with phone_mask 2 the
            // account "521234567890" shows as "1234567890".
            if (phoneLength > ApaManager.getInstance().metadata.storeConfig.phone_max_digit) {
                paymentInfo.setText(paymentVO.account.substring(ApaManager.getInstance().metadata.storeConfig.phone_mask))
            } else {
                paymentInfo.setText(paymentVO.account)
            }
            description.setApaText("registered_number")

            when(paymentVO.id){
                "MOBILE" -> {
                    // In the Mexico store the logo is left as the layout sets it.
                    if (!Store.isMexico(context)) {
                        paymentLogo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_border_claro))
                    }
                }
                "TELMEX" -> {
                    paymentLogo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_border_telmex))
                    // TELMEX payments cannot be edited from here, so the button is hidden.
                    btnEdit.visibility = View.GONE
                }
            }

        }
    }

    private fun showProvisionScreen(){
        NavigationTransactionManager.showProvisionScreens(
            requireActivity(),
            null,
            false
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only this fragment's request with result code 2 is handled; other results are
            // ignored.
            if (requestCode == REQUEST_CODE) {
                if (resultCode == 2) {
                    // This local value shadows the field, so the fragment's paymentVO is not
                    // replaced by the returned one.
                    val paymentVO = data?.getParcelableExtra<PaymentVO>("PAYMENT_METHOD")
                    if (paymentVO != null) {
                        if (paymentVO.isActionNeeded) {
                            // Provisioning opens only when an action is needed and its type is
                            // PROVISION; any other case treats the result as an edited payment.
                            if (!Util.isEmpty(paymentVO.actionType) && paymentVO.actionType == "PROVISION") {
                                showProvisionScreen()
                            } else {
                                presenter.onAddPayment(paymentVO)
                            }
                        } else {
                            presenter.onAddPayment(paymentVO)
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Any failure while handling the result is shown to the user as a short toast with the
            // exception text.
            Toast.makeText(getContext(), exception.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun goBackAndReload(paymentVO: PaymentVO, productUpsell: ProductUpsell, idBackend: Int, editionMode: Boolean) {
        // Stores the new account in the memory cache and flags a payment edition on the chooser
        // cache before switching screens.
        MemCacheHelper.instance?.addMemCache("new_mobile_data",true)
        MemCacheHelper.instance?.addMemCache("mobile_data", paymentVO.account)
        UpsellChooserModel.Cache.getInstance().isPaymentEdition = true
        // Returns to the product screen with the original idPayment and the edited payment in the
        // bundle.
        mCallback.changeFragment(
            16,
            UpsellNavigationUtils.getBundleProductUpsell(
                productUpsell,
                this.idPayment,
                true,
                paymentVO
            )
        )
    }

    override fun goBackAndReload(action: Int) {
        // Posts the action on the event bus first, then switches fragments with a bundle that
        // holds only the product.
        BusProvider.getInstance().post(ModifyPaymentEvent(action))
        mCallback.changeFragment(
            17,
            UpsellNavigationUtils.getBundleProductUpsell(
                productUpsell
            )
        )
    }

}
