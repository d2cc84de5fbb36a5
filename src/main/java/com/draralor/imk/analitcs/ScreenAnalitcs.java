/*
 * Declares a flat set of public static final String constants, grouped loosely under comment
 * headings, so other code can refer to each string by field name instead of repeating the literal.
 * The class has no methods and no mutable state, so there is no call order to keep. Each field is
 * a compile-time constant that javac copies into every class that reads it. Most values start with
 * ANALYTICS_KEY_, but some start with ANALYTICS_ alone and some have no prefix at all. Many values
 * also differ from their field names, so any code that compares, logs or looks up these strings
 * must go by the value. The first three fields, named REPLACE_*, hold text fragments rather than
 * keys.
 */
package com.draralor.imk.analitcs;

/**
 * Because the class is deprecated, javac warns wherever it is referenced, and that includes reads
 * of its constants. Because every field is a compile-time constant, its value is inlined into the
 * calling classes. Changing a value here therefore has no effect on callers that are already
 * compiled until they are rebuilt. No constructor is declared, so Java supplies a public
 * no-argument one, but an instance would carry no state.
 */
@Deprecated
public class ScreenAnalitcs {
    /**
     * Template made of a space, a hyphen and a space, followed by REPLACE_STRING_PATTERN.
     * Replacing the pattern with literal text gives a suffix ready to append to another label: " -
     * %s%".replace("%s%", "Rock") yields " - Rock". The trailing percent sign makes this a token
     * for literal replacement, not a java.util.Formatter format, so it must go through replace and
     * not String.format, which throws UnknownFormatConversionException on a trailing percent.
     */
    public static final String REPLACE_STRING = " - %s%";
    /**
     * The token searched for during substitution. It is the last three characters of
     * REPLACE_STRING, so a replace on that template finds exactly one match. The percent signs and
     * the letter s have no special meaning in a Java regex, so replace and replaceAll give the
     * same result here.
     */
    public static final String REPLACE_STRING_PATTERN = "%s%";
    public static final String REPLACE_STRING_ALONE = "";

    /**
     * Values in this group put TAG_ after the ANALYTICS_KEY_ prefix. The TAGS block near the end
     * holds values with no prefix at all. Code matching on values must treat the two groups as
     * separate strings even where the field names look alike, as with TAG_ACTION_CLICK here and
     * TAG_ACTION_PLAY there.
     */
    public static final String TAG_ACTION_CLICK = "ANALYTICS_KEY_TAG_ACTION_CLICK";
    public static final String TAG_CATEGORY_BACKGROUND_RESTRICTION = "ANALYTICS_KEY_TAG_CATEGORY_BACKGROUND_RESTRICTION";
    public static final String TAG_CATEGORY_BANNER = "ANALYTICS_KEY_TAG_CATEGORY_BANNER";

    /**
     * From here on, field names and values often diverge, so trace a string seen at run time by
     * searching for its value. For example, INVALID_NUMBER holds
     * ANALYTICS_KEY_ERROR_INVALID_NUMBER, and ORIGIN_BANNER further down holds
     * ANALYTICS_KEY_LABEL_BANNER, with no ORIGIN in it.
     */
    public static final String HOME_FREE = "ANALYTICS_KEY_HOME_FREE";
    public static final String CARRIER = "ANALYTICS_KEY_CARRIER";
    public static final String ERROR_FACEBOOK = "ANALYTICS_KEY_ERROR_FACEBOOK";
    public static final String ERROR_API = "ANALYTICS_KEY_ERROR_API";
    public static final String ERROR_NETWORK = "ANALYTICS_KEY_ERROR_NETWORK";
    public static final String ERROR_GENERIC = "ANALYTICS_KEY_ERROR_GENERIC";
    public static final String INVALID_NUMBER = "ANALYTICS_KEY_ERROR_INVALID_NUMBER";
    public static final String INVALID_OPERATOR = "ANALYTICS_KEY_ERROR_INVALID_OPERATOR";
    public static final String LABEL_SUCCESS_LOGIN = "ANALYTICS_KEY_LABEL_SUCCESS_LOGIN";
    public static final String FORGOT_YOUR_PASSWORD = "ANALYTICS_KEY_FORGOT_PASSWORD";
    public static final String LABEL_REGISTER = "ANALYTICS_KEY_LABEL_REGISTER";
    /**
     * The value adds LABEL_ that the field name lacks. Its _UPPER suffix marks a string distinct
     * from any value without that suffix, just as LABEL_RESEND_CODE and LABEL_RESEND_CODE_UPPER
     * below are two separate strings.
     */
    public static final String SUCCESS_REGISTER_UPPER = "ANALYTICS_KEY_LABEL_SUCCESS_REGISTER_UPPER";
    public static final String INVALID_PASSWORD = "ANALYTICS_KEY_INVALID_PASSWORD";
    public static final String EMAIL_INVALID = "ANALYTICS_KEY_EMAIL_INVALID";
    public static final String EMAIL = "ANALYTICS_KEY_EMAIL";
    public static final String VALIDATION_CODE = "ANALYTICS_KEY_VALIDATION_CODE";
    public static final String ENTER_PASSWORD = "ANALYTICS_KEY_ENTER_PASSWORD";
    /**
     * The value drops NEW and reads ANALYTICS_KEY_CREATE_PASSWORD. CREATE_NEW_LIST further down
     * keeps NEW in its value, so the two fields follow different rules.
     */
    public static final String CREATE_NEW_PASSWORD = "ANALYTICS_KEY_CREATE_PASSWORD";
    public static final String NOT_FOUND = "ANALYTICS_KEY_NOT_FOUND";
    public static final String INACTIVITY = "ANALYTICS_KEY_INACTIVITY";
    public static final String SUCCESSFUL_LOGIN = "ANALYTICS_KEY_SUCCESSFUL_LOGIN";
    public static final String ORIGIN_HOME = "ANALYTICS_KEY_ORIGIN_HOME";
    public static final String ORIGIN_BANNER = "ANALYTICS_KEY_LABEL_BANNER";
    /**
     * The value reverses the order of the name's words and ends in REGISTER_FREE. The missing
     * space after the equals sign here and in SELECT_COUNTRY has no effect in Java.
     */
    public static final String FREE_REGISTRATION ="ANALYTICS_KEY_REGISTER_FREE";
    public static final String SELECT_COUNTRY ="ANALYTICS_KEY_SELECT_COUNTRY";
    public static final String ORIGIN_LOGIN = "ANALYTICS_KEY_ORIGIN_LOGIN";
    public static final String ORIGIN_REGISTER = "ANALYTICS_KEY_ORIGIN_REGISTER";
    public static final String ORIGIN_PIN_CODE = "ANALYTICS_KEY_ORIGIN_PINCODE";
    public static final String REDIRECT_LOGIN = "ANALYTICS_KEY_LABEL_REDIRECT_LOGIN";
    public static final String REDIRECT_REGISTER = "ANALYTICS_KEY_LABEL_REDIRECT_REGISTER";
    /**
     * USED_CODE, EXPIRED_CODE and LENGTH_CODE drop the word CODE from their values. The strings
     * actually stored are ANALYTICS_KEY_USED, ANALYTICS_KEY_EXPIRED and ANALYTICS_KEY_LENGTH.
     */
    public static final String USED_CODE = "ANALYTICS_KEY_USED";
    public static final String EXPIRED_CODE = "ANALYTICS_KEY_EXPIRED";

