/*
 * Converts payment methods between the upsell model and the PaymentVO view object in both
 * directions. The numeric backend id is translated into a string category key and back through the
 * two getId overloads, which act as shared lookup tables. map copies identity, account and status,
 * adds a card type only for card methods, and sets the registered-user flag from a fixed gateway
 * name. reverseMap rebuilds an upsell entry and marks it as default.
 */
package com.alrarix.models.mapper;

import com.alrarix.credit_card.model.dao.CardPaymentMethod;
import com.alrarix.models.PaymentVO;
import com.alrarix.upsell.model.vo.PaymentUpsell;

public class PaymentUpselllMapper extends Mapper<PaymentUpsell, PaymentVO> {

    @Override
    public PaymentVO map(PaymentUpsell paymentMethod) {
        PaymentVO vo = new PaymentVO(getId(paymentMethod));
        vo.setIdUserPayment(paymentMethod.getIdUserPayment());
        vo.setIdBackend(paymentMethod.getId());
        vo.setAccount(paymentMethod.getAccount());
        // The extra parameter may hold any type; only a CardPaymentMethod carries a card type, so
        // other methods skip setting the card flag.
        if(paymentMethod.getExtraParam() instanceof CardPaymentMethod) {
            vo.setCardFlag(getCardFlag((CardPaymentMethod) paymentMethod.getExtraParam()));
        }
        // The null check comes first so that a missing method name yields false instead of a
        // NullPointerException; only an exact, case-sensitive match sets the flag.
        vo.setUserRegistered(paymentMethod.getPaymentMethodName() != null && paymentMethod.getPaymentMethodName().equals("claropagosgate"));
        vo.setStatus(paymentMethod.getStatus());
        return vo;
    }

    @Override
    public PaymentUpsell reverseMap(PaymentVO paymentVO) {
        PaymentUpsell paymentMethod = new PaymentUpsell(getId(paymentVO));
            paymentMethod.setIdUserPayment(paymentVO.getIdUserPayment());
            // Every rebuilt entry is marked as default, whatever the state of the view object.
            paymentMethod.setDefault(true);
            paymentMethod.setAccount(paymentVO.getAccount());
            paymentMethod.setStatus(paymentVO.getStatus());
            return paymentMethod;
    }

    private int getCardFlag(CardPaymentMethod cardPaymentMethod) {
        return cardPaymentMethod.getType();
    }

    public String getId(PaymentUpsell paymentUpsell) {
        String id="";
        // Unlisted ids leave the empty string. Backend ids 3 and 16 both become CREDIT_CARD, so a
        // round trip through the other overload turns 3 into 16.
        switch (paymentUpsell.getId()) {
            case 10:
                id = "ITUNES";
                break;
            case 2:
                id = "TELMEX";
                break;
            case 4:
                id = "PREPAID";
                break;
            case 1:
                id = "MOBILE";
                break;
            case 3:
            case 16:
                id = "CREDIT_CARD";
                break;
        }
        return id;
    }

    public int getId(PaymentVO paymentVO) {
        int id;
         switch (paymentVO.getId()) {
            case "ITUNES":
                id = 10;
                break;
            case "TELMEX":
                id = 2;
                break;
            case "PREPAID":
                id = 4;
                break;
            case "CREDIT_CARD":
               id =  16;
                break;
            // Any key not listed, including the empty string returned for unknown backend ids,
            // falls back to 1. A null key throws NullPointerException from the string switch.
            default:
                 id = 1;

        }
        return id;
    }
}
