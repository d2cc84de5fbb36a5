/*
 * Loads and removes the user's payment methods, using one of two backends picked by the gateway
 * flag read at construction. On the gateway path, the stored payment types and the user profile
 * are requested together. Whichever response arrives second saves the two subscriptions, builds a
 * PaymentGroup of MOBILE and TELMEX entries matched against the user's registered payments,
 * reorders it and hands it to the callback. On the other path, a single payment-type response is
 * saved to shared preferences and merged with stored entries. Removal sends either a delete by
 * user-payment id or a remove request carrying a method code from getPaymentMethod.
 */
package com.alrarix.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.PaymentsDeleteTask;
import com.alrarix.managers.request.tasks.RemovePaymentMethodTask;
import com.alrarix.managers.request.tasks.StoresPaymentsTask;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.managers.request.tasks.UserPaymentTask2;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.models.mapper.PaymentTypeMapper;
import com.alrarix.repository.interfaces.PaymentMethodsRepository;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.model.UserMe;
import com.draralor.imk.model.UserPayments;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implementation of the payment method repository
 */
public class PaymentMethodsRepositoryImpl extends BaseRepositoryImpl implements PaymentMethodsRepository {

    private final Context context;
    /**
     * Read once from the app metadata in the constructor, so a later change to the metadata is not
     * seen by this instance. Every public method branches on it.
     */
    private final boolean usesGatewayBr;

    public PaymentMethodsRepositoryImpl( @NonNull Context context ) {
        super( context );
        this.context = context;

        usesGatewayBr = ApaManager.getInstance().getMetadata().usesGatewayBr();
    }

    /**
     * filter the list to display the paymentVO in order
     *
     * @param paymentGroup payment group object
     */
    private void filterPaymentGroup( PaymentGroup paymentGroup ) {
        // A null group or an empty list is left untouched.
        if( paymentGroup == null || Util.isEmpty( paymentGroup.getPaymentVOList() ) ) {
            return;
        }

        // The result keeps only the first MOBILE entry followed by the first TELMEX entry. Every
        // other id, CREDIT_CARD included, is dropped. For example, [TELMEX, CREDIT_CARD, MOBILE]
        // becomes [MOBILE, TELMEX].
        String[] ids = { "MOBILE", "TELMEX", null };
        ArrayList<PaymentVO> list = new ArrayList<>();

        for( String id : ids ) {
            for( PaymentVO vo : paymentGroup.getPaymentVOList() ) {
                if( vo.getId().equals( id ) ) {
                    list.add( vo );
                    // Stops at the first match, so duplicate ids collapse to one entry.
                    break;
                }
            }
        }

        paymentGroup.setPaymentVOList( list );
    }

    private String getPaymentMethod( PaymentVO paymentVO ) {
        // Maps a method id to the code the remove request expects. The gateway backend takes names
        // and the other backend takes numbers; for example, TELMEX gives "telmex" or "2". An
        // unknown id gives an empty string.
        switch( paymentVO.getId() ) {
            case "MOBILE":
                return usesGatewayBr ? "mobile" : "1";
            case "TELMEX":
                return usesGatewayBr ? "telmex" : "2";
            case "CREDIT_CARD":
                return usesGatewayBr ? "claropagos" : "3";
        }
        return "";
    }