    public static final String I_HAVE_PINCODE = "ANALYTICS_KEY_I_HAVE_PINCODE";
    public static final String LENGTH_CODE = "ANALYTICS_KEY_LENGTH";
    public static final String ENABLE_CODE = "ANALYTICS_KEY_ENABLE_CODE";
    public static final String LABEL_ACCEPT = "ANALYTICS_KEY_LABEL_ACCEPT";
    public static final String LABEL_CANCEL = "ANALYTICS_KEY_LABEL_CANCEL";
    public static final String LABEL_BUY = "ANALYTICS_KEY_LABEL_BUY";
    public static final String LABEL_RESEND_CODE = "ANALYTICS_KEY_LABEL_RESEND_CODE";
    /**
     * This value equals LABEL_RESEND_CODE's value plus _UPPER. A startsWith test against
     * LABEL_RESEND_CODE's value would match both fields, while equals tells them apart.
     */
    public static final String LABEL_RESEND_CODE_UPPER = "ANALYTICS_KEY_LABEL_RESEND_CODE_UPPER";
    public static final String LABEL_VALIDATE_MANUALLY = "ANALYTICS_KEY_LABEL_VALIDATE_MANUALLY";
    public static final String LABEL_TELCEL = "ANALYTICS_KEY_LABEL_TELCEL";
    public static final String LABEL_TELMEX = "ANALYTICS_KEY_LABEL_TELMEX";
    public static final String DIALOG_START = "ANALYTICS_KEY_DIALOG_START";
    public static final String LABEL_PREPAID = "ANALYTICS_KEY_LABEL_PREPAID";
    public static final String LABEL_SUBSCRIPTION = "ANALYTICS_KEY_LABEL_SUBSCRIPTION";
    public static final String LABEL_BIRTH_DATE = "ANALYTICS_KEY_LABEL_BIRTH_DATE";
    public static final String LABEL_MODIFY_NAME = "ANALYTICS_KEY_LABEL_MODIFY_NAME";
    public static final String LABEL_NAME = "ANALYTICS_KEY_LABEL_NAME";
    public static final String LABEL_UPSELL_CODE = "ANALYTICS_KEY_LABEL_UPSELL_CODE";
    public static final String LABEL_UPSELL_FINISH = "ANALYTICS_KEY_LABEL_UPSELL_FINISH";
    public static final String BUTTON_NEXT = "ANALYTICS_KEY_BUTTON_NEXT";
    public static final String BUTTON_SKIP = "ANALYTICS_KEY_BUTTON_SKIP";
    public static final String NEXT = "ANALYTICS_KEY_NEXT";
    public static final String SEND = "ANALYTICS_KEY_SEND";
    public static final String TRY_FREE_MONTH = "ANALYTICS_KEY_TRY_FREE_MONTH";
    public static final String TRY_FREE_WEEK = "ANALYTICS_KEY_TRY_FREE_WEEK";
    public static final String PUSH = "ANALYTICS_KEY_PUSH";
    public static final String WIDGET = "ANALYTICS_KEY_WIDGET";
    public static final String MUSIC_ACTION = "ANALYTICS_KEY_MUSIC_ACTION";
    public static final String LABEL_GENDER = "ANALYTICS_KEY_LABEL_GENDER";
    /**
     * LABEL_GENDER_M and LABEL_GENDER_F drop LABEL from their values (ANALYTICS_KEY_GENDER_M and
     * _F), while LABEL_GENDER above keeps it as ANALYTICS_KEY_LABEL_GENDER.
     */
    public static final String LABEL_GENDER_M = "ANALYTICS_KEY_GENDER_M";
    public static final String LABEL_GENDER_F = "ANALYTICS_KEY_GENDER_F";
    public static final String LABEL_GET_UNLIMITED = "ANALYTICS_KEY_LABEL_GET_UNLIMITED";
    public static final String LABEL_FAMILY_PLAN = "ANALYTICS_KEY_LABEL_FAMILY_PLAN";
    public static final String FREE_VERSION = "ANALYTICS_KEY_FREE_VERSION";
    public static final String LOGIN_OR_REGISTER = "ANALYTICS_KEY_LOGIN_OR_REGISTER";
    public static final String HOME = "ANALYTICS_KEY_HOME";
    public static final String LOGIN = "ANALYTICS_KEY_LOGIN";
    public static final String LOGIN_AND_REGISTER = "ANALYTICS_KEY_LOGIN_AND_REGISTER";
    public static final String NO_PLAN_USER = "ANALYTICS_KEY_NO_PLAN_USER";
    public static final String ACTIVE_USER = "ANALYTICS_KEY_ACTIVE_USER";
    /**
     * The value puts EVENT_ between the prefix and the name, giving ANALYTICS_KEY_EVENT_SHARE. No
     * other value in the class has that infix.
     */
    public static final String SHARE = "ANALYTICS_KEY_EVENT_SHARE";
    public static final String LABEL_SUCCESSFUL = "ANALYTICS_KEY_LABEL_SUCCESSFUL";
    public static final String BUSCA_CLICK = "ANALYTICS_KEY_BUSCA_CLICK";
    public static final String ADD_TO_LIST = "ANALYTICS_KEY_ADD_TO_LIST";
    public static final String ADD_LAST = "ANALYTICS_KEY_ADD_LAST";
    public static final String FAVORITE_SONGS = "ANALYTICS_KEY_FAVORITE_SONGS";
    public static final String IDENTIFIED_SONGS = "ANALYTICS_KEY_IDENTIFIED_SONGS";
    public static final String PINCODE = "ANALYTICS_KEY_PINCODE";
    /**
     * GRACEEVENT's value is a prefix of GRACEEVENTNOTFOUND's value. A startsWith check on
     * ANALYTICS_KEY_GRACEEVENT is true for both strings, so only an exact comparison separates
     * them.
     */
    public static final String GRACEEVENT = "ANALYTICS_KEY_GRACEEVENT";
    public static final String GRACEEVENTNOTFOUND = "ANALYTICS_KEY_GRACEEVENTNOTFOUND";
    public static final String CARRUSEL = "ANALYTICS_KEY_CARRUSEL";
    public static final String SEARCH = "ANALYTICS_KEY_SEARCH";
    public static final String RADIOS = "ANALYTICS_KEY_RADIOS";
    public static final String PLAYLIST = "ANALYTICS_KEY_PLAYLIST";
    public static final String PERFIL = "ANALYTICS_KEY_PERFIL";
    public static final String CONFIGURACOES = "ANALYTICS_KEY_CONFIGURACOES";
    public static final String ALERT = "ANALYTICS_KEY_ALERT";
    /**
     * The artist screen fields here hold an ARTIST_ segment their names lack. TOP_SONGS_SCREEN
     * holds ANALYTICS_KEY_ARTIST_TOP_SONGS_SCREEN, ALBUMS_SCREEN holds
     * ANALYTICS_KEY_ARTIST_ALBUMES_SCREEN, and ARTISTS_SCREEN ends in ARTISTS_RELATED instead of
     * SCREEN. Comparisons must match these spellings exactly.
     */
    public static final String TOP_SONGS_SCREEN = "ANALYTICS_KEY_ARTIST_TOP_SONGS_SCREEN";
    public static final String TAB_MUSIC = "ANALYTICS_KEY_TAB_MUSIC";
    public static final String ALBUMS_SCREEN = "ANALYTICS_KEY_ARTIST_ALBUMES_SCREEN";
    public static final String ALBUM = "ANALYTICS_KEY_ALBUM";
    public static final String ARTISTS_SCREEN = "ANALYTICS_KEY_ARTIST_ARTISTS_RELATED";
    public static final String FAVORITOS = "ANALYTICS_KEY_FAVORITOS";
    public static final String STORE = "ANALYTICS_KEY_STORE";
    public static final String MY_MUSIC = "ANALYTICS_KEY_MY_MUSIC";
    public static final String MY_RADIOS = "ANALYTICS_KEY_MY_RADIOS";
    public static final String MY_ARTISTS = "ANALYTICS_KEY_MY_ARTISTS";
    public static final String MY_ALBUMS = "ANALYTICS_KEY_MY_ALBUMS";
    public static final String MY_PODCAST = "ANALYTICS_KEY_MY_PODCAST";
    public static final String ARTIST_RADIO = "ANALYTICS_KEY_ARTIST_RADIO";
    public static final String ARTIST_ALBUM = "ANALYTICS_KEY_ARTIST_ALBUM";
    public static final String ARTIST_PROFILE = "ANALYTICS_KEY_ARTIST_PROFILE";
    public static final String GET_LINK = "ANALYTICS_KEY_GET_LINK";
    public static final String GET_NEW_LINK = "ANALYTICS_KEY_GET_NEW_LINK";
    public static final String PLAY_NEXT = "ANALYTICS_KEY_PLAY_NEXT";
    public static final String ALBUM_DETALHE = "ANALYTICS_KEY_ALBUM_DETALHE";
    public static final String LEVEL = "ANALYTICS_KEY_LEVEL";
    public static final String ARTISTA = "ANALYTICS_KEY_ARTISTA";
    /**
     * The value reads ANALYTICS_KEY_MUSIC_ID_RESULTS, which shares no word with the field name
     * except RESULTS.
     */
    public static final String IDENTIFY_RESULTS = "ANALYTICS_KEY_MUSIC_ID_RESULTS";
    public static final String RECOGNITION = "ANALYTICS_KEY_RECOGNITION";
    public static final String CROSSFADE = "ANALYTICS_KEY_CROSSFADE";
    public static final String CREATE = "ANALYTICS_KEY_CREATE";
    public static final String CREATE_LATER = "ANALYTICS_KEY_CREATE_LATER";
    public static final String DONT_REMIND_ACCOUNT = "ANALYTICS_KEY_DONT_REMIND_ACCOUNT";
    public static final String REMIND_ACCOUNT = "ANALYTICS_KEY_REMIND_ACCOUNT";
    /**
     * Uses the shorter ANALYTICS_ prefix without KEY. ACTION_LOGIN in the actions group holds
     * ANALYTICS_KEY_ACTION_LOGIN, so the two fields are different strings even though their names
     * share the same words.
     */
    public static final String LOGIN_ACTION = "ANALYTICS_LOGIN_ACTION";
    public static final String LANDING = "ANALYTICS_KEY_LANDING";
    public static final String GENEROS = "ANALYTICS_KEY_GENEROS";
    public static final String MOODS = "ANALYTICS_KEY_MOODS";
    public static final String MUSIC_STATIONS = "ANALYTICS_KEY_MUSIC_STATIONS";
    public static final String SPOKEN_STATIONS = "ANALYTICS_KEY_SPOKEN_STATIONS";
    public static final String CONTINUE_WITH_FACEBOOK = "ANALYTICS_KEY_CONTINUE_WITH_FACEBOOK";
    public static final String CONFIRM_ACCOUNT = "ANALYTICS_KEY_LABEL_CONFIRM_ACCOUNT";
    public static final String WRONG_EMAIL = "ANALYTICS_KEY_WRONG_EMAIL";
    /**
     * This is the only value in the class that ends in an underscore. Concatenating onto it needs
     * no extra separator: ACTIVE + "X" gives ANALYTICS_KEY_ACTIVE_X. Compared whole, it matches
     * only the exact string with the trailing underscore.
     */
    public static final String ACTIVE = "ANALYTICS_KEY_ACTIVE_";
    public static final String EMPTY_FIELD = "ANALYTICS_KEY_EMPTY";
    public static final String EMAIL_ALREADY_REGISTER = "ANALYTICS_KEY_ERROR_EMAIL_ALREADY_REGISTER";
    /**
     * The field name and the value are spelled differently; the value ends in ERROR_CAMELCASE. A
     * text search for the value will not find this field by name.
     */
    public static final String ERROR_CAMECASE = "ANALYTICS_KEY_ERROR_CAMELCASE";
    public static final String ALL_PLAYLIST_SONGS = "ANALYTICS_KEY_ALL_PLAYLIST_SONGS";
    public static final String CONTINUE_INDIVIDUAL = "ANALYTICS_KEY_CONTINUE_INDIVIDUAL";
    public static final String CLICK_CATEGORY = "ANALYTICS_KEY_CLICK_CATEGORY";
    public static final String MENU_LATERAL ="ANALYTICS_KEY_MENU_LATERAL";
    public static final String MENU_CLICK = "ANALYTICS_KEY_MENU_CLICK";
    /**
     * The value reverses the name's words to OPTIONS_MENU. MENU_LATERAL and MENU_CLICK just above
     * keep their words in name order.
     */
    public static final String MENU_OPTIONS = "ANALYTICS_KEY_OPTIONS_MENU";
    public static final String LABEL_APPEARS_ALERT = "ANALYTICS_KEY_LABEL_APPEARS_ALERT";
    public static final String YES = "ANALYTICS_KEY_YES";
    public static final String NO = "ANALYTICS_KEY_NO";
    /**
     * The value adds PLAY_ before the name's words and reads ANALYTICS_KEY_PLAY_COMPLETE_30_SEC.
     */
    public static final String COMPLETE_30_SEC = "ANALYTICS_KEY_PLAY_COMPLETE_30_SEC";
    public static final String OPEN = "ANALYTICS_KEY_OPEN";
    public static final String CLOSE = "ANALYTICS_KEY_CLOSE";
    public static final String BACK = "ANALYTICS_KEY_LABEL_BACK";
    public static final String LANDING_REGISTER = "ANALYTICS_KEY_LANDING_REGISTER";
    public static final String LANDING_LOGIN = "ANALYTICS_KEY_LANDING_LOGIN";
    public static final String SHUFFLE = "ANALYTICS_KEY_SHUFFLE";
    public static final String MY_LISTS = "ANALYTICS_KEY_MY_LISTS";
    public static final String LABEL_INVITE = "ANALYTICS_KEY_LABEL_INVITE";
    public static final String CREATE_NEW_LIST = "ANALYTICS_KEY_CREATE_NEW_LIST";
    public static final String CREATE_LIST_SUCCESSFULLY = "ANALYTICS_KEY_CREATE_LIST_SUCCESSFULLY";
    public static final String MY_IDENTIFIED_SONGS = "ANALYTICS_KEY_MY_IDENTIFIED_SONGS";
    public static final String MY_FAVORITE_SONGS = "ANALYTICS_KEY_MY_FAVORITE_SONGS";
    public static final String ALL_IDENTIFIED_SONGS = "ANALYTICS_KEY_ALL_IDENTIFIED_SONGS";
    public static final String ALL_FAVORITE_SONGS = "ANALYTICS_KEY_ALL_FAVORITE_SONGS";
    public static final String PLAYLIST_DETALHES = "ANALYTICS_KEY_PLAYLIST_DETALHES";
    public static final String SEE_ALBUM = "ANALYTICS_KEY_SEE_ALBUM";
    public static final String ARTISTA_DETALHE = "ANALYTICS_KEY_ARTISTA_DETALHE";
    public static final String SIMILAR_ARTISTS = "ANALYTICS_KEY_SIMILAR_ARTISTS";
    public static final String SEE_ALL_SONGS = "ANALYTICS_KEY_SEE_ALL_SONGS";
    public static final String SEE_ALL_ALBUMS = "ANALYTICS_KEY_SEE_ALL_ALBUMS";
    public static final String SEE_ALL_ARTISTS = "ANALYTICS_KEY_SEE_ALL_ARTISTS";
    public static final String SONG_CREDITS = "ANALYTICS_KEY_SONG_CREDITS";
    public static final String UNDERSTOOD = "ANALYTICS_KEY_UNDERSTOOD";
    /**
     * Every TOOLTIP_ field stores TUTORIAL_ in its value rather than TOOLTIP_. TOOLTIP_CATEGORY is
     * the exception that shows it: its value is ANALYTICS_KEY_TUTORIAL_TOOLTIP, with no CATEGORY
     * in it.
     */
    public static final String TOOLTIP_ACR_CLOUD = "ANALYTICS_KEY_TUTORIAL_ACR_CLOUD";
    public static final String TOOLTIP_ALERT = "ANALYTICS_KEY_TUTORIAL_ALERT";
    public static final String TOOLTIP_AGREED = "ANALYTICS_KEY_TUTORIAL_AGREED";
    public static final String TOOLTIP_WELLCOM = "ANALYTICS_KEY_TUTORIAL_WELLCOM";
    public static final String TOOLTIP_NEXT = "ANALYTICS_KEY_TUTORIAL_NEXT";
    public static final String TOOLTIP_CATEGORY = "ANALYTICS_KEY_TUTORIAL_TOOLTIP";
    public static final String TOOLTIP_SKIP = "ANALYTICS_KEY_TUTORIAL_SKIP";
    public static final String METHOD_EMAIL = "ANALYTICS_KEY_METHOD_EMAIL";
    public static final String METHOD_MOBILE = "ANALYTICS_KEY_METHOD_MOBILE";
    public static final String BUNDLE_USER = "ANALYTICS_KEY_BUNDLE_USER";
    public static final String BUNDLE = "ANALYTICS_KEY_BUNDLE";
    public static final String LABEL_ADD = "ANALYTICS_KEY_LABEL_ADD";
    public static final String CONTINUE_MAIL_OR_FACEBOOK = "ANALYTICS_KEY_CONTINUE_MAIL_OR_FACEBOOK";
    public static final String LABEL_MY_SUBSCRIPTIONS = "ANALYTICS_KEY_LABEL_MY_SUBSCRIPTIONS";
    public static final String MODIFY_SUBSCRIPTION_ITUNES = "ANALYTICS_KEY_LABEL_MODIFY_SUBSCRIPTION_ITUNES";
    public static final String LABEL_MONTHLY_PLAN = "ANALYTICS_KEY_LABEL_MONTHLY_PLAN";
    public static final String LABEL_WEEKLY_PLAN = "ANALYTICS_KEY_LABEL_WEEKLY_PLAN";
    /**
     * Unlike the monthly and weekly plan fields just above, this value drops LABEL and reads
     * ANALYTICS_KEY_FREE_PLAN.
     */
    public static final String LABEL_FREE_PLAN = "ANALYTICS_KEY_FREE_PLAN";
    public static final String SELECT_PLAN = "ANALYTICS_KEY_SELECT_PLAN";
    public static final String LABEL_SAVE = "ANALYTICS_KEY_LABEL_SAVE";
    public static final String TICKER = "ANALYTICS_KEY_TICKER";
    public static final String LABEL_DELETE = "ANALYTICS_KEY_LABEL_DELETE";
    /**
     * From here to LABEL_RATE_NOW, LABEL_ fields mix two prefixes. Some use ANALYTICS_LABEL_
     * without KEY, as this one does, and LABEL_DELETE above and LABEL_COMPLETE_PLAY below use
     * ANALYTICS_KEY_LABEL_.
     */
    public static final String LABEL_ALERT = "ANALYTICS_LABEL_ALERT";
    public static final String LABEL_MINI_PLAYER = "ANALYTICS_LABEL_MINI_PLAYER";
    public static final String LABEL_OFFLINE = "ANALYTICS_LABEL_OFFLINE";
    /**
     * The value has no ANALYTICS prefix at all and equals the field name.
     */
    public static final String LABEL_PLAYLIST = "LABEL_PLAYLIST";
    public static final String LABEL_COMPLETE_PLAY = "ANALYTICS_KEY_LABEL_COMPLETE_PLAY";
    public static final String LABEL_BLUETOOTH = "ANALYTICS_LABEL_BLUETOOTH";
    public static final String LABEL_GO_TO_SETTINGS = "ANALYTICS_LABEL_GO_TO_SETTINGS";
    public static final String LABEL_RATE_LATER = "ANALYTICS_LABEL_RATE_LATER";
    public static final String LABEL_RATE_NOW = "ANALYTICS_LABEL_RATE_NOW";
    public static final String LABEL_SUCCESS = "ANALYTICS_KEY_LABEL_SUCCESS";
    public static final String LABEL_TERMS_AND_CONDITIONS = "ANALYTICS_KEY_LABEL_TERMS_AND_CONDITIONS";
    public static final String TERMS_AND_CONDITIONS_NO_ACC = "ANALYTICS_KEY_TERMS_AND_CONDITIONS_NO_ACC";
    public static final String LABEL_FACEBOOK = "ANALYTICS_KEY_LABEL_FACEBOOK";
    public static final String LANDING_CLAIM = "ANALYTICS_KEY_LANDING_CLAIM";
    public static final String EVENTOS = "ANALYTICS_KEY_EVENTOS";
    public static final String REGISTRO = "ANALYTICS_KEY_REGISTRO";
    public static final String HELP = "ANALYTICS_KEY_HELP";
    /**
     * FORGOT's value is a prefix of FORGOT_YOUR_PASSWORD's value, and ERROR's value on the next
     * line is a prefix of every ANALYTICS_KEY_ERROR_ value above. Prefix matching on these two
     * would therefore also catch those longer strings.
     */
    public static final String FORGOT = "ANALYTICS_KEY_FORGOT";
    public static final String ERROR = "ANALYTICS_KEY_ERROR";
    /**
     * Shares the ANALYTICS_HE_ prefix with the HE block near the end rather than the
     * ANALYTICS_KEY_ prefix of its neighbours.
     */
    public static final String HE_ERROR = "ANALYTICS_HE_ERROR";
    public static final String DIALOG_FREE = "ANALYTICS_KEY_DIALOG_FREE";
    public static final String DIALOG_UNLIMITED = "ANALYTICS_KEY_DIALOG_UNLIMITED";
    public static final String DIALOG_NEW_UNLIMITED = "ANALYTICS_KEY_DIALOG_NEW_UNLIMITED";

