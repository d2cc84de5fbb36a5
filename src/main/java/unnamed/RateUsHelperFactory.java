/*
 * Builds a rate-us helper from the RateUsConfig in the ApaManager singleton's metadata, or yields
 * null when no config is present.
 */
package unnamed;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.RateUsConfig;
import com.alrarix.utils.rateus.DiskRateUsHelper;
import com.alrarix.utils.rateus.RateUsHelper;

public final class RateUsHelperFactory {

    public static RateUsHelper getRateUsHelper() {
        RateUsConfig rateUsConfig = ApaManager.getInstance().getMetadata().getRateUsConfig();
        // Callers must handle a null result, since a missing config returns here without creating
        // a helper.
        if (rateUsConfig == null) {
            return null;
        }
        return DiskRateUsHelper.getInstance(rateUsConfig);
    }
}