    @Override
    public void getPaymentMethods(@NonNull PaymentMethodsCallback callback ) {
        // The two requests below run independently and share the two AtomicReferences, so neither
        // request has to wait for the other to be sent.
        if( usesGatewayBr ){
            final AtomicReference<ArrayList<PaymentType>> paymentTypes = new AtomicReference<>();
            final AtomicReference<UserMe> userMeRef = new AtomicReference<>();
            final StoresPaymentsTask task = new StoresPaymentsTask( context );
            task.setOnRequestSuccess( (list) -> {
                paymentTypes.set( list );
                // The store list alone is not enough, because matching needs the user's payments.
                // Delivery happens here only if the profile has already arrived; otherwise the
                // profile handler delivers.
                if( userMeRef.get() != null ) {
                    userMeRef.get().getStingraySubscription().saveSharedPreference( context );
                    userMeRef.get().getQelloSubscription().saveSharedPreference( context );
                    onSuccessPaymentArg( callback, list, userMeRef.get() );
                }
            } );
            // A failure of either request is sent straight to callback.onError, without waiting
            // for the other request.
            task.setOnRequestFailed( callback::onError );
            sendRequest( task );

            final UserMeTask<UserMe> userMeTask = new UserMeTask<>( context );
            userMeTask.setOnRequestSuccess( (userMe) -> {
                userMeRef.set( userMe );
                if( paymentTypes.get() != null ) {
                    // The Stingray and Qello subscriptions are saved by whichever handler
                    // finishes second.
                    userMe.getStingraySubscription().saveSharedPreference( context );
                    userMe.getQelloSubscription().saveSharedPreference( context );
                    onSuccessPaymentArg( callback, paymentTypes.get(), userMe );
                }
            } );
            userMeTask.setOnRequestFailed( callback::onError );
            // The request manager's cache is cleared for the profile task before it is sent, while
            // the store task is sent without this step.
            RequestMusicManager.getInstance().clearCache( userMeTask );
            sendRequest( userMeTask );
        }else {
            // This path clears the subscription cache and sends one request. The overload taking a
            // PaymentTypeReq builds the group, and filterPaymentGroup is not applied here.
            MySubscriptionController.clearSubscriptionCache( context );
            final UserPaymentTask2 task = new UserPaymentTask2( context );
            task.setOnRequestSuccess( ( paymentTypes ) -> callback.onSuccess( getPaymentMethodsList( paymentTypes ) ) );
            task.setOnRequestFailed( callback::onError );
            RequestMusicManager.getInstance().clearCache( task );
            sendRequest( task );
        }
    }

    /**
     * The group gets the profile before filtering, which only replaces the entry list, so the
     * profile set here stays on the delivered group.
     */
    private void onSuccessPaymentArg( @NonNull PaymentMethodsCallback callback, ArrayList<PaymentType> stores, UserMe userMe ) {
        PaymentGroup paymentGroup = getPaymentMethodsList( stores, userMe );
        paymentGroup.setUserMe( userMe );
        filterPaymentGroup( paymentGroup );
        callback.onSuccess( paymentGroup );
    }

    @Override
    public void removePaymentMethod( PaymentVO paymentVO, RemovePaymentMethodsCallback callback ) {

        if( usesGatewayBr ){
            // The gateway backend deletes by the per-user payment id that
            // getPaymentMethodsList(stores, userMe) copied from the matching UserPayments entry.
            RequestTask task = new PaymentsDeleteTask( context, paymentVO.getIdUserPayment() );
            task.setOnRequestSuccess( (RequestTask.OnRequestListenerSuccess<Boolean>) success -> {
                // The task answers with a Boolean. False is turned into an error, so the
                // callback's success is only ever called with true.
                if( success ){
                    callback.onSuccess( true );
                }else{
                    callback.onError( new Exception( "Payment method was not disabled" ) );
                }
            } );
            task.setOnRequestFailed( (RequestTask.OnRequestListenerFailed<Throwable>) callback::onError );
            // This request goes to the request manager directly rather than through sendRequest as
            // on the other path.
            RequestMusicManager.getInstance().addRequest( task );
        }else {
            // The method code comes from getPaymentMethod. Any successful response counts as a
            // removal.
            RemovePaymentMethodTask request = new RemovePaymentMethodTask( context, getPaymentMethod( paymentVO ) );
            request.setOnRequestSuccess( (success) -> {
                callback.onSuccess( true );
            } );
            request.setOnRequestFailed( callback::onError );
            sendRequest( request );
        }
    }

