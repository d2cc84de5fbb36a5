/*
 * Deserializes the whole JSON text into ParamComerciales with the shared Gson instance, with no
 * country selection or validation.
 */
package com.alrarix.parsers;

import com.alrarix.models.ParamComerciales;
import com.draralor.imk.gson.GsonSingleton;

public class ParamComercialesParser extends AbstractParser<ParamComerciales> {

    public ParamComercialesParser() {
    }

    @Override
    public ParamComerciales parse(String jsonString) {
        return GsonSingleton.getInstanceGson().fromJson(jsonString, ParamComerciales.class);
    }

}
