package com.alrarix.models;

import java.util.Locale;
import java.util.Map;

/**
 * Phone number rules and country tables of the store. The single values are those of the
 * parser's country; the maps hold every country's entry.
 */
public class StoreConfig {

    private int country_code_number;
    private String idCanciones;
    private int phone_mask;
    private int phone_max_digit;
    private int phone_min_digit;
    private int phone_prefix = -1;
    private Map<String, String> countryNames;
    private Map<String, Integer> countryCodeNumbers;

    /**
     * The dialling code of the ISO country, or this store's own code when the table lacks it.
     */
    public int getCountryCodeNumber(String isoCode) {
        Integer number = countryCodeNumbers != null ? countryCodeNumbers.get(isoCode.toUpperCase(Locale.ROOT)) : null;
        return number != null ? number : country_code_number;
    }

    public Map<String, String> getCountryNames() {
        return countryNames;
    }

    public String getIdCanciones() {
        return idCanciones;
    }

    public int getPhone_mask() {
        return phone_mask;
    }

    public int getPhone_max_digit() {
        return phone_max_digit;
    }

    public int getPhone_min_digit() {
        return phone_min_digit;
    }

    public int getPhone_prefix() {
        return phone_prefix;
    }

    public void setCountryCodeNumbers(Map<String, Integer> countryCodeNumbers) {
        this.countryCodeNumbers = countryCodeNumbers;
    }

    public void setCountryNames(Map<String, String> countryNames) {
        this.countryNames = countryNames;
    }

    public void setCountry_code_number(int country_code_number) {
        this.country_code_number = country_code_number;
    }

    public void setIdCanciones(String idCanciones) {
        this.idCanciones = idCanciones;
    }

    public void setPhone_mask(int phone_mask) {
        this.phone_mask = phone_mask;
    }

    public void setPhone_max_digit(int phone_max_digit) {
        this.phone_max_digit = phone_max_digit;
    }

    public void setPhone_min_digit(int phone_min_digit) {
        this.phone_min_digit = phone_min_digit;
    }

    public void setPhone_prefix(int phone_prefix) {
        this.phone_prefix = phone_prefix;
    }
}
