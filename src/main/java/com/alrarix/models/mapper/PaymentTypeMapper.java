/*
 * Builds a PaymentVO from a PaymentType whose payment type is already numeric. That number becomes
 * the backend id and is also translated into a symbolic id. The unmasked account number is copied,
 * and a card flag is set only when a card brand is present. reverseMap returns null.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.PaymentVO;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.utils.Util;

public class PaymentTypeMapper extends Mapper<PaymentType, PaymentVO> {

    /**
     * Reverses the name tables of the other payment mappers: 16 and 3 both give CREDIT_CARD, and
     * any other number, such as 7, leaves an empty id.
     */
    private String getId( PaymentType paymentType ) {
        String id = "";
        switch ( paymentType.getPaymentType() ) {
            case 16:
            case 3:
                id = "CREDIT_CARD";
                break;
            case 10:
                id = "ITUNES";
                break;
            case 1:
                id = "MOBILE";
                break;
            case 4:
                id = "PREPAID";
                break;
            case 2:
                id = "TELMEX";
                break;
        }
        return id;
    }

    /**
     * Matches case-insensitively: 'MasterCard' gives 2, 'VISA' gives 1, and any other brand gives
     * 0.
     */
    private int getCardFlag( PaymentType paymentType ) {
        int token = 0;
        String aux = paymentType.getPaymentArgCreditCardBrand();
        if ( aux.equalsIgnoreCase("mastercard") )
            token = 2;
        else if ( aux.equalsIgnoreCase("visa") )
            token = 1;
        return token;
    }

    @Override
    public PaymentVO map( PaymentType value ) {
        PaymentVO payment = new PaymentVO(getId(value));
        payment.setIdBackend(value.getPaymentType());
        payment.setAccount(value.getPaymentArgNumberWithoutMask());
        // Without a brand, the card flag is left unset.
        if ( !Util.isEmpty(value.getPaymentArgCreditCardBrand()) ) {
            payment.setCardFlag(getCardFlag(value));
        }
        return payment;
    }
    @Override
    public PaymentType reverseMap( PaymentVO value ) throws Exception {
        return null;
    }
}
