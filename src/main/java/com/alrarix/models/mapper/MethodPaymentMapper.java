/*
 * Converts a MethodPayment into a PaymentVO, keyed by the gateway name. Three private switches
 * read that name: getId gives the symbolic payment id, getIdFromPayment the numeric backend id,
 * and getAccount the phone or card value. Card brand and token are copied only when the id is
 * CREDIT_CARD. reverseMap returns null.
 */
package com.alrarix.models.mapper;

import com.alrarix.credit_card.model.dao.MethodPayment;
import com.alrarix.models.PaymentVO;
import com.draralor.imk.utils.Util;

public class MethodPaymentMapper extends Mapper<MethodPayment, PaymentVO> {

    /**
     * Phone-based gateways use the phone value and card gateways use the card value, while other
     * names, such as 'itunesgate', get an empty account.
     */
    private String getAccount( MethodPayment value ) {
        // A null name throws NullPointerException here, because a switch on a String dereferences
        // it.
        switch ( value.getName() ) {
            case "telmexmexicogate":
            case "hubgate":
                return value.getPhonePaymentMethodValue();
            case "claropagosgate":
            case "creditcardgate":
            case "tarjetaprepagogate":
                return value.getCardPaymentMethodValue();
            default:
                return "";
        }
    }

    private String getId( MethodPayment value ) {
        switch ( value.getName() ) {
            case "telmexmexicogate":
                return "TELMEX";
            case "hubgate":
                return "MOBILE";
            case "claropagosgate":
            case "creditcardgate":
                return "CREDIT_CARD";
            case "itunesgate":
                return "ITUNES";
            case "tarjetaprepagogate":
                return "PREPAID";
            default:
                return "";
        }
    }

    /**
     * Returns -1 for a null input, an empty name or an unrecognised gateway; for example,
     * 'claropagosgate' yields 16 and 'hubgate' yields 1.
     */
    private int getIdFromPayment( MethodPayment paymentVO ) {
        int id = -1;
        if(paymentVO== null || Util.isEmpty(paymentVO.getName())){
            return id;
        }
        switch ( paymentVO.getName() ) {
            case "telmexmexicogate":
                id = 2;
                break;
            case "hubgate":
                id = 1;
                break;
            case "claropagosgate":
                id = 16;
                break;
            case "creditcardgate":
                id = 3;
                break;
            case "itunesgate":
                id = 10;
                break;
            case "tarjetaprepagogate":
                id = 4;
                break;
        }
        return id;
    }

    @Override
    public PaymentVO map( MethodPayment value ) {
        // getId runs before the null guard in getIdFromPayment, so a null value or name fails at
        // this line.
        PaymentVO payment = new PaymentVO(getId(value));
        payment.setIdBackend(getIdFromPayment(value));
        payment.setAccount(getAccount(value));
        // Both 'claropagosgate' and 'creditcardgate' reach this branch. For example,
        // 'creditcardgate' gives id CREDIT_CARD, backend 3 and the card value as account, plus the
        // brand flag and the token.
        if (payment.getId().equals("CREDIT_CARD")) {
            payment.setCardFlag(getCardFlag(value.getCardPaymentType()));
            // An empty token is stored as null, so the field holds either a non-empty token or
            // null.
            payment.setCardToken(!Util.isEmpty(value.getCardToken()) ? value.getCardToken() : null);
        }
        return payment;
    }

    /**
     * Passes the brand number through unchanged.
     */
    private int getCardFlag( int brandNumber){
        return brandNumber;
    }

    @Override
    public MethodPayment reverseMap( PaymentVO value ) throws Exception {
        return null;
    }
}
