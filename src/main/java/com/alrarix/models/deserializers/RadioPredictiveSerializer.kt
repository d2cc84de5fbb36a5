/*
 * Rewrites a track JSON object in place before mapping it to TrackVO. It turns recorderId (when
 * present) and phonogramId into integer primitives and drops duration. It then parses the edited
 * object with a fresh Gson through the New Relic wrapper, so the adapters in the passed context
 * are not consulted.
 */
package com.alrarix.models.deserializers

import com.alrarix.models.TrackVO
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import java.lang.reflect.Type

@Instrumented
class RadioPredictiveSerializer : JsonDeserializer<TrackVO> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TrackVO {
        val jsonObject = json.asJsonObject

        if (jsonObject.has("recorderId"))
            jsonObject.add("recorderId", JsonPrimitive(jsonObject.get("recorderId").asInt))

        // phonogramId must be present: a missing key yields null and throws here, and a
        // non-integer value such as "12.5" throws NumberFormatException.
        jsonObject.add("phonogramId", JsonPrimitive(jsonObject.get("phonogramId").asInt))
        jsonObject.remove("duration")

        return GsonInstrumentation.fromJson(Gson(), jsonObject, TrackVO::class.java) as TrackVO
    }
}
