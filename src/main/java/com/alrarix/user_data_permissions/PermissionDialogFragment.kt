/*
 * Shows a dialog the user cannot cancel, asking them to grant or deny one kind of data permission,
 * or to confirm rejecting all of them. newInstance stores the chosen PermissionAlertType in the
 * arguments. onCreateDialog reads it back and uses it to pick the title, description, button texts
 * and analytics keys from ApaManager metadata. A button tap sends an analytics event and then
 * passes the fragment to the host's listener, which must be assigned before the dialog is shown.
 */
package com.alrarix.user_data_permissions

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alrarix.managers.AnalyticsManager
import com.alrarix.managers.ApaManager
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.draralor.imk.R
import com.draralor.imk.customviews.TextViewFunctions

@Instrumented
class PermissionDialogFragment : DialogFragment(), TraceFieldInterface {
    companion object {
        @JvmStatic
        val TAG = "PermissionDialogFragment"

        fun newInstance(alertType: PermissionAlertType): PermissionDialogFragment {
            val fragment = PermissionDialogFragment()
            val args = Bundle()
            // This key must match the one read in onCreateDialog. The enum is stored as a
            // Serializable.
            args.putSerializable("alert_type", alertType)
            fragment.arguments = args
            return fragment
        }
    }

    /*
    * Callbacks for the dialog's accept and reject buttons.
    * Each method passes the DialogFragment in case the host needs to query it.
    * */
    interface RejectDialogListener {
        fun onAcceptClick(dialog: DialogFragment)
        fun onRejectClick(dialog: DialogFragment)
    }

    /**
     * The host must assign this before either button is tapped, because reading it while unset
     * throws UninitializedPropertyAccessException. The buttons do not dismiss the dialog
     * themselves, so dismissing is left to these callbacks.
     */
    lateinit var listener: RejectDialogListener

    override fun _nr_setTrace(trace: com.newrelic.agent.android.tracing.Trace?) {}

    private fun sendAnalytic(actionAnalytic: String, accept: Boolean) {
        // The event uses the fixed category ANALYTICS_USER_DATA and the per-type action chosen in
        // onCreateDialog. Its label records only whether the user accepted or rejected.
        val labelAnalytics = if(accept) "ANALYTICS_ACCEPT_PERMISSIONS" else "ANALYTICS_REJECTED_PERMISSIONS"
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_USER_DATA", actionAnalytic, labelAnalytics)
    }

    private fun sendScreenAnalytic(titleAnalytic: String) {
        AnalyticsManager.getInstance(context).sendScreen(titleAnalytic)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Building the dialog needs a host activity. If the fragment is detached, the elvis branch
        // throws IllegalStateException instead of returning a dialog.
        return activity?.let {
            val rejectDialogBuilder = AlertDialog.Builder(it)

            val inflater = requireActivity().layoutInflater

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            val dialogView = inflater.inflate(R.layout.dialog_user_data_rejection, null)
            val title = dialogView.findViewById<TextView>(R.id.textview_title)
            val description = dialogView.findViewById<TextView>(R.id.textview_description)
            val acceptButton = dialogView.findViewById<Button>(R.id.button_accept)
            val rejectButton = dialogView.findViewById<Button>(R.id.button_reject)
            // If the fragment was not created through newInstance, the argument is null and this
            // cast throws.
            var alertType: PermissionAlertType = arguments?.getSerializable("alert_type") as PermissionAlertType

            val apaManager = ApaManager.getInstance()

            var actionAnalytic = ""
            var labelAnalytic = ""

            var titleText = ""
            var descriptionText = ""
            // The grant and deny texts are the defaults for single-permission types. Only ALL
            // replaces them with accept and reject texts.
            var acceptText = apaManager.metadata.getString("udp_alert_grant_permission")
            var rejectText = apaManager.metadata.getString("udp_alert_deny_permission")

            // The when covers all five enum values, so every type sets the title, the description
            // and both analytics keys. For example, ADDRESS uses the udp_address texts with the
            // DIRECTION analytics names.
            when (alertType) {
                PermissionAlertType.LOCATION -> {
                    titleText = apaManager.metadata.getString("udp_location_title")
                    descriptionText = apaManager.metadata.getString("udp_location_description")
                    actionAnalytic = "ANALYTICS_ACCESS_LOCATION"
                    labelAnalytic = "ANALYTICS_DATA_ACCEPTANCE_LOCATION"
                }
                PermissionAlertType.TELMEX -> {
                    titleText = apaManager.metadata.getString("udp_telmex_title")
                    descriptionText = apaManager.metadata.getString("udp_telmex_description")
                    actionAnalytic = "ANALYTICS_ACCESS_TELMEX"
                    labelAnalytic = "ANALYTICS_DATA_ACCEPTANCE_TELMEX"
                }
                PermissionAlertType.BLUETOOTH -> {
                    titleText = apaManager.metadata.getString("udp_bluetooth_title")
                    descriptionText = apaManager.metadata.getString("udp_bluetooth_description")
                    actionAnalytic = "ANALYTICS_ACCESS_BLUETOOTH"
                    labelAnalytic = "ANALYTICS_DATA_ACCEPTANCE_BLUETOOTH"
                }
                PermissionAlertType.ADDRESS -> {
                    titleText = apaManager.metadata.getString("udp_address_title")
                    descriptionText = apaManager.metadata.getString("udp_address_description")
                    actionAnalytic = "ANALYTICS_ACCESS_DIRECTION"
                    labelAnalytic = "ANALYTICS_DATA_ACCEPTANCE_DIRECTION"
                }
                PermissionAlertType.ALL -> {
                    titleText = apaManager.metadata.getString("udp_reject_permission_title")
                    descriptionText = apaManager.metadata.getString("udp_reject_permission_description")
                    acceptText = apaManager.metadata.getString("udp_alert_accept_permission")
                    rejectText = apaManager.metadata.getString("udp_alert_reject_permission")
                    actionAnalytic = "ANALYTICS_ARE_YOU_SURE"
                    labelAnalytic = "ANALYTICS_DATA_ACCEPTANCE_SURE"
                }
            }

            title.text = titleText
            description.text = descriptionText
            acceptButton.text = acceptText
            rejectButton.text = rejectText
            // Inter-word justification exists only from API 26, so older devices keep the default
            // alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                description.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
            }

            TextViewFunctions.setRobotoTypeface(context, acceptButton, "-Bold.ttf")
            TextViewFunctions.setRobotoTypeface(context, rejectButton, "-Bold.ttf")

            // The lambda captures actionAnalytic after the when has set it, so each tap reports
            // the type the dialog was built for.
            acceptButton.setOnClickListener {
                // Analytics
                sendAnalytic(actionAnalytic, true)
                listener.onAcceptClick(this)
            }
            rejectButton.setOnClickListener {
                // Analytics
                sendAnalytic(actionAnalytic, false)
                listener.onRejectClick(this)
            }

            // Analytics
            sendScreenAnalytic(labelAnalytic)

            rejectDialogBuilder.setView(dialogView)
            // This is the way to disable the cancel of the dialog when tapping the background
            rejectDialogBuilder.setCancelable(false)
            // DialogFragment applies its own isCancelable flag to the dialog it shows. Setting
            // only the builder flag would therefore not stop the dialog from being dismissed by
            // the back button or a tap outside it.
            isCancelable = false

            // Create the AlertDialog object and return it
            rejectDialogBuilder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
