/*
 * Passes app data into the Marketing Cloud SDK by pushing the Firebase messaging token into its
 * push module, sending Bundle extras as custom tracked events, and setting the profile id and
 * attributes. addToken fetches the token asynchronously. When the fetch succeeds, applyPushToken
 * sets the token on the push module. It records the token locally and queues a PushAddTokenTask
 * only when the token changed. Attribute values come from helpers inherited from EngagmentCommon.
 */
package com.draralor.imk.firebase

import android.content.Context
import android.os.Bundle
import com.alrarix.common.utils.GeneralLog
import com.alrarix.managers.request.RequestMusicManager
import com.alrarix.managers.request.tasks.PushAddTokenTask
import com.alrarix.repository.EngagementRepositoryImpl
import com.alrarix.utils.UserUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.draralor.imk.model.User

object SalesForceEngagement:EngagmentCommon() {
    const val TAG = "SFMCSdk"

    @JvmStatic
    fun addToken(context: Context) {
        // Exceptions thrown while starting the token request are caught and ignored, and
        // unsuccessful tasks are skipped without logging.
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The block's it is passed as the PushModuleInterface argument, and only
                    // successful tasks reach here, so applyPushToken can read task.result.
                    SFMCSdk.requestSdk { sdk-> sdk.mp { applyPushToken(task,context,it) } }
                }
            }
        } catch (ex: Exception) {

        }

    }

    @JvmStatic
    fun sendEvent(mContext: Context, name: String, bundle: Bundle?) {
        // Entries with null values are left out. For example, a bundle {a=1, b=null} gives {a=1},
        // and a bundle holding only nulls gives an empty map.
        val  map= HashMap<String,Any>()
        bundle?.let {
            for (key in bundle.keySet()) {
                GeneralLog.d(TAG,"SFMCSdk (key ) $key")
                GeneralLog.d(TAG,"SFMCSdk (value ) ${bundle.get(key)}")
                bundle.get(key)?.let {
                    val value: Any? = bundle.get(key)
                    map[key] = value!!
                }
            }
        }
        // An empty map, from a null, empty or all-null bundle, sends a name-only event instead of
        // one with attributes.
        val event = if (map.isEmpty()) {
            GeneralLog.d(TAG,"SFMCSdk (bundle empty ) $name")
            EventManager.customEvent(name)
        } else {
            GeneralLog.d(TAG,"SFMCSdk (bundle values ) $name")
            EventManager.customEvent(name,map)
        }
        SFMCSdk.track(event)

    }
    @JvmStatic
    fun setUserProperties(context: Context){
        // The attributes are built inside the SDK callback, so they reflect the values present
        // when the SDK is ready rather than when this is called.
        SFMCSdk.requestSdk { sdk ->
            val attributes = mapOf(
                    "partner" to "cm",
                    "userId" to getSocialId(),
                    "partnerUserId" to getPartnerUserId(),
                    "country" to getCountry(),
                    "os" to "ANDROID",
                    "version" to getOsVersion(),
                    "deviceCM" to getDevice(context),
                    "subscriptionType" to getSubscriptionId(),
                    "paymentMethod" to getSubscriptionPaymentMethod(),
                    "userType" to getUserType(context),
                    "isNotificationGranted" to  UserUtils.isNotificationGranted().toString()
            )
            with(sdk.identity){
                // The profile id comes from the stored User preferences, independently of the
                // userId attribute taken from getSocialId.
                val userId = User.loadSharedPreference(context).getUserId()

                setProfileId(userId)

                setProfileAttributes(attributes)
            }

        }
    }

    @JvmStatic
    fun deleteToken() {

    }

    private fun applyPushToken(it: Task<*>, context: Context, pushModule: PushModuleInterface) {
        // The cast assumes the task result is a String, which holds for the Firebase token task
        // passed from addToken.
        val token = it.result as String
        pushModule.pushMessageManager.pushToken = token
        GeneralLog.d(TAG,"PushToken: $token")
        // The SDK push token is set on every call, but the stored token is updated and a server
        // registration is queued only when the token differs from the last one saved.
        if (!token.equals(EngagementRepositoryImpl.getToken(context))) {
            GeneralLog.d(TAG,"PushToken different token")
            EngagementRepositoryImpl.setToken(context,it.result as String)
            RequestMusicManager.getInstance().addRequest(PushAddTokenTask(context))

        }else{
            GeneralLog.d(TAG,"PushToken same token")
        }
    }

}
