/*
 * Shows a dialog whose content lives in process-wide companion fields rather than in fragment
 * arguments. Callers fill the fields through the static setters and then show the fragment, and
 * onViewCreated copies them into the inflated layout. Because the fields are shared, every
 * instance shows the last values set, and a dialog recreated by the system shows whatever is set
 * at that moment. The product id and analytic value pass through the same fields, but the dialog
 * itself never reads them; they come back only through their getters.
 */
package com.draralor.imk.customviews.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alrarix.interfaces.mvp.AddOnHomeMVP
import com.alrarix.managers.ImageManager
import com.draralor.imk.R

/**
 * Add-on subscription dialog: an image, a header, a text and two buttons. Its content is set on
 * the companion before the dialog is shown; an empty image or button text hides that view. Each
 * button closes the dialog and then runs its callback, when one is set.
 */
class DialogAddonsSignatureTutorial : DialogFragment() {

    /**
     * Each field keeps its value until it is set again, and nothing here clears the fields when
     * the dialog closes. A later show therefore reuses earlier texts and callbacks unless they are
     * set again.
     */
    companion object {
        private var imgAddons: String = ""
        private var txtHeader: String = ""
        private var txtContent1: String = ""
        private var txtBtnRight: String = ""
        private var txtBtnLeft: String = ""
        private var callbackBtnRigth: AddOnHomeMVP.View.OnClickListener? = null
        private var callbackBtnLeft: AddOnHomeMVP.View.OnClickListener? = null
        private var productId: Int = 0
        private var analyticValue: String = ""

        @JvmStatic
        fun setImgAddons(image: String?) {
            // Null is stored as an empty string, which onViewCreated takes as "no image". The text
            // setters use the same mapping, so a null button text also hides that button.
            imgAddons = image ?: ""
        }

        @JvmStatic
        fun setTxtHeader(text: String?) {
            txtHeader = text ?: ""
        }

        @JvmStatic
        fun setTxtContent1(text: String?) {
            txtContent1 = text ?: ""
        }

        @JvmStatic
        fun setTxtBtnRight(text: String?) {
            txtBtnRight = text ?: ""
        }

        @JvmStatic
        fun setTxtBtnLeft(text: String?) {
            txtBtnLeft = text ?: ""
        }

        @JvmStatic
        fun setCallbackBtnRigth(callback: AddOnHomeMVP.View.OnClickListener?) {
            callbackBtnRigth = callback
        }

        @JvmStatic
        fun setCallbackBtnLeft(callback: AddOnHomeMVP.View.OnClickListener?) {
            callbackBtnLeft = callback
        }

        @JvmStatic
        fun setProductId(id: Int) {
            productId = id
        }

        @JvmStatic
        fun getProductId(): Int = productId

        @JvmStatic
        fun setAnalyticValue(value: String?) {
            analyticValue = value ?: ""
        }

        @JvmStatic
        fun getAnalyticValue(): String = analyticValue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar, so the layout's own header is the only heading; theme 0 keeps the default
        // theme for that style.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_addons_signature_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = (view.findViewById<View>(R.id.addons_tutorial_image) as ImageView)
        if (imgAddons.isEmpty()) {
            image.visibility = View.GONE
        } else {
            // The stored string is first passed through ImageManager.getImageUrl, and the result
            // is loaded into the view.
            ImageManager.getInstance().setImage(ImageManager.getImageUrl(imgAddons), image)
        }
        (view.findViewById<View>(R.id.addons_tutorial_header) as TextView).text = txtHeader
        (view.findViewById<View>(R.id.addons_tutorial_content) as TextView).text = txtContent1
        // Both buttons are bound the same way with their own text and callback, so one can be
        // hidden while the other shows.
        bindButton(view.findViewById<View>(R.id.addons_tutorial_btn_left) as Button, txtBtnLeft, callbackBtnLeft)
        bindButton(view.findViewById<View>(R.id.addons_tutorial_btn_right) as Button, txtBtnRight, callbackBtnRigth)
    }

    private fun bindButton(button: Button, text: String, callback: AddOnHomeMVP.View.OnClickListener?) {
        // An empty text hides the button and returns before a listener is set, so a hidden button
        // never runs its callback.
        if (text.isEmpty()) {
            button.visibility = View.GONE
            return
        }
        button.text = text
        button.setOnClickListener {
            dismiss()
            callback?.onClick()
        }
    }
}