    //ACTIONS
    public static final String ACTION_VALIDATE = "ANALYTICS_KEY_ACTION_VALIDATE";
    /**
     * Most action values read ANALYTICS_KEY_ACTION_ followed by the words after ACTION_ in the
     * field name. The exceptions are these: ACTION_TIME_MACHINE drops ACTION, ACTION_ALBUM becomes
     * ACTION_ALBUMS, SUBSCRIBED has no ACTION word, ACTION_ALERT uses ANALYTICS_ACTION_, and
     * ACTION_SUCCESSFUL_SUBSCRIPTION carries no prefix.
     */
    public static final String ACTION_PINCODE = "ANALYTICS_KEY_ACTION_PINCODE";
    public static final String ACTION_VALIDATE_UPPER = "ANALYTICS_KEY_ACTION_VALIDATE_UPPER";
    public static final String ACTION_LOGIN = "ANALYTICS_KEY_ACTION_LOGIN";
    public static final String ACTION_CONFIRM = "ANALYTICS_KEY_ACTION_CONFIRM";
    public static final String ACTION_ABOUT = "ANALYTICS_KEY_ACTION_ABOUT";
    public static final String ACTION_TIME_MACHINE = "ANALYTICS_KEY_TIME_MACHINE";
    public static final String ACTION_ARTISTS = "ANALYTICS_KEY_ACTION_ARTISTS";
    public static final String ACTION_ALBUM = "ANALYTICS_KEY_ACTION_ALBUMS";
    public static final String ACTION_SPOT = "ANALYTICS_KEY_ACTION_SPOT";
    public static final String ACTION_BANNER = "ANALYTICS_KEY_ACTION_BANNER";
    public static final String ACTION_PROFILE = "ANALYTICS_KEY_ACTION_PROFILE";
    public static final String SUBSCRIBED ="ANALYTICS_KEY_SUBSCRIBED";
    public static final String ACTION_HOME = "ANALYTICS_KEY_ACTION_HOME";
    public static final String ACTION_DECIDE_SONG_TO_START = "ANALYTICS_KEY_ACTION_DECIDE_SONG_TO_START";
    public static final String ACTION_NO_LISTEN_SAME_SONG = "ANALYTICS_KEY_ACTION_NO_LISTEN_SAME_SONG";
    public static final String ACTION_ONLY_SIX_SKIPS = "ANALYTICS_KEY_ACTION_ONLY_SIX_SKIPS";
    public static final String ACTION_COMPLETE_USER_DATA = "ANALYTICS_KEY_ACTION_COMPLETE_USER_DATA";
    public static final String ACTION_ALERT = "ANALYTICS_ACTION_ALERT";
    /**
     * The value equals the field name, with no ANALYTICS prefix. CATEGORY_SUCCESSFUL_SUBSCRIPTION
     * further down follows the same bare form.
     */
    public static final String ACTION_SUCCESSFUL_SUBSCRIPTION = "ACTION_SUCCESSFUL_SUBSCRIPTION";
    public static final String ACTION_UPSELL_PINCODE = "ANALYTICS_KEY_ACTION_UPSELL_PINCODE";
    public static final String ACTION_METHOD_PAYMENT ="ANALYTICS_KEY_ACTION_METHOD_PAYMENT";

