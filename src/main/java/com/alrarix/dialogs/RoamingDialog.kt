package com.alrarix.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.alrarix.interfaces.GenericCallback
import com.alrarix.managers.ApaManager
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions
import com.draralor.imk.disk.DiskUtility
import java.util.Calendar

/**
 * Warning about possible mobile data charges before a radio, podcast or event plays. The callback
 * gets true when the user continues and false when they cancel. With "don't show again" checked,
 * the time is saved under the section's timestamp key, which AlertZeroConfig reads to hold the
 * alert back until its reminder time has passed.
 */
class RoamingDialog : PersistingDialogFragment() {

    private var callback: GenericCallback<Boolean>? = null
    private var selectedKey: String? = null

    companion object {
        const val SELECTED_KEY = "selectedKey"

        @JvmStatic
        fun newInstance(selectedKey: String, callback: GenericCallback<Boolean>?): RoamingDialog {
            val dialog = RoamingDialog()
            val args = Bundle()
            args.putString(SELECTED_KEY, selectedKey)
            dialog.arguments = args
            dialog.callback = callback
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedKey = arguments?.getString(SELECTED_KEY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.alert_possible_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val metadata = ApaManager.getInstance().metadata

        (view.findViewById<View>(R.id.pincode_description1) as TextView).text = metadata.getString("title_possible_additional_payments")
        (view.findViewById<View>(R.id.messagePossiblePayment) as TextView).text =
            metadata.paramComerciales.radiosCobroDatos.mensajePosibleCobro

        val chkNotSeeAgain = (view.findViewById<View>(R.id.chkNotSeeAgain) as CheckBox)
        val btnCancel = (view.findViewById<View>(R.id.btn_alert_cancel) as Button)
        val btnContinue = (view.findViewById<View>(R.id.btn_alert_confirm) as Button)

        chkNotSeeAgain.text = metadata.getString("check_not_see_again")
        btnCancel.text = metadata.getString("title_alert_cancelar")
        btnContinue.text = metadata.getString("title_btn_aceptar")

        btnCancel.setOnClickListener {
            callback?.onSuccess(false)
            dismiss()
        }

        btnContinue.setOnClickListener {
            val key = selectedKey
            if (chkNotSeeAgain.isChecked && key != null) {
                // "selectedRadioKey" is saved as "selectedRadioTimestamp", the key the
                // presenters ask AlertZeroConfig about.
                DiskUtility.getInstance().setValueDataStorage(requireContext(),
                    key.replace("Key", "Timestamp"), Calendar.getInstance().timeInMillis.toString())
            }
            callback?.onSuccess(true)
            dismiss()
        }

        TextViewFunctions.setFontAllViews(this)
    }
}
