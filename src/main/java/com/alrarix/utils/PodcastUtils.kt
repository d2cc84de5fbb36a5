/*
 * Shows a focusable popup list below an anchor view, as wide as the anchor, and reports the
 * outcome through a PopupCallBack. It calls onItemSelected with the tapped position and calls
 * outsideSelected whenever the popup is dismissed. The list content comes from
 * getPopupWindowContent, and the call that places the popup depends on the Android version.
 */
package com.alrarix.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import com.alrarix.interfaces.PopupCallBack
import com.draralor.imk.view.PodcastPopupWindow

class PodcastUtils {

    companion object {
        private fun getPopupWindowContent(
            listItems: Array<String>?,
            context: Context,
            name: String,
            clickListener: AdapterView.OnItemClickListener?
        ): ListView {
            val listView = ListView(context)
            // With null items the list has no adapter and shows nothing.
            listView.adapter = if (listItems == null) null else PodcastPopupWindow(
                context,
                listItems,
                name
            )
            listView.divider = null
            listView.onItemClickListener = clickListener
            return listView
        }

        @SuppressLint("ClickableViewAccessibility")
        fun showMenuPopup(
            anchorView: View,
            listItems: Array<String>?,
            name: String,
            context: Context,
            callBack: PopupCallBack
        ) {
            val popupWindow = PopupWindow(context)
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.isTouchable = true
            popupWindow.width = anchorView.width
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.setOnDismissListener { callBack.outsideSelected() }
            popupWindow.contentView = getPopupWindowContent(
                listItems,
                context,
                name
            ) { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                popupWindow.dismiss()
                // By this point dismiss() has already fired the dismiss listener set above, so
                // each pick calls outsideSelected first and then onItemSelected.
                callBack.onItemSelected(position)
            }
            // On Android 7.0 the popup is placed by hand just below the anchor, using the anchor's
            // window coordinates; an anchor at (40, 200) with height 60 puts the popup at (40,
            // 260).
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                val position = IntArray(2)
                anchorView.getLocationInWindow(position)
                popupWindow.showAtLocation(
                    anchorView, Gravity.NO_GRAVITY,
                    position[0], position[1] + anchorView.height
                )
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                // Later versions drop the popup below the anchor aligned to its end edge, and
                // earlier versions use the default alignment.
                popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.END)
            } else {
                popupWindow.showAsDropDown(anchorView, 0, 0)
            }
        }
    }

}