    public static final String START_FEATURED = "ANALYTICS_KEY_START_FEATURED";

    public static final String MUSIC = "ANALYTICS_KEY_MUSIC";
    //CATEGORYS
    public static final String CATEGORY_ALBUM = "ANALYTICS_KEY_CATEGORY_ALBUM";
    /**
     * Every category value in this block is ANALYTICS_KEY_CATEGORY_ followed by the words after
     * CATEGORY_. CATEGORY_ALBUM gives ANALYTICS_KEY_CATEGORY_ALBUM. CATEGORY_RATE_US at the end
     * breaks this pattern with ANALYTICS_CATEGORY_RATE_APP.
     */
    public static final String CATEGORY_LISTS = "ANALYTICS_KEY_CATEGORY_LISTS";
    public static final String CATEGORY_ALERT = "ANALYTICS_KEY_CATEGORY_ALERT";
    public static final String CATEGORY_AD_SERVER = "ANALYTICS_KEY_CATEGORY_AD_SERVER";
    public static final String CATEGORY_FAMILY_PLAN = "ANALYTICS_KEY_CATEGORY_FAMILY_PLAN";
    public static final String CATEGORY_SELECT_PLAN = "ANALYTICS_KEY_CATEGORY_SELECT_PLAN";
    public static final String CATEGORY_COMPLETE_USER_DATA = "ANALYTICS_KEY_CATEGORY_COMPLETE_USER_DATA";

