/*
 * Holds one country's remote configuration JSON and turns its keys into typed configuration
 * objects. setApaMetadata replaces the document, the translations object and the country, and
 * empties the cache; until it runs, every getter sees an empty document and returns its default.
 * Most getters go through parse, which reads a key's raw text with getRaw, gives it to a parser
 * built with the current country, and caches the outcome per key, null included, while holding the
 * instance's lock. The text getters, the array getters, getGameLevelConfig, getDialogConfigs,
 * getVIPUsers and the country-array getters read the document directly on every call, without that
 * cache.
 */
package com.alrarix.models;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.config.BackgroundRestrictionConfig;
import com.alrarix.models.config.Config;
import com.alrarix.models.config.ConfirmationCodeConfig;
import com.alrarix.models.config.DrmConfig;
import com.alrarix.models.config.GenresPodcastConfig;
import com.alrarix.models.config.LinkfireConfig;
import com.alrarix.models.config.MetricsControllerConfig;
import com.alrarix.models.config.MobileChargesAlertsConfig;
import com.alrarix.models.config.PlansComparisonConfig;
import com.alrarix.models.config.PodcastConfig;
import com.alrarix.models.config.RadiosFilterConfig;
import com.alrarix.models.config.TutorialConfig;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.models.config.UpsellChooserConfig;
import com.alrarix.parsers.AbstractParser;
import com.alrarix.parsers.AddonsConfigParser;
import com.alrarix.parsers.ApplicationBehaviourParser;
import com.alrarix.parsers.BackgroundRestrictionConfigParser;
import com.alrarix.parsers.CacheParametersConfigParser;
import com.alrarix.parsers.ConfigParser;
import com.alrarix.parsers.ConfirmationCodeConfigParser;
import com.alrarix.parsers.DeeplinkConfigParser;
import com.alrarix.parsers.DialogParser;
import com.alrarix.parsers.DjParserParser;
import com.alrarix.parsers.DjsOrderParser;
import com.alrarix.parsers.DrivingModeHomeParser;
import com.alrarix.parsers.DrivingModeParser;
import com.alrarix.parsers.DrmConfigParser;
import com.alrarix.parsers.EndpointsConfigParser;
import com.alrarix.parsers.FamilyPlanParser;
import com.alrarix.parsers.GatewayBrConfigParser;
import com.alrarix.parsers.GenrePodcastConfigParser;
import com.alrarix.parsers.HasNewExperienceParser;
import com.alrarix.parsers.HomeConfigParser;
import com.alrarix.parsers.InactivityParser;
import com.alrarix.parsers.LinkfireConfigParser;
import com.alrarix.parsers.LoginHEConfigParser;
import com.alrarix.parsers.MobileChargesAlertsConfigParser;
import com.alrarix.parsers.NewMenuParser;
import com.alrarix.parsers.ParamComercialesParser;
import com.alrarix.parsers.PlansComparisonParser;
import com.alrarix.parsers.PlayerConfigParser;
import com.alrarix.parsers.PodcastConfigParser;
import com.alrarix.parsers.PriorityParser;
import com.alrarix.parsers.ProgrammaticAdsConfigParser;
import com.alrarix.parsers.RadiosFilterConfigParser;
import com.alrarix.parsers.RadiosParser;
import com.alrarix.parsers.RateUsConfigParser;
import com.alrarix.parsers.RecentlyListenedParser;
import com.alrarix.parsers.SearchConfigParser;
import com.alrarix.parsers.SexArrayParser;
import com.alrarix.parsers.SpotConfigParser;
import com.alrarix.parsers.StoreConfigParser;
import com.alrarix.parsers.TimeMachineConfigParser;
import com.alrarix.parsers.TutorialConfigParser;
import com.alrarix.parsers.UpdateVersionConfigParser;
import com.alrarix.parsers.UpsellChooserParser;
import com.alrarix.parsers.UseNewOnboardingParser;
import com.alrarix.parsers.UsesArBackendParser;
import com.draralor.imk.gson.GsonSingleton;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The remote configuration document ("APA metadata") of one country. Texts sit under
 * "translations" as key to text; every other key holds one configuration, which the parser of
 * that configuration reads (most of them keyed by country code with a "default" fallback). Each
 * configuration is parsed on first use and kept until the document changes.
 */
