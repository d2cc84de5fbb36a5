/*
 * Keeps one shared Gson for the app, with custom deserializers registered for the response types
 * that need special parsing. The first call to getInstanceGson builds it, and every later call
 * returns the same object.
 */
package com.draralor.imk.gson;

import com.alrarix.models.CacheParametersConfig;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.models.deserializers.PlaylistDeserializer;
import com.alrarix.profile.model.tasks.AddLastPlayedTask;
import com.alrarix.profile.model.tasks.ListLastPlayedTask;
import com.alrarix.profile.model.tasks.SocialActivitiesTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draralor.imk.gson.deserializer.AddLastPlayedDeserializer;
import com.draralor.imk.gson.deserializer.CacheParametersDeserializer;
import com.draralor.imk.gson.deserializer.HighlightsTypeDeserializer;
import com.draralor.imk.gson.deserializer.ListLastPlayedResponseDeserializer;
import com.draralor.imk.gson.deserializer.MySubscriptionReqDeserializer;
import com.draralor.imk.gson.deserializer.PlanReqDeserializer;
import com.draralor.imk.gson.deserializer.SocialActivitiesResponseDeserializer;
import com.draralor.imk.model.Reqs.MySubscriptionReq;
import com.draralor.imk.model.Reqs.PlanReq;

public class GsonSingleton {
    /**
     * Created lazily under the class lock in getInstanceGson.
     */
    private static GsonSingleton _instance;
    private Gson _gson;

    /**
     * Private so that getInstanceGson is the only way to build the adapters.
     */
    private GsonSingleton() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PlanReq.class, new PlanReqDeserializer());
        builder.registerTypeAdapter(PlaylistVO.class, new PlaylistDeserializer());
        builder.registerTypeAdapter(MySubscriptionReq.class, new MySubscriptionReqDeserializer());
        builder.registerTypeAdapter(AddLastPlayedTask.AddLastPlayedResponse.class, new AddLastPlayedDeserializer());
        builder.registerTypeAdapter(GetAppTopsVO.HighlightsBean.HighlightsType.class, new HighlightsTypeDeserializer());
        builder.registerTypeAdapter(SocialActivitiesTask.SocialActivitiesResponse.class, new SocialActivitiesResponseDeserializer());
        builder.registerTypeAdapter(ListLastPlayedTask.ListLastPlayedResponse.class, new ListLastPlayedResponseDeserializer());
        builder.registerTypeAdapter(CacheParametersConfig.class, new CacheParametersDeserializer());
        _gson = builder.create();
    }

    /**
     * synchronized stops two threads from both seeing null and building two instances.
     */
    public synchronized static Gson getInstanceGson() {
        if (_instance == null) {
            _instance = new GsonSingleton();
        }
        return _instance._gson;
    }
}
