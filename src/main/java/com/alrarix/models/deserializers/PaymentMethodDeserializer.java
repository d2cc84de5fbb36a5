/*
 * Builds a PaymentMethod from a JSON object one field at a time, and sets only the keys that are
 * present. The "account" value may be a nested object or a plain string. The card block in
 * "payment_method_extra_data" is read only when the status is "VALID". Nested values are parsed
 * with a fresh default Gson through GsonInstrumentation.
 */
package com.alrarix.models.deserializers;

import com.alrarix.credit_card.model.dao.CardPaymentMethod;
import com.alrarix.models.AccountPrepaid;
import com.alrarix.models.PaymentMethod;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public class PaymentMethodDeserializer implements JsonDeserializer<PaymentMethod> {
    @Override
    public PaymentMethod deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
        PaymentMethod paymentMethod = new PaymentMethod();
        JsonObject jsonObject = json.getAsJsonObject();
        // has() is also true for an explicit JSON null, so the null check below keeps getAsString
        // from being called on JsonNull, which would throw.
        if (jsonObject.has("account")) {
            JsonElement element = jsonObject.get("account");

            if(element != null && !element.isJsonNull()) {
                // A JSON object is parsed and its card number kept. A plain string fails the
                // object parse, and the catch stores the raw string instead.
                try {
                    //Convert object string to pojo
                    AccountPrepaid prepaid = GsonInstrumentation.fromJson(new Gson(), element, AccountPrepaid.class);
                    paymentMethod.setAccount(prepaid.getCardNumber());
                } catch (Exception e) {
                    paymentMethod.setAccount(element.getAsString());
                }
            }
        }
        // Each remaining key is copied only when present. A missing key leaves that PaymentMethod
        // property at its default.
        if (jsonObject.has("is_default")) {
            paymentMethod.setDefault(jsonObject.get("is_default").getAsBoolean());
        }
        if (jsonObject.has("status")) {
            paymentMethod.setStatus(jsonObject.get("status").getAsString());
        }
        if (jsonObject.has("payment_method_name")) {
            paymentMethod.setPaymentMethodName(jsonObject.get("payment_method_name").getAsString());
        }
        if (jsonObject.has("payment_methods_text")) {
            paymentMethod.setPaymentMethodText(jsonObject.get("payment_methods_text").getAsString());
        }
        // The status comparison is exact and case-sensitive, so "valid" skips the card block.
        if (paymentMethod.getStatus().equals("VALID") && jsonObject.has("payment_method_extra_data")) {
            try {
                JsonObject cardData = jsonObject.getAsJsonObject("payment_method_extra_data");

                // The presence of card_token alone decides whether a card is built. client_id, pan
                // and card_type are then read without their own presence checks.
                if (cardData.get("card_token") != null) {
                    CardPaymentMethod card = new CardPaymentMethod();
                    String cardToken = cardData.get("card_token").getAsString();
                    String clientId = cardData.get("client_id").getAsString();
                    String pan = cardData.get("pan").getAsString();
                    String typeString = cardData.get("card_type").getAsString();
                    // An empty card_type string maps to 0. Otherwise the same value is parsed as
                    // an int, e.g. "3" becomes 3.
                    int type = !typeString.isEmpty() ? cardData.get("card_type").getAsInt() : 0;

                    card.setType(type);
                    card.setCardToken(cardToken);
                    card.setClientId(clientId);
                    card.setPan(pan);
                    paymentMethod.setCard(card);
                }
            } catch (ClassCastException e) {
                // When payment_method_extra_data is not an object, getAsJsonObject throws
                // ClassCastException and the card is cleared to null.
                paymentMethod.setCard(null);
                if(e.getMessage() != null) {
                    e.getMessage();
                }
            }
        }
        return paymentMethod;
    }
}
