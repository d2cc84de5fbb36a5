/*
 * Produces a PlayerConfig for the parser's country from JSON decoded by Gson. It falls back to a
 * freshly constructed default when Util.isEmpty reports the input empty or when reading fails.
 */
package com.alrarix.parsers;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.PlayerConfig;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.utils.Util;

import org.json.JSONObject;

public class PlayerConfigParser extends AbstractParser<PlayerConfig> {

    public PlayerConfigParser(String country) {
        super(country);
    }

    private PlayerConfig getDefaultValue() {
        return new PlayerConfig();
    }

    private PlayerConfig getValueFromJSON(final String jsonString) {
        try {
            final JSONObject jsonObject = getCountryJSON(jsonString);
            return GsonSingleton.getInstanceGson().fromJson(jsonObject.toString(), PlayerConfig.class);
        } catch (Exception ex) {
            GeneralLog.e(TAG, ex);
            return getDefaultValue();
        }
    }

    @Override
    public PlayerConfig parse(final String jsonString) {
        if (Util.isEmpty(jsonString)) {
            return getDefaultValue();
        } else {
            return getValueFromJSON(jsonString);
        }
    }
}