public class ApaMetadata {

    private static final String TAG = "ApaMetadata";
    private static final String TRANSLATIONS_KEY = "translations";
    /**
     * Passed to the parsers that take a version argument; the value is only forwarded.
     */
    private static final int CURRENT_VERSION = 1432;

    /**
     * Starts as an empty object, so getters called before setApaMetadata find no keys and fall
     * back to their defaults.
     */
    private JSONObject mMetadata = new JSONObject();
    /**
     * The "translations" sub-object, or an empty object when the document has none, so getString
     * never deals with null.
     */
    private JSONObject mTranslations = new JSONObject();
    /**
     * The country every parser is built with; "" until a document is set.
     */
    private String country = "";
    private boolean isInitialized = false;
    /**
     * Cache from cache key to parsed value. A stored null marks a key already tried that gave
     * nothing, so it is not parsed again until the next document.
     */
    private final Map<String, Object> parsed = new HashMap<>();

    public ApaMetadata() {
        // empty constructor
    }

    /**
     * If parsing throws, the previous document and isInitialized are left unchanged.
     */
    public synchronized void setApaMetadata(String input, String countryCode) throws JSONException {
        // Parsing comes before any field is assigned, so malformed input throws before the current
        // state is touched.
        JSONObject metadata = new JSONObject(input);
        this.mMetadata = metadata;
        JSONObject translations = metadata.optJSONObject(TRANSLATIONS_KEY);
        this.mTranslations = translations != null ? translations : new JSONObject();
        // A null country is stored as "", so the toUpperCase calls in the getters below cannot
        // meet null.
        this.country = countryCode == null ? "" : countryCode;
        // Values parsed from the previous document or country would otherwise still be returned.
        this.parsed.clear();
        this.isInitialized = true;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * The text of the key, or "" when the document has none.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // The has check makes a missing or null key return the caller's default rather than an
        // optString conversion.
        if (key == null || !mTranslations.has(key)) {
            return defaultValue;
        }
        return mTranslations.optString(key, defaultValue);
    }

    /**
     * A key holding a JSON array of texts.
     */
    public String[] getStringArray(String key) {
        try {
            // A missing key reaches the parser as "" (see getRaw); any parser failure or null
            // result becomes an empty array.
            String[] values = new SexArrayParser().parse(getRaw(key));
            return values != null ? values : new String[0];
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return new String[0];
        }
    }

    /**
     * A key holding a JSON array of numbers.
     */
    public int[] getIntArray(String key) {
        try {
            // Gson returns null for the "" of a missing key, which becomes an empty array; a
            // non-numeric element throws and is logged.
            int[] values = GsonSingleton.getInstanceGson().fromJson(getRaw(key), int[].class);
            return values != null ? values : new int[0];
        } catch (Exception e) {
            GeneralLog.e(TAG, e);
            return new int[0];
        }
    }

    /**
     * The configuration of one game level: "gameLevelConfig" maps each level to its object.
     */
    public JSONObject getGameLevelConfig(String key) {
        JSONObject levels = mMetadata.optJSONObject("gameLevelConfig");
        // The result is null when either "gameLevelConfig" or the requested level is missing or
        // not an object.
        return levels != null ? levels.optJSONObject(key) : null;
    }

    /* Configurations */

    public StoreConfig getStoreConfig() {
        return parse("storeConfig", new StoreConfigParser(country), new StoreConfig());
    }

    public EndpointsConfig getEndpointsConfig() {
        // A null default means the caller receives null when the key is missing or fails to parse.
        return parse("endpointsConfig", new EndpointsConfigParser(country), null);
    }

    /**
     * Null when the document has no player settings, so the player keeps its own defaults.
     */
    public PlayerConfig getPlayerConfig() {
        // Without the key the parser is not called and nothing is cached; a present key that fails
        // to parse also gives null, through the null default.
        if (!mMetadata.has("playerConfig")) {
            return null;
        }
        return parse("playerConfig", new PlayerConfigParser(country), null);
    }

