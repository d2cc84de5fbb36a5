/*
 * Callback contract that receives an Int phonogram id through onTransferOnline.
 */
package com.alrarix.playermanager.utils

interface TransferCallback {
    fun onTransferOnline(idPhonogram: Int)
}
