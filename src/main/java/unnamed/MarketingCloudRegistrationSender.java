/*
 * Forwards both strings, the map and the collection to the registrar's a method, always with false
 * as its final argument.
 */
package unnamed;

import com.salesforce.marketingcloud.registration.e;

import java.util.Collection;
import java.util.Map;

public final class MarketingCloudRegistrationSender {
    public static void sendRegistration(e.f registrar, String str, String str2, Map map, Collection collection) {
        registrar.a(str, str2, map, collection, false);
    }
}