    public GatewayBrConfig getGatewayBrConfig() {
        return parse("gatewayBrConfig", new GatewayBrConfigParser(country), new GatewayBrConfig());
    }

    public SpotConfig getSpotConfig() {
        return parse("spotConfig", new SpotConfigParser(country), new SpotConfig());
    }

    public SearchConfig getSearchConfig() {
        return parse("searchConfig", new SearchConfigParser(country), new SearchConfig());
    }

    public ParamComerciales getParamComerciales() {
        return parse("paramComerciales", new ParamComercialesParser(), null);
    }

    public MetricsControllerConfig getMetricsControllerConfig() {
        // Unlike the other getters, this configuration is decoded by Gson from the country's
        // object rather than by a dedicated parser.
        return parseCountryObject("metricsControllerConfig", MetricsControllerConfig.class, new MetricsControllerConfig());
    }

    public boolean useNewOnboarding() {
        return parse("useNewOnboarding", new UseNewOnboardingParser(country), false);
    }

    public boolean hasNewExperience() {
        return parse("hasNewExperience", new HasNewExperienceParser(country), false);
    }

    public boolean usesGatewayBr() {
        // The "usesGatewayBr" key is read by UsesArBackendParser, and the result is false unless
        // it parses to true.
        return parse("usesGatewayBr", new UsesArBackendParser(country, CURRENT_VERSION), false);
    }

    public Config getAutoPlaylistConfig() {
        // Four getters share ConfigParser, but each has its own key and therefore its own cache
        // entry.
        return parse("autoPlaylistConfig", new ConfigParser(country), new Config());
    }

    public Config getPinCodeConfig() {
        return parse("pinCodeConfig", new ConfigParser(country), new Config());
    }

    public Config getNetConfig() {
        return parse("netConfig", new ConfigParser(country), new Config());
    }

    public Config getBubbleConfig() {
        return parse("bubbleConfig", new ConfigParser(country), new Config());
    }

    public Radio[] getRadios() {
        return parse("radios", new RadiosParser(), new Radio[0]);
    }

    public List<DJ> getDjList() {
        return parse("djList", new DjParserParser(), new ArrayList<>());
    }

    public int[] getDjOrder(String country) {
        // The cache key includes the requested country, so each country's order is cached
        // separately while all of them are read from the one "djOrder" key. The parser receives
        // this argument, not the document's country.
        return parse("djOrder/" + country, "djOrder", new DjsOrderParser(country), new int[0]);
    }

    public UpdateAlertConfig getUpdateAlertConfig() {
        return parse("updateAlertConfig", new UpdateVersionConfigParser(), new UpdateAlertConfig());
    }

    /**
     * The rows of the home per country; null when the document has none.
     */
    public HomeConfig getHomeConfig() {
        return parse("homeConfig", new HomeConfigParser(country), null);
    }

    public NavigationMenus getNavigationMenus() {
        return parse("navigationMenus", new NewMenuParser(country), new NavigationMenus());
    }

    public LinkfireConfig getLinkfireConfig() {
        // The default is the value setMinVersion(-1) returns.
        return parse("linkfireConfig", new LinkfireConfigParser(country), new LinkfireConfig().setMinVersion(-1));
    }

    public DrmConfig getDrmConfig() {
        return parse("drmConfig", new DrmConfigParser(country), new DrmConfig());
    }

    public CacheParametersConfig getCacheParametersConfig() {
        return parse("cacheParametersConfig", new CacheParametersConfigParser(), null);
    }

    public RecentlyListenedConfig getRecentlyListenedConfig() {
        return parse("recentlyListenedConfig", new RecentlyListenedParser(country), new RecentlyListenedConfig());
    }

    public ProfileConfig.Mandatory getProfileMandatoryFields() {
        ApplicationBehaviour behaviour = getApplicationBehaviour();
        // Each missing link of the behaviour, profile and mandatory chain yields a fresh default
        // object. Changes to that object are not kept, because it is not cached.
        if (behaviour == null || behaviour.getProfile() == null || behaviour.getProfile().getMandatory() == null) {
            return new ProfileConfig.Mandatory();
        }
        return behaviour.getProfile().getMandatory();
    }

