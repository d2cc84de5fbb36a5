/*
 * Maps the account payload that Gson deserializes into the three subscription views that callers
 * read through SubscriptionWrapper. Each getter asks UserMeUtil to pick one entry from
 * subscriptions. If none is picked, the getter returns an empty result object. Otherwise it copies
 * dates, product, payment, pincode, transaction and cancel fields section by section, skipping any
 * section that is null. The instance itself is never changed, so the getters can be called in any
 * order, but getMySubscription also writes the group manager flag into the stored User through the
 * application context.
 */
package com.draralor.imk.model

import android.os.Parcelable
import com.alrarix.interfaces.SubscriptionWrapper
import com.alrarix.utils.UserMeUtil
import com.google.gson.annotations.SerializedName
import com.draralor.imk.application.MyApplication
import kotlinx.parcelize.Parcelize

/**
 * Parcelable lets the payload travel in intents or bundles, and the SerializedName keys must match
 * the JSON the server sends.
 */
@Parcelize
data class UserMe (
    @SerializedName("userPayments")
    val userPayments: List<UserPayments>,
    @SerializedName("subscriptions")
    val subscriptions: List<Subscriptions>,
    @SerializedName("canSubscribeFamiliarPlan")
    val canSubscribeFamiliarPlan: Boolean = false
):SubscriptionWrapper, Parcelable {
    /**
     * Builds the main subscription view. Unlike the other two getters, it also sets custom cancel
     * flags, updates the stored user and sets the family plan lock.
     */
    override fun getMySubscription(): MySubscription {
            val mySubscription = MySubscription()

            val mSubscrition = UserMeUtil.filterSubscription(this)
            // With no matching subscription, the caller gets a MySubscription with only its own
            // defaults, and nothing below runs, including the family plan flag.
            if (mSubscrition == null){
                return mySubscription
            }

            with(mySubscription) {
                setPreview(mSubscrition.preview)
                setDtExpiration(mSubscrition.dtExpiration)
                setHasPincode(mSubscrition.hasPincode)
                // Both credit values are the string "0" on every path that reaches this point.
                setCurrDownloadCredits("0")
                setCurrStreamingCredits("0")
            }

            mSubscrition.product?.apply {
                with(mySubscription) {
                    // The product id is stored as text here, while the other two getters assign it
                    // without conversion.
                    productId = this@apply.id.toString()
                    productName = this@apply.name
                    setPrice(this@apply.price.toString())
                    setCurrencySymbol(this@apply.currencySymbol)
                    modality = this@apply.modality
                    setProductType(this@apply.type.toString())
                    setPlanType(this@apply.typeDescription)
                }
            }

            mSubscrition.payment?.apply {
                with(mySubscription) {
                    setPaymentType(this@apply.idPaymentType.toString())
                    // Payment type id 6 replaces the numeric text written just above with the
                    // label "Provision". It also flags the subscription as a provision and as a
                    // custom cancel.
                    if (this@apply.idPaymentType == 6) {
                        setCanceledCustom(true)
                        setIsProvision(true)
                        setPaymentType("Provision")
                    }
                    productIdProvision = this@apply.idProvision.toString()
                }
            }

            mSubscrition.pincode?.apply {
                with(mySubscription) {
                    setPinCodeName(this@apply.name)
                    setPinCodeLeftTime(this@apply.finalDateSubscription)
                }
            }

            mSubscrition.transaction?.apply {
                with(mySubscription) {
                    setIdTransaction(this@apply.idLastTransaction)
                }
            }

            //Event Family Plan
            mSubscrition.group?.apply {
                // On every call with a group present, the User is read from shared preferences and
                // written back, so a null isManager is saved as not manager.
                val user = User.loadSharedPreference(MyApplication.getAppContext())
                user.isManagerGroup = this@apply.isManager == true
                user.saveSharedPreference(MyApplication.getAppContext())
            }

            // A scheduled cancel takes priority over cancelable. Otherwise only an explicit
            // cancelable of false counts as canceled, so null leaves it not canceled.
            if (mSubscrition.cancelScheduled == true){
                mySubscription.setIsCanceled(true)
                mySubscription.setCanceledCustom(true)
                mySubscription.setCancelScheduled(true)
            }else {
                mySubscription.setIsCanceled(mSubscrition.cancelable == false)
            }

            with(mySubscription){
                // The flag is inverted: canSubscribeFamiliarPlan false, the default, gives blocked
                // true.
                setFamilyPlanBlocked(!this@UserMe.canSubscribeFamiliarPlan)
            }

            return mySubscription
        }

    /**
     * Applies the same mapping to the entry picked by filterSubscriptionQello, but without the
     * custom cancel flag, the stored user update or the family plan lock.
     */
    override fun getQelloSubscription(): MyQelloSubscription {
            val subscriptionQello = MyQelloSubscription()

            val mSubscrition = UserMeUtil.filterSubscriptionQello(this)
            if (mSubscrition == null){
                return subscriptionQello
            }
            with(subscriptionQello){
                // Unlike getMySubscription, this copies the picked entry's id as idSubscription.
                idSubscription = mSubscrition.id
                setCurrDownloadCredits("0")
                setCurrStreamingCredits("0")
                setDtExpiration(mSubscrition.dtExpiration)
                setHasPincode(mSubscrition.hasPincode)
            }

            mSubscrition.product?.apply {
                with(subscriptionQello) {
                    productId = this@apply.id
                    productName = this@apply.name
                    setPrice(this@apply.price.toString())
                    setCurrencySymbol(this@apply.currencySymbol)
                    modality = this@apply.modality
                    productType = this@apply.type
                    setPlanType(this@apply.typeDescription)
                }
            }

            mSubscrition.payment?.apply {
                with(subscriptionQello) {
                    setPaymentType(this@apply.idPaymentType.toString())
                    // Same provision rule as in getMySubscription, but setCanceledCustom is never
                    // called here.
                    if (this@apply.idPaymentType == 6) {
                        setIsProvision(true)
                        setPaymentType("Provision")
                    }
                    productIdProvision = this@apply.idProvision.toString()
                }
            }

            mSubscrition.pincode?.apply {
                with(subscriptionQello) {
                    setPinCodeName(this@apply.name)
                    setPinCodeLeftTime(this@apply.finalDateSubscription)
                }
            }

            if (mSubscrition.cancelScheduled == true){
                subscriptionQello.setIsCanceled(true)
                subscriptionQello.setCancelScheduled(true)
            }else {
                subscriptionQello.setIsCanceled(mSubscrition.cancelable == false)
            }

            mSubscrition.transaction?.apply {
                with(subscriptionQello) {
                    setIdTransaction(this@apply.idLastTransaction)
                }
            }

            return subscriptionQello
        }

    /**
     * Mirrors getQelloSubscription step for step, using the entry picked by
     * filterSubscriptionStingray instead.
     */
    override fun getStingraySubscription(): MyStingraySubscription {
            val subscriptionStingray = MyStingraySubscription()

            val mStingray = UserMeUtil.filterSubscriptionStingray(this)
            if (mStingray == null){
                return subscriptionStingray
            }
            with(subscriptionStingray){
                idSubscription = mStingray.id
                setCurrDownloadCredits("0")
                setCurrStreamingCredits("0")
                setDtExpiration(mStingray.dtExpiration)
                setHasPincode(mStingray.hasPincode)
            }

            mStingray.product?.apply {
                with(subscriptionStingray) {
                    productId = this@apply.id
                    productName = this@apply.name
                    setPrice(this@apply.price.toString())
                    setCurrencySymbol(this@apply.currencySymbol)
                    modality = this@apply.modality
                    productType = this@apply.type
                    setPlanType(this@apply.typeDescription)
                }
            }

            mStingray.payment?.apply {
                with(subscriptionStingray) {
                    setPaymentType(this@apply.idPaymentType.toString())
                    if (this@apply.idPaymentType == 6) {
                        setIsProvision(true)
                        setPaymentType("Provision")
                    }
                    productIdProvision = this@apply.idProvision.toString()
                }
            }

            mStingray.pincode?.apply {
                with(subscriptionStingray) {
                    setPinCodeName(this@apply.name)
                    setPinCodeLeftTime(this@apply.finalDateSubscription)
                }
            }

            mStingray.transaction?.apply {
                with(subscriptionStingray) {
                    setIdTransaction(this@apply.idLastTransaction)
                }
            }

            // A scheduled cancel sets both flags. Otherwise the subscription counts as canceled
            // only when cancelable is exactly false.
            if (mStingray.cancelScheduled == true){
                subscriptionStingray.setIsCanceled(true)
                subscriptionStingray.setCancelScheduled(true)
            }else {
                subscriptionStingray.setIsCanceled(mStingray.cancelable == false)
            }

            return subscriptionStingray
        }

    /**
     * Creates an instance with both lists empty and canSubscribeFamiliarPlan false.
     */
    constructor() : this(listOf(), listOf(),false)
}
