/*
 * Turns a PaymentMethod into a PaymentUpsell identified by a numeric backend id taken from the
 * method name. It uses the same name-to-number table as MethodPaymentMapper. Unknown or missing
 * methods map to null instead of an object, so the list overload can return null elements.
 * reverseMap returns null.
 */
package com.alrarix.models.mapper;

import com.alrarix.models.PaymentMethod;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.draralor.imk.utils.Util;

public class PaymentMethodMapper extends Mapper<PaymentMethod, PaymentUpsell> {

    /**
     * Gives -1 for null, empty or unrecognised names; for example, 'tarjetaprepagogate' gives 4.
     */
    private int getIdFromPayment( PaymentMethod value ) {
        int id = -1;
        if(value== null || Util.isEmpty(value.getPaymentMethodName())){
            return id;
        }
        switch ( value.getPaymentMethodName() ) {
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
    public PaymentUpsell map( PaymentMethod value ) {
        int id = getIdFromPayment(value);
        // A negative id covers null input, empty names and unknown gateways alike, and each of
        // them yields null.
        if (value == null || id<0) {
            return null;
        }

        PaymentUpsell payment = new PaymentUpsell(id);
        payment.setDefault(value.isDefault());
        payment.setStatus(value.getStatus());
        // Only id 16 with card details uses the card's PAN as account and attaches the card
        // object. Id 16 without a card, and every other id, use the plain account.
        if (id == 16 && value.getCard()!=null) {
            payment.setAccount(value.getCard().getPan());
            payment.setExtraParam(value.getCard());
        }else {
            payment.setAccount(value.getAccount());
        }
        return payment;
    }
    @Override
    public PaymentMethod reverseMap( PaymentUpsell value ) throws Exception {
        return null;
    }
}
