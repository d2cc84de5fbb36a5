/*
 * Static helpers read the stored user, store, plan and subscription data and turn it into
 * analytics strings. The class also holds the shared event and parameter name constants. Each
 * getter returns a fixed fallback instead of null: "", "MX", "-1", "0" or "-". Methods that need a
 * Context take one as a parameter, and the rest use MyApplication.getAppContext().
 * FirebaseEngagement extends this class to build its user properties.
 */
package com.draralor.imk.firebase;

import android.content.Context;
import android.os.Build;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.repository.EngagementRepositoryImpl;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class EngagmentCommon {

    /**
     * Uses EngagementRepositoryImpl's simple name, not this class's, so log lines from here appear
     * under that tag.
     */
    public static final String TAG = EngagementRepositoryImpl.class.getSimpleName();

    // user types
    private static final String SUBSCRIBED = "subscribed";
    /**
     * getUserType returns only these three strings, including SUBSCRIBED above.
     */
    private static final String NOT_SUBSCRIBED = "not_subscribed";
    private static final String ANONYMOUS = "anonymous";

    public static final String HEADER_ENRICHMENT = "header_enrichment";
    public static final String DEEP_LINK_PAYLOAD = "deeplink";
    public static final String DEEP_URL_PAYLOAD = "deepurl";

    public static final String EVENT_UPDATE_DATA_INFO = "updateDataInfo";

    // Event parameters
    public static final String PAYMENT_METHOD = "metodo_de_pago";
    /**
     * These are the literal names sent to analytics, so changing a value changes the key that
     * reports see.
     */
    public static final String SUBSCRIPTION_TYPE = "tipo_de_suscripcion";
    public static final String PHONE_VALUE = "telefono";
    public static final String FACEBOOK_VALUE = "facebook";
    public static final String EMAIL_VALUE = "correo";
    public static final String NET_VALUE = "net";

    // events
    public static final String EVENT_START_APP = "inicio_app";
    public static final String EVENT_LOGIN_SUCCESS = "login";
    public static final String PARAMETER_LOGIN_SUCCESS = "metodo_de_login";
    public static final String EVENT_SUBSCRIPTION_SUCCESS = "suscripcion";
    public static final String EVENT_REGISTER_SUCCESS = "registro";
    public static final String PARAMETER_REGISTER_SUCCESS = "metodo_de_registro";
    public static final String EVENT_PLAYBACK = "reproduccion";
    public static final String EVENT_CLICK_MENU = "click_menu";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_PLAY_PODCAST = "reproduccion_podcasts";
    public static final String EVENT_PLAY_RADIO = "reproduccion_radio";
    public static final String EVENT_SONG_FAVORITE = "cancion_favorito";
    public static final String EVENT_ALBUM_FAVORITE = "album_favorito";
    public static final String EVENT_PLAYLIST_FAVORITE = "playlist_favorito";
    public static final String EVENT_ARTIST_FAVORITE = "artista_favorito";

    // Event parameters
    public static final String PARAMETER_ID_ALBUM = "id_album";
    public static final String PARAMETER_ID_SONG = "id_cancion";
    public static final String PARAMETER_ID_RADIO = "id_radio";
    public static final String PARAMETER_NAME_RADIO = "nombre_radio";
    public static final String PARAMETER_SECTION_PODCASTS = "id_seccion_podcasts";
    public static final String PARAMETER_SECTION_RADIO = "id_seccion_radio";
    public static final String PARAMETER_SECTION_MI_MUSICA = "id_seccion_mi_musica";
    public static final String PARAMETER_NAME_PODCAST = "nombre_podcast";
    public static final String PARAMETER_ID_PODCAST = "id_podcast";
    public static final String PARAMETER_ID_PLAYLIST = "id_playlist";
    public static final String PARAMETER_ID_ARTIST = "id_artista";
    public static final String PARAMETER_ID_SECTION = "id_section";

    // PARTNER VALUE
    public static final String PARTNER = "cm";

    /**
     * PARTNER and OS are fixed values that FirebaseEngagement sets as user properties.
     */
    public static final String OS = "ANDROID";

    // Mapping favorite type
    @Retention(RetentionPolicy.SOURCE)
    public @interface FavoriteItem {
        /**
         * Integer codes 1 to 4; with source retention the annotation is gone after compiling and
         * only the constants remain.
         */
        int TRACK = 1;
        int ALBUM = 2;
        int ARTIST = 3;
        int PLAYLIST = 4;
    }

    /**
     * Returns the user id from local storage
     *
     * @return user id
     */
    public static String getSocialId() {
        // Reads the stored User again on every call; a null social id becomes "" so the result is
        // never null.
        final User user = User.loadSharedPreference(MyApplication.getAppContext());
        final String userId = user.getSocialId();
        return userId == null ? "" : userId;
    }

    /**
     * Returns the user ID among all partners from local storage
     *
     * @return partner user id
     */
    public static String getPartnerUserId() {
        final User user = User.loadSharedPreference(MyApplication.getAppContext());
        final String amcoUserId = user.getUserId();
        // Returns "" whenever Util.isEmpty reports the stored id as empty.
        return Util.isEmpty(amcoUserId) ? "" : amcoUserId;
    }

    /**
     * Returns user's country ISO format
     *
     * @return country ISO format
     */
    public static String getCountry() {
        String isoCountryCode = Store.loadSharedPreference(MyApplication.getAppContext())
                .getIsoCountryCode();
        // A null or empty stored code falls back to MX, and the result is upper-cased, so "br"
        // becomes "BR".
        if (isoCountryCode == null || isoCountryCode.isEmpty()) {
            isoCountryCode = "MX";  // Default if there is no country code
        }
        return isoCountryCode.toUpperCase();
    }

    /**
     * Returns operation system version
     *
     * @return os version
     */
    public static String getOsVersion() {
        final String version = String.valueOf(Build.VERSION.RELEASE);
        return Util.isEmpty(version) ? "" : version;
    }

    /**
     * Returns the kind of the current device
     *
     * @param context app context
     * @return current user device, "PHONE" or "TABLET"
     */
    public static String getDevice(Context context) {
        final String device;
        // Resource boolean, so the answer follows whichever resource qualifiers match the device's
        // configuration.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            device = "TABLET";
        } else {
            device = "PHONE";
        }
        return device;
    }

    /**
     * Returns the subscription plan number associated with current user
     *
     * @return subscription plan id
     */
    public static String getSubscriptionId() {
        // -1 is returned for a missing plan, an empty or unparsable product id, and any id of 0 or
        // below.
        int planNumber = -1;
        final Plan plan = Plan.getInstance(MyApplication.getAppContext());
        if (plan == null) {
            return String.valueOf(planNumber);
        }
        try {
            if (!Util.isEmpty(plan.getProductId())) {
                // Example: "39" gives "39"; "0" or "-5" parse but end as -1; "abc" throws and is
                // caught, leaving -1.
                planNumber = Integer.valueOf(plan.getProductId());
            }
            if (planNumber <= 0) {
                planNumber = -1;
            }
        } catch (NumberFormatException ex) {
            // Parse failures are only logged; planNumber keeps its initial -1.
            GeneralLog.i(TAG, "Error get or parse plan number, setup default: " + ex.getMessage());
        }
        return String.valueOf(planNumber);
    }

    /**
     * Returns the plan name for the given plan id
     *
     * @param plan id retrieved from subscription service response
     * @return plan name
     */
    public static String getPlanName(String plan) {
        // Plan ids map in pairs to a period label, for example "39" gives "mensual" and "99" gives
        // "-". A null argument throws NullPointerException, since Java's string switch does.
        switch (plan) {
            case "30":
            case "38":
                return "semanal";
            case "20":
            case "39":
                return "mensual";
            case "10":
            case "64":
                return "familiar";
            default:
                return "-";
        }
    }

    /**
     * Retrieves payment method used in subscription transaction
     *
     * @return payment method id
     */
    public static String getSubscriptionPaymentMethod() {
        // 0 is returned when the subscription lookup or the payment id mapping throws.
        int paymentMethodId = 0;

        try {
            // Any exception raised here is caught below, so the method returns "0" instead of
            // failing.
            paymentMethodId = PaymentType.getPaymentId(
                    MySubscription.getInstance(MyApplication.getAppContext()).getPaymentType());
        } catch (Exception ex) {
            GeneralLog.i(TAG, "Error get or parse payment type, setup default: " + ex.getMessage());
        }
        return String.valueOf(paymentMethodId);
    }

    /**
     * Maps payment method used in subscription transaction
     *
     * @param paymentType type method used
     * @return mapped payment method
     */
    public static String getPaymentMethod(int paymentType) {
        // Codes 3 and 7 share "tc" and 5 and 6 share "provision"; unlisted codes such as 0, 8 or 9
        // give "-".
        switch (paymentType) {
            case 1:
                return "movil";
            case 2:
                return "fija";
            case 3:
            case 7:
                return "tc";
            case 4:
                return "tcm";
            case 5:
            case 6:
                return "provision";
            case 10:
                return "apple";
            default:
                return "-";
        }
    }

    /**
     * Returns the user type considering the current logged user
     *
     * @param context app context
     * @return user type
     */
    public static String getUserType(Context context) {
        // Order matters: anonymous wins even if the preview check would also match, and only a
        // non-anonymous, non-preview user counts as subscribed.
        if (LoginRegisterReq.isAnonymous(context)) {
            return ANONYMOUS;
        }
        if (MySubscription.isPreview(context)) {
            return NOT_SUBSCRIBED;
        }
        return SUBSCRIBED;
    }

}