    public UserPlaceHolder getUserPlaceHolder() {
        ApplicationBehaviour behaviour = getApplicationBehaviour();
        // As above, a missing behaviour or placeholder gives a new, uncached default on each call.
        if (behaviour == null || behaviour.getUserPlaceHolder() == null) {
            return new UserPlaceHolder();
        }
        return behaviour.getUserPlaceHolder();
    }

    private ApplicationBehaviour getApplicationBehaviour() {
        // Shared by the two getters above through one cache entry, so applicationBehaviour is
        // parsed once per document.
        return parse("applicationBehaviour", new ApplicationBehaviourParser(country), null);
    }

    public PodcastConfig getPodcastConfig() {
        return parse("podcastConfig", new PodcastConfigParser(country), new PodcastConfig());
    }

    public GenresPodcastConfig getGenresPodcastConfig() {
        return parse("genresPodcastConfig", new GenrePodcastConfigParser(country, CURRENT_VERSION), new GenresPodcastConfig());
    }

    public LoginHEConfig getLoginHEConfig() {
        return parse("loginHEConfig", new LoginHEConfigParser(country), new LoginHEConfig());
    }

    public FamilyPlanConfig getFamilyPlanConfig() {
        return parse("familyPlanConfig", new FamilyPlanParser(country), new FamilyPlanConfig());
    }

    public DeeplinkConfig getDeeplinkConfig() {
        return parse("deeplinkConfig", new DeeplinkConfigParser(country), new DeeplinkConfig());
    }

    public ConfirmationCodeConfig getConfirmationCodeConfig() {
        return parse("confirmationCodeConfig", new ConfirmationCodeConfigParser(country), new ConfirmationCodeConfig(true, 5));
    }

    public UpsellChooserConfig getUpsellChooserConfig() {
        return parse("upsellChooserConfig", new UpsellChooserParser(country), null);
    }

    public TutorialConfig getTutorialConfig() {
        return parse("tutorialConfig", new TutorialConfigParser(country), null);
    }

    public TimeMachineConfig getTimeMachineConfig() {
        return parse("timeMachineConfig", new TimeMachineConfigParser(country, CURRENT_VERSION), null);
    }

    public RateUsConfig getRateUsConfig() {
        RateUsConfigParser parser = new RateUsConfigParser();
        // These parsers get the country through a field, upper-cased, whereas most parsers receive
        // it unchanged in their constructor.
        parser.country = country.toUpperCase();
        return parse("rateUsConfig", parser, null);
    }

    public RadiosFilterConfig getRadiosFilterConfig() {
        RadiosFilterConfigParser parser = new RadiosFilterConfigParser();
        parser.country = country.toUpperCase();
        return parse("radiosFilterConfig", parser, null);
    }

    public ProgrammaticAdsConfig getProgrammaticAdsConfig() {
        return parse("programmaticAdsConfig", new ProgrammaticAdsConfigParser(country), null);
    }

    public Priority getPriorityConfig() {
        return parse("priorityConfig", new PriorityParser(country), null);
    }

    public PlansComparisonConfig getPlansComparisonConfig() {
        return parse("plansComparisonConfig", new PlansComparisonParser(country), null);
    }

    public Inactivity getInactivityConfig() {
        return parse("inactivityConfig", new InactivityParser(country), new Inactivity());
    }

    public DrivingModeHomeConfig getDrivingModeHomeConfig() {
        return parse("drivingModeHomeConfig", new DrivingModeHomeParser(country), new DrivingModeHomeConfig());
    }

    public DrivingModeConfig getDrivingModeConfig() {
        return parse("drivingModeConfig", new DrivingModeParser(country, CURRENT_VERSION), null);
    }

    public List<DialogConfig> getDialogConfigs() {
        // This is neither cached nor wrapped in a catch, so it is parsed again on every call and
        // any exception reaches the caller.
        return new DialogParser().parse(getRaw("dialogConfigs"));
    }

