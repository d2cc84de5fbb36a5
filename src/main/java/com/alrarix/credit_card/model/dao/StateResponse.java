/*
 * Maps one country's state list from the keys country_name, country_code_3 and states. Each State
 * entry holds state_name and state_code_3. The class has no setters; Gson fills it, as StateTask's
 * processResponse does.
 */
package com.alrarix.credit_card.model.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateResponse {

    @SerializedName("country_name")
    private String country;

    @SerializedName("country_code_3")
    private String countryCode;

    private List<State> states;

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<State> getStates() {
        return states;
    }

    public class State {

        @SerializedName("state_name")
        private String state;

        @SerializedName("state_code_3")
        private String stateCode;

        public String getState() {
            return state;
        }

        public String getStateCode() {
            return stateCode;
        }
    }
}
