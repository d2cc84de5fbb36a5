/*
 * Shared analytics string constants, grouped in nested classes by the event field they fill:
 * screen names, labels, actions and categories. The outer class is abstract and has no members of
 * its own. Feature classes such as CreditCardAnalytics extend it and also extend its nested
 * classes, so their groups expose both their own constants and these. Nothing here is sent by
 * itself; callers pick a constant from each group when they build an event.
 */
package com.draralor.imk.analitcs;

public abstract class BaseAnalytics {
    /**
     * Screen names. PAYMENT_METHODS holds the same string as Categories.PAYMENT_METHOD, and
     * MY_SUBSCRIPTION the same as Categories.MY_SUBSCRIPTION, so the group a constant sits in does
     * not make its value unique.
     */
    public static class Screens {
        public static final String MY_SUBSCRIPTION = "ANALYTICS_MY_SUBSCRIPTION";

        public static final String addonsServicesList = "ANALYTICS_SCREEN_ADDONS_SERVICES_LIST";

        public static final String countries = "ANALYTICS_SCREEN_COUNTRIES";

        public static final String termsAndConditions = "ANALYTICS_SCREEN_TERMS_AND_CONDITIONS";
        public static final String version = "ANALYTICS_SCREEN_VERSION";
        public static final String privacy = "ANALYTICS_SCREEN_PRIVACY";
        public static final String help = "ANALYTICS_SCREEN_HELP";
        public static final String topPlaylist = "ANALYTICS_SCREEN_TOP_PLAYLIST";
        /**
         * These three entries use the KEY prefix, unlike the SCREEN prefix of most other screen
         * names; code that matches on the value must use the exact string.
         */
        public static final String vipZone = "ANALYTICS_KEY_ZONEVIP";
        public static final String other_payments = "ANALYTICS_KEY_OTHER_PAYMENT";
        public static final String djs = "ANALYTICS_KEY_DJS";
        public static final String about = "ANALYTICS_SCREEN_ABOUT";
        public static final String myProfile = "ANALYTICS_SCREEN_MY_PROFILE";
        public static final String genres = "ANALYTICS_SCREEN_GENRES";
        public static final String PAYMENT_METHODS = "ANALYTICS_LABEL_PAYMENT_METHODS";
    }

    /**
     * Event labels, which CreditCardAnalytics.Labels inherits and extends with its card error
     * labels.
     */
    public static class Labels {
        public static final String ACCEPT = "ANALYTICS_KEY_LABEL_ACCEPT";

        public static final String FACEBOOK_STORIES = "ANALYTICS_KEY_LABEL_FACEBOOK_STORIES";
        public static final String INSTAGRAM = "ANALYTICS_KEY_LABEL_INSTAGRAM";

        public static final String NET_USERS = "ANALYTICS_LABEL_NET_USERS";
        public static final String NET_BUTTON = "ANALYTICS_LABEL_NET_BUTTON";
        public static final String NET_USER_CLARO = "ANALYTICS_LABEL_NET_USER_CLARO";
        public static final String NET_USER_HDTV = "ANALYTICS_LABEL_NET_USER_HDTV";

        public static final String music = "ANALYTICS_KEY_LABEL_MUSIC";

        public static final String ENABLE = "ANALYTICS_LABEL_ENABLE";
        public static final String DISABLE = "ANALYTICS_LABEL_DISABLE";

        /**
         * DEACTIVATED and DEACTIVATE are two separate values, so a lookup on one never matches the
         * other.
         */
        public static final String DEACTIVATED = "ANALYTICS_KEY_ACTION_METHOD_DEACTIVATED";
        public static final String ACTIVATE = "ANALYTICS_KEY_ACTIVE";
        /**
         * Same string as CreditCardAnalytics.Categories.PAYMENT_REGISTER, so one value can serve
         * as a label in one event and as a category in another.
         */
        public static final String PAYMENT_REGISTER = "ANALYTICS_KEY_ACTION_METHOD_PAYMENT_REGISTER";
        public static final String AUTOPLAY_ENABLE = "ANALYTICS_KEY_AUTOPLAY_ENABLE";
        public static final String AUTOPLAY_DISABLE = "ANALYTICS_KEY_AUTOPLAY_DISABLE";
        public static final String DEACTIVATE = "ANALYTICS_KEY_DEACTIVATE";
        public static final String myProfile = "ANALYTICS_LABEL_MY_PROFILE";
    }

    /**
     * Event actions. Some values carry a LABEL or SCREEN prefix, so the field a value fills
     * follows from the group that holds it, not from its text.
     */
    public static class Actions {
        public static final String click = "ANALYTICS_ACTION_CLICK";
        public static final String clickCategory = "ANALYTICS_ACTION_CLICK_CATEGORY";

        public static final String CANCEL_SUBSCRIPTION = "ANALYTICS_LABEL_CANCEL_SUBSCRIPTION";
        public static final String MODIFY_SUBSCRIPTION = "ANALYTICS_LABEL_MODIFY_SUBSCRIPTION";
        public static final String SETTINGS = "ANALYTICS_LABEL_SETTINGS";

        public static final String METHOD_PAYMENT = "ANALYTICS_KEY_ACTION_METHOD_PAYMENT";
        public static final String download = "ANALYTICS_ACTION_DOWNLOAD";
        public static final String REPRODUCTION_LIST = "ANALYTICS_KEY_REPRODUCTION_LIST";
        public static final String share = "ANALYTICS_KEY_ACTION_SHARE";
        public static final String ERROR = "ANALYTICS_KEY_SCREEN_ERROR";
        public static final String SUCCESSFUL = "ANALYTICS_KEY_LABEL_SUCCESSFUL";

    }

    /**
     * Event categories. PLAYER has a different prefix from the rest and is also a different string
     * from PlayerAnalitcs.CATEGORY_PLAYER.
     */
    public static class Categories {

        public static final String carousel = "ANALYTICS_CATEGORY_CAROUSEL";
        public static final String MY_SUBSCRIPTION = "ANALYTICS_MY_SUBSCRIPTION";
        public static final String PAYMENT_METHOD = "ANALYTICS_LABEL_PAYMENT_METHODS";
        public static final String PLAYER = "TAG_CATEGORY_PLAYER";
        public static final String start = "ANALYTICS_CATEGORY_START";
        public static final String SELECT_PLAN = "ANALYTICS_KEY_ACTION_SELECT_PLAN";

    }

}