    public BackgroundRestrictionConfig getBackgroundRestrictionConfig() {
        return parse("backgroundRestrictionConfig", new BackgroundRestrictionConfigParser(country), new BackgroundRestrictionConfig());
    }

    public AddonsConfig getAddonsConfig() {
        // The addons parser also receives the upper-cased country. The default is an empty map
        // with false.
        return parse("addonsConfig", new AddonsConfigParser(country.toUpperCase()), new AddonsConfig(Collections.emptyMap(), false));
    }

    public MobileChargesAlertsConfig getMobileChargesAlertsConfig() {
        return parse("mobileChargesAlertsConfig", new MobileChargesAlertsConfigParser(country), null);
    }

    public List<VipUser> getVIPUsers() {
        // The key may hold a plain array or an object keyed by country (see getCountryArray).
        JSONArray users = getCountryArray("vipUsers");
        if (users == null) {
            return new ArrayList<>();
        }
        List<VipUser> list = GsonSingleton.getInstanceGson().fromJson(users.toString(), new TypeToken<List<VipUser>>() {
        }.getType());
        // Gson's null result is turned into an empty list.
        return list != null ? list : new ArrayList<>();
    }

    public JSONArray getAlerts() {
        return getCountryArray("alerts");
    }

    public JSONArray getTickers() {
        return getCountryArray("tickers");
    }

    public JSONArray getEventAssignment() {
        return getCountryArray("eventAssignment");
    }

    /* Helpers */

    /**
     * The text of a key: an object or array value is given as its JSON text, a missing key as "".
     */
    private String getRaw(String key) {
        Object value = mMetadata.opt(key);
        // A missing key and an explicit JSON null both give "". Objects and arrays give their JSON
        // text, and strings, numbers and booleans give their string form.
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /**
     * Parses the key once; a parser that fails or gives null leaves the default value.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> T parse(String key, AbstractParser<T> parser, T defaultValue) {
        // The key is used both as the cache key and as the document key.
        return parse(key, key, parser, defaultValue);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T parse(String cacheKey, String key, AbstractParser<T> parser, T defaultValue) {
        // Only the first call for a cache key parses; later calls, including ones after a failed
        // parse, read the stored value.
        if (!parsed.containsKey(cacheKey)) {
            T value = null;
            try {
                value = parser.parse(getRaw(key));
            } catch (Exception e) {
                GeneralLog.e(TAG, "Can't parse " + key + ": " + e);
            }
            // null is stored too, so containsKey is true from now on and the failure is not
            // retried until setApaMetadata clears the map.
            parsed.put(cacheKey, value);
        }
        T value = (T) parsed.get(cacheKey);
        // The default is not cached, so each call with a null stored value returns the default it
        // was given.
        return value != null ? value : defaultValue;
    }

    private <T> T parseCountryObject(String key, Class<T> type, T defaultValue) {
        // The anonymous parser is built with the current country, which getCountryJSON, inherited
        // from AbstractParser, uses to pick the object.
        return parse(key, new AbstractParser<T>(country) {
            @Override
            public T parse(String response) {
                JSONObject json = getCountryJSON(response);
                // A null object from getCountryJSON goes through parse as null, so the caller gets
                // the default.
                return json == null ? null : GsonSingleton.getInstanceGson().fromJson(json.toString(), type);
            }
        }, defaultValue);
    }

    /**
     * A key holding either an array, or an object of country code (or "default") to array.
     */
    private JSONArray getCountryArray(String key) {
        Object value = mMetadata.opt(key);
        // A plain array is returned as is, for every country.
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof JSONObject) {
            // An object is handed as text to AbstractParser's getArrayObject, built with this
            // country. The result is not cached, so this runs on every call.
            return new AbstractParser<JSONArray>(country) {
                @Override
                public JSONArray parse(String response) {
                    return getArrayObject(response);
                }
            }.parse(value.toString());
        }
        // A missing key or one holding a string or number gives null; getVIPUsers turns that into
        // an empty list, while the other callers return it as null.
        return null;
    }
}
