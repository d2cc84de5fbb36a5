/*
 * Reads a subscription response that may be either a single object or an array whose first item is
 * the object. The chosen object is passed back through the context, so MySubscription is parsed
 * with the adapters registered on the calling Gson.
 */
package com.draralor.imk.gson.deserializer;

import com.alrarix.common.utils.GeneralLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Reqs.MySubscriptionReq;

import java.lang.reflect.Type;

public class MySubscriptionReqDeserializer implements JsonDeserializer<MySubscriptionReq> {

    @Override
    public MySubscriptionReq deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        MySubscriptionReq mySubscriptionReq = new MySubscriptionReq();
        JsonObject jsonObject = null;
        // A bare object is used as it is, and JSON null or a primitive gives a null result at
        // once.
        if(!json.isJsonArray()){
            if(json.isJsonObject()){
                try{
                    jsonObject = json.getAsJsonObject();
                }catch(IllegalStateException e){
                    GeneralLog.logException(e);
                    return null;
                }
            }else{
                return null;
            }
        }else{
            JsonArray jsonArray = json.getAsJsonArray();
            // An empty array, or one whose first item is not an object, leaves jsonObject null,
            // and that null is what gets passed on.
            if(jsonArray.size() > 0 && jsonArray.get(0).isJsonObject()){
                jsonObject = jsonArray.get(0).getAsJsonObject();
            }
        }

        // The subscription is always wrapped in a new MySubscriptionReq, so whenever this line
        // runs the caller gets a request object rather than null.
        mySubscriptionReq.setMySubscription(context.deserialize(jsonObject, MySubscription.class));
        return mySubscriptionReq;
    }

}