    // UPGRADE
    public static final String UPGRADE_SCREEN = "ANALYTICS_KEY_UPGRADE_SCREEN";
    /**
     * Each upgrade value is ANALYTICS_KEY_ followed by the full field name. UPGRADE_CANCEL gives
     * ANALYTICS_KEY_UPGRADE_CANCEL.
     */
    public static final String UPGRADE_CATEGORY = "ANALYTICS_KEY_UPGRADE_CATEGORY";
    public static final String UPGRADE_CANCEL = "ANALYTICS_KEY_UPGRADE_CANCEL";
    public static final String UPGRADE_STORE = "ANALYTICS_KEY_UPGRADE_STORE";

    /**
     * The CC_ fields store TDC_ in their values in place of CC_. CC_ADD_SCREEN and
     * CC_ADDRESS_SCREEN also drop SCREEN, leaving ANALYTICS_KEY_TDC_ADD and
     * ANALYTICS_KEY_TDC_ADDRESS.
     */
    public static final String CC_ADD_SCREEN = "ANALYTICS_KEY_TDC_ADD";
    public static final String CC_ADDRESS_SCREEN = "ANALYTICS_KEY_TDC_ADDRESS";
    public static final String CC_INVALID_NUMBER = "ANALYTICS_KEY_TDC_INVALID_NUMBER";
    public static final String CC_INVALID_HOLDER = "ANALYTICS_KEY_TDC_INVALID_HOLDER";
    public static final String CC_INVALID_EXPIRATION_DATE = "ANALYTICS_KEY_TDC_INVALID_EXPIRATION_DATE";
    public static final String CC_INVALID_CVV = "ANALYTICS_KEY_TDC_INVALID_CVV";
    public static final String DEVICE_CONNECTION = "ANALYTICS_DEVICE_CONNECTION";
    public static final String HEADER_ENRICHMENT = "ANALYTICS_KEY_HEADER_ENRICHMENT";
    public static final String CATEGORY_SUCCESSFUL_SUBSCRIPTION = "CATEGORY_SUCCESSFUL_SUBSCRIPTION";
    public static final String SCREEN_SUBSCRIPTION = "ANALYTICS_KEY_SCREEN_SUBSCRIPTION";
    public static final String OUR_PLANS = "ANALYTICS_KEY_SCREEN_OUR_PLANS";
    public static final String STREAMING_CONNECTION_ERROR = "ANALYTICS_STREAMING_CONNECTION_ERROR";
    public static final String STREAMING_UNDERSTOOD = "ANALYTICS_STREAMING_UNDERSTOOD";
    /**
     * The values spell SUSCRIBE and ELEGIBLE exactly as written here, and exact-match comparisons
     * must use these spellings.
     */
    public static final String TAG_SCREEN_VIEW_SUSCRIBE_PRICE = "ANALYTICS_KEY_TAG_SCREEN_VIEW_SUSCRIBE_PRICE";
    public static final String TAG_SCREEN_VIEW_SUSCRIBE_NO_ELEGIBLE = "ANALYTICS_KEY_TAG_SCREEN_VIEW_SUSCRIBE_NO_ELEGIBLE";
    public static final String CHROMECAST_SUCCESS_CONNECTION = "ANALYTICS_CHROMECAST_SUCCESS_CONNECTION";
    public static final String DEVICE_CHROMECAST = "ANALYTICS_DEVICE_CHROMECAST";
    public static final String DEVICE_CONNECTED_SUCCESSFULLY = "ANALYTICS_DEVICE_CONNECTED_SUCCESSFULLY";
    public static final String BLUETOOTH_SUCCESS_CONNECTION = "ANALYTICS_BLUETOOTH_SUCCESS_CONNECTION";
    /**
     * Holds the bare string ACTION_DEVICE_CONNECTION, while DEVICE_CONNECTION above holds
     * ANALYTICS_DEVICE_CONNECTION. The next field's value, ACTION_FIRST_FREE_PLAY, adds FREE to
     * its field name.
     */
    public static final String ACTION_DEVICE_CONNECTION = "ACTION_DEVICE_CONNECTION";
    public static final String ACTION_FIRST_PLAY = "ACTION_FIRST_FREE_PLAY";

