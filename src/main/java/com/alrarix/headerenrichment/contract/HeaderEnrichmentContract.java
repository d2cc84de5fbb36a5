/*
 * Declares callbacks a host implements to save entered customer data of a given type, switch
 * screens, report a boolean result or return home.
 */
package com.alrarix.headerenrichment.contract;

import androidx.annotation.NonNull;

public interface HeaderEnrichmentContract {
    void saveDataSucces(@NonNull int type, @NonNull String customerData);
    void showScreen(@NonNull int type);
    void setResult(boolean result);
    void goToHome();
}
