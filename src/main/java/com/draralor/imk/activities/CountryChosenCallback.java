package com.draralor.imk.activities;

import com.draralor.imk.model.CountryItem;

/**
 * Implemented by the hosts of the country chooser, which hands them the country picked.
 */
public interface CountryChosenCallback {

    void onCountryChosen(CountryItem countryItem);
}