    /**
     * Gets the payment types the user has available, the result is a group object
     * with the respective list of payment methods
     *
     * @param paymentTypeReq The response obtained from the backend {@link PaymentTypeReq}
     * @return group of payment methods the user has, this can be used to load and update the subscriptions
     */
    private PaymentGroup getPaymentMethodsList( PaymentTypeReq paymentTypeReq ) {

        // hasPaymentGroup stays false unless a payment type stored on the device is found below.
        PaymentGroup paymentGroup = new PaymentGroup();

        //We update the payment types the user has and we get the types of payment the user has
        paymentTypeReq.saveSharedPrefence( context );
        List<PaymentType> mList = new ArrayList<>();

        // An invalid response still gets saved, but it yields a group with an empty list and no
        // PaymentTypeReq.
        if( paymentTypeReq.isValid() ) {
            //here we determine if the user has the payment method mobile contracted
            if( paymentTypeReq.getMobile() != null ) {
                // The stored type is preferred and marks the group. If nothing is stored, or
                // loading returns null, the response's own object is used and the group stays
                // unmarked.
                if( PaymentTypeReq.hasPaymentType( context, 1 ) ) {
                    PaymentType payment = PaymentType.loadSharedPreference( context, 1 );
                    if( payment != null ) {
                        paymentGroup.setHasPaymentGroup( true );
                        mList.add( payment );
                    } else
                        mList.add( paymentTypeReq.getMobile() );
                } else
                    mList.add( paymentTypeReq.getMobile() );
            }

            //here we determine if the user has the telmex payment method contracted
            if( paymentTypeReq.getPhone() != null ) {
                if( PaymentTypeReq.hasPaymentType( context, 2 ) ) {
                    PaymentType payment = PaymentType.loadSharedPreference( context, 2 );
                    if( payment != null ) {
                        paymentGroup.setHasPaymentGroup( true );
                        mList.add( payment );
                    } else
                        mList.add( paymentTypeReq.getPhone() );
                } else
                    mList.add( paymentTypeReq.getPhone() );
            }
        }

        PaymentTypeMapper mapper = new PaymentTypeMapper();
        List<PaymentVO> paymentVOList = mapper.map( mList );

        // The raw response is kept on the group only when at least one stored payment type was
        // used.
        if( paymentGroup.hasPaymentGroup() )
            paymentGroup.setPaymentTypeReq( paymentTypeReq );
        paymentGroup.setPaymentVOList( paymentVOList );

        return paymentGroup;
    }

    /**
     * Gets the payment types the user has available, the result is a group object
     * with the respective list of payment methods as code
     * followed by a switch statement to obtain the name of the respective payment methods
     *
     * @param paymentTypes The response obtained from the backend {@link PaymentType}
     * @return group of payment methods the user has, this can be used to load and update the subscriptions
     */
    private PaymentGroup getPaymentMethodsList( ArrayList<PaymentType> paymentTypes, UserMe userMe ) {

        PaymentGroup paymentGroup = new PaymentGroup();
        ArrayList<PaymentVO> list = new ArrayList<>();
        DiskUtility.Builder prefs = new DiskUtility.Builder(context);

        // Only types 1 and 2 produce entries. Any other type number is skipped, so CREDIT_CARD
        // never reaches this list.
        for( PaymentType payment : paymentTypes ) {
            switch( payment.getPaymentType() ) {
                case 1:
                    PaymentVO mobile = new PaymentVO( "MOBILE" );
                    mobile.setIdBackend( payment.getPaymentType() );

                    // Every matching user payment overwrites the previous one, since the loop does
                    // not break, so the last entry with details and type 1 decides the id, the
                    // status and the account. With no match the entry keeps only its id and
                    // backend id.
                    for( UserPayments users : userMe.getUserPayments() ){
                        if( users.getDetails() != null && users.getIdPaymentType() == 1 ) {
                            String phoneNumber = users.getDetails().getMsisdn();
                            // The flags and the phone number are only ever set here, never
                            // cleared.
                            prefs.putBoolean( "has_payment_mobile", true );
                            prefs.putString( "phoneNumber", phoneNumber );
                            paymentGroup.setHasPaymentGroup( true );
                            mobile.setIdUserPayment( users.getId() );
                            mobile.setStatus( "VALID" );
                            mobile.setAccount( phoneNumber );
                        }
                    }

                    list.add( mobile );
                    break;
                case 2:
                    PaymentVO telmex = new PaymentVO( "TELMEX" );
                    telmex.setIdBackend( payment.getPaymentType() );

                    for( UserPayments users : userMe.getUserPayments() ){
                        if( users.getDetails() != null && users.getIdPaymentType()  == 2  ){
                            prefs.putBoolean( "has_payment_phone", true );
                            paymentGroup.setHasPaymentGroup( true );
                            // For the phone type the account is taken from the details' phone
                            // field, not from the msisdn used for mobile.
                            String phoneNumber = users.getDetails().getPhone();
                            telmex.setIdUserPayment( users.getId() );
                            telmex.setStatus( "VALID" );
                            telmex.setAccount( phoneNumber );
                        }
                    }

                    list.add( telmex );
                    break;
            }
        }
        // The preference writes are committed together once, after the loop.
        prefs.apply();
        paymentGroup.setPaymentVOList( list );
        return paymentGroup;
    }
}
