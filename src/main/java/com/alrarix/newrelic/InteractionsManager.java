/*
 * Times performance interactions in memory and reports each one to New Relic as a
 * "PerformanceEvents" custom event. A start call stores a map with startTime under the
 * interaction's id, and attribute calls add entries. endInteraction adds finishTime and a
 * background flag, then records the event. If recording returns false, the map is stored through
 * InteractionsDao for sendSavedInteractionsFromBackground to resend. Separate thin wrappers start,
 * rename and end New Relic's own interactions without touching the map.
 */
package com.alrarix.newrelic;

import android.content.Context;

import androidx.annotation.StringDef;

import com.alrarix.common.utils.GeneralLog;
import com.newrelic.agent.android.NewRelic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class InteractionsManager {

    private static final String TAG = "InteractionsManager";

    /**
     * Keyed by Interaction.id, with one live entry per interaction type. Each value maps attribute
     * names to values. Only getInstance is synchronized; access to this map is not.
     */
    private Map<String, Map> mInteractions = new HashMap<>();

    private InteractionsDao interactionsDao;

    /**
     * name is the event name sent to New Relic and shown in logs; id is the key in mInteractions.
     */
    public enum Interaction {

        StartUp("StartUp", "StartUpInteraction"),
        SplashScreen("SplashScreen", "SplashScreenInteraction"),
        PlayEvent("PlayEvent", "PlayEventInteraction"),
        ForwardPlay("ForwardPlay", "ForwardPlayInteraction"),
        BackwardPlay("BackwardPlay", "BackwardPlayInteraction"),
        PlaylistDetail("PlaylistDetail", "PlaylistDetailInteraction"),
        RadioScreen("RadioScreen", "RadioScreenInteraction"),
        RadioPlay("RadioPlay", "RadioPlayInteraction"),
        SearchEvent("SearchEvent", "SearchEventInteraction");

        private final String name;
        private final String id;

        Interaction(String name, String id){
            this.name = name;
            this.id = id;
        }
    }

    /**
     * getName gives the key written into an interaction's map.
     */
    public enum Attribute {

        PlaySource("source"),
        PlayerType("playerType"),
        StartUpCache("usedGetAppTopsCache"),
        NextFlow("nextFlow"),
        HeaderEnrichment("headerEnrichment"),
        UsedCache("usedCache"),
        Success("success"),
        Format("format"),
        PermissionRequired("permissionRequired"),
        IsRewind("isRewind"),
        IsNotificationGranted("isNotificationGranted"),
        PlayerFormat("securityLevel"),
        WidevineVersion("widevineVersion"),
        StartupType("startupType"),
        DuranTime("duranTime");

        private final String name;

        Attribute(String name){
            this.name = name;
        }

        public final String getName(){
            return this.name;
        }
    }

    /**
     * Source-only string constants, so annotated parameters can be checked against these values at
     * build time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {PlayerType.NEW_PLAYER, PlayerType.OLD_PLAYER})
    public @interface PlayerType {
        String NEW_PLAYER = "NewPlayer";
        String OLD_PLAYER = "OldPlayer";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {PlaySourceType.ONLINE, PlaySourceType.PRELOAD, PlaySourceType.DOWNLOAD})
    public @interface PlaySourceType {
        String ONLINE = "1";
        String PRELOAD = "2";
        String DOWNLOAD = "3";
    }

    private static InteractionsManager instance;

    private InteractionsManager(Context context){
        interactionsDao = new InteractionsDaoImp(context);
    }

    /**
     * The context is used only by the first call; later calls ignore it and return the existing
     * instance.
     */
    public static synchronized InteractionsManager getInstance(Context context){
        if (instance == null) {
            GeneralLog.d(TAG,"Creating new instance");
            instance = new InteractionsManager(context);
        }
        return instance;
    }

    public void addInteractionAttribute(Interaction interaction,
            Attribute attributeName, Object attributeValue) {
        try{

            GeneralLog.d(TAG,"Attempt to modify interaction: " + interaction.name);

            // Attributes for an interaction that has not been started are dropped, with only a
            // log.
            if (mInteractions.containsKey(interaction.id)) {

                GeneralLog.d(TAG, "Adding '" + attributeName.getName() + "' with value = " + attributeValue);

                Map interactionData = mInteractions.get(interaction.id);
                interactionData.put(attributeName.getName(), attributeValue);
                mInteractions.put(interaction.id, interactionData);

            } else {
                logUnexistingInteraction(interaction);
            }
        } catch (Exception ex) {
            logInteractionException(interaction);
            GeneralLog.e(ex);
        }
    }

    /**
     * Removes the interaction without reporting it. There is no try/catch here.
     */
    public void cancelInteraction(Interaction interaction) {

        GeneralLog.d(TAG,"Attempt to cancel interaction " + interaction.name);

        if (mInteractions.containsKey(interaction.id)) {

            GeneralLog.d(TAG,"Interaction " + interaction.name + " removed");
            mInteractions.remove(interaction.id);

        } else {
            logUnexistingInteraction(interaction);
        }
    }

    public void endInteraction(Interaction interaction) {
        try {

            GeneralLog.d(TAG,"Attempt to end interaction: " + interaction.name);

            if (mInteractions.containsKey(interaction.id)) {

                GeneralLog.d(TAG,"Ending interaction: " + interaction.name);

                Map context = mInteractions.get(interaction.id);
                // startTime and finishTime are both epoch milliseconds, so their difference is the
                // duration. For example, start 1000 and finish 1750 give 750 ms.
                context.put("finishTime", System.currentTimeMillis());
                context.put("background", false);

                //if the event is not sent, probably is because the app is in the background.

                boolean eventReported = NewRelic.recordCustomEvent(
                        "PerformanceEvents", interaction.name, context);

                // On failure the flag is flipped to true before saving, so stored events are
                // marked as coming from the background.
                if (!eventReported) {

                    GeneralLog.d(TAG,
                            String.format("App in background, saving %s interaction in db",
                                    interaction.name));

                    context.put("background", true);

                    interactionsDao.insert(interaction.name, context);
                } else {

                    GeneralLog.d(TAG,
                            String.format("%s interaction sent", interaction.name));
                }

                // Removed in both branches, so the next start begins with a fresh map.
                mInteractions.remove(interaction.id);
            } else {
                logUnexistingInteraction(interaction);
            }
        } catch (Exception ex) {
            logInteractionException(interaction);
            GeneralLog.e(ex);
        }
    }

    /**
     * If the interaction was never started, both steps only log.
     */
    public void endInteractionWithAttribute(Interaction interaction, Attribute attributeName,
            Object attributeValue) {
        addInteractionAttribute(interaction, attributeName, attributeValue);
        endInteraction(interaction);
    }

    public void sendSavedInteractionsFromBackground() {

        GeneralLog.d(TAG,"Sending interactions stored in db");

        // Only events that are recorded get deleted; the others stay in the database for the next
        // call. Exceptions here are not caught.
        for (InteractionEntity interaction : interactionsDao.getAll()) {
            if (NewRelic.recordCustomEvent(
                    "PerformanceEvents", interaction.getName(), interaction.getValues())) {

                GeneralLog.d(TAG,
                        String.format("Interaction %s sent, deleting from db", interaction.getName()));

                interactionsDao.delete(interaction.getId());
            }
        }
    }

    /**
     * Keeps the existing start time and attributes if the interaction is already running.
     */
    public void startInteraction(Interaction interaction) {
        try {

            GeneralLog.d(TAG,"Starting interaction: " + interaction.name);

            if (!mInteractions.containsKey(interaction.id)) {
                GeneralLog.d(TAG,"Creating new interaction");

                Map interactionValues = new HashMap<>();
                interactionValues.put("startTime", System.currentTimeMillis());
                mInteractions.put(interaction.id, interactionValues);

            } else {
                logInteractionAlreadyStarted(interaction);
            }
        } catch (Exception ex) {
            logInteractionException(interaction);
            GeneralLog.e(ex);
        }
    }

    /**
     * Always overwrites, discarding any running entry's start time and attributes.
     */
    public void startOrReplaceInteraction(Interaction interaction) {
        try {

            GeneralLog.d(TAG,"Start or replace interaction " + interaction.name);
            Map interactionValues = new HashMap<>();
            interactionValues.put("startTime", System.currentTimeMillis());
            mInteractions.put(interaction.id, interactionValues);

        } catch (Exception ex) {
            logInteractionException(interaction);
            GeneralLog.e(ex);
        }
    }

    private static void logInteractionAlreadyStarted(Interaction interaction) {

        GeneralLog.d(TAG,"Interaction " + interaction.name + " already started");
    }

    private static void logInteractionException(Interaction interaction) {

        GeneralLog.d(TAG,"An Exception raised while handling interaction " + interaction.name);
    }

    private static void logUnexistingInteraction(Interaction interaction) {

        GeneralLog.d(TAG,"Interaction " + interaction.name + " does not exist");
    }

    /**
     * Acts on New Relic's current interaction and is independent of mInteractions.
     */
    public static void renameCurrentInteraction(String interactionName) {
        NewRelic.setInteractionName(interactionName);
    }

    public void endNewInteraction(String id) {
        NewRelic.endInteraction(id);
    }

    /**
     * Returns New Relic's id for the interaction, to be passed later to endNewInteraction.
     */
    public String startNewInteraction(String name) {
        return NewRelic.startInteraction(name);
    }
}