    // SCREENS
    public static final String SCREEN_COUNTRY_SELECTOR = "ANALYTICS_KEY_SCREEN_COUNTRY_SELECTOR";
    /**
     * In the screens block, the country selector field above, SCREEN_ERROR and SCREEN_PROFILE use
     * the ANALYTICS_KEY_SCREEN_ prefix. This field and nine others use ANALYTICS_SCREEN_.
     */
    public static final String SCREEN_DEMOGRAPHICS_BIRTHDATE = "ANALYTICS_SCREEN_DEMOGRAPHICS_BIRTHDATE";
    public static final String SCREEN_DEMOGRAPHICS_GENDER = "ANALYTICS_SCREEN_DEMOGRAPHICS_GENDER";
    public static final String SCREEN_DEMOGRAPHICS_NAME = "ANALYTICS_SCREEN_DEMOGRAPHICS_NAME";
    public static final String SCREEN_ERROR = "ANALYTICS_KEY_SCREEN_ERROR";
    public static final String SCREEN_FORGOT_PASSWORD = "ANALYTICS_SCREEN_FORGOT_PASSWORD";
    public static final String SCREEN_LANDING = "ANALYTICS_SCREEN_LANDING";
    public static final String SCREEN_LISTENING_IN = "ANALYTICS_SCREEN_LISTENING_IN";
    public static final String SCREEN_LOGIN = "ANALYTICS_SCREEN_LOGIN";
    public static final String SCREEN_PROFILE = "ANALYTICS_KEY_SCREEN_PROFILE";
    public static final String SCREEN_REGISTER = "ANALYTICS_SCREEN_REGISTER";
    public static final String SCREEN_REGISTER_CODE_VALIDATION = "ANALYTICS_SCREEN_REGISTER_CODE_VALIDATION";
    public static final String SCREEN_REGISTER_PASSWORD = "ANALYTICS_SCREEN_REGISTER_PASSWORD";

    // HE

    public static final String HE_ENTER_EMAIL = "ANALYTICS_HE_ENTER_EMAIL";
    /**
     * Each value in the HE block, like HE_ERROR earlier, is ANALYTICS_HE_ followed by the words
     * after HE_. HE_MERGE_FAIL gives ANALYTICS_HE_MERGE_FAIL, so a value can be derived from its
     * name.
     */
    public static final String HE_ENTER_PASSWORD = "ANALYTICS_HE_ENTER_PASSWORD";
    public static final String HE_MERGE_FAIL = "ANALYTICS_HE_MERGE_FAIL";
    public static final String HE_MERGE_SUCCESSFUL = "ANALYTICS_HE_MERGE_SUCCESSFUL";
    public static final String HE_EMAIL_NOT_REGISTERED = "ANALYTICS_HE_EMAIL_NOT_REGISTERED";
    public static final String HE_SCREEN_MERGE = "ANALYTICS_HE_SCREEN_MERGE";
    public static final String HE_LOGIN_ERROR = "ANALYTICS_HE_LOGIN_ERROR";
    public static final String HE_MERGE_CARRIER = "ANALYTICS_HE_MERGE_CARRIER";
    public static final String HE_DIALOG = "ANALYTICS_HE_DIALOG";
    public static final String HE_DIALOG_MERGE_ACCOUNTS = "ANALYTICS_HE_DIALOG_MERGE_ACCOUNTS";

    //TAGS
    public static final String TAG_CATEGORY_MINI_PLAYER = "TAG_CATEGORY_MINI_PLAYER";
    /**
     * Each value in the tags block equals its field name exactly, with no ANALYTICS prefix, so it
     * cannot collide with the ANALYTICS_KEY_TAG_ values at the top of the class.
     */
    public static final String TAG_ACTION_PLAY = "TAG_ACTION_PLAY";
    public static final String TAG_LABEL_DISCOVER_MORE = "TAG_LABEL_DISCOVER_MORE";
    public static final String TAG_CATEGORY_PLAYER = "TAG_CATEGORY_PLAYER";
    public static final String TAG_LABEL_RECOMMENDED = "TAG_LABEL_RECOMMENDED";
    public static final String TAG_LABEL_RECENT = "TAG_LABEL_RECENT";

    //CATEGORY
    public static final String CATEGORY_RATE_US = "ANALYTICS_CATEGORY_RATE_APP";

}
