/*
 * Picks the DmcaRulesProvider that the player uses. Subscriptions that are not in preview get the
 * unrestricted provider. Preview subscriptions get a rule set built on four stores: skips,
 * listened songs, ad rules and the first free play. The new-experience flag chooses which of the
 * two restricted providers is built. The preview, new-experience and storage flags are read once
 * in the constructor, so a factory keeps the state it saw when it was created. The first-free-play
 * window comes from the player config, or from a default when the config is absent.
 */
package com.alrarix.dmca;

import android.content.Context;

import com.alrarix.dmca.ads.AbstractAdRulesProvider;
import com.alrarix.dmca.ads.DiskAdRulesProvider;
import com.alrarix.dmca.ads.MemoryAdRulesProvider;
import com.alrarix.dmca.db.dao.DiskFirstPlayFreeDao;
import com.alrarix.dmca.db.dao.FirstPlayFreeDao;
import com.alrarix.dmca.db.dao.InMemoryFirstPlayFreeDao;
import com.alrarix.dmca.db.dao.InMemoryListenedSongDao;
import com.alrarix.dmca.db.dao.InMemorySkipDao;
import com.alrarix.dmca.db.dao.ListenedSongDao;
import com.alrarix.dmca.db.dao.ListenedSongDaoImp;
import com.alrarix.dmca.db.dao.SkipDao;
import com.alrarix.dmca.db.dao.SkipDaoImp;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.model.MySubscription;

public class DmcaRulesProviderFactory {
    /**
     * 4 h × 3600 s × 1000 ms = 14,400,000 ms, used when no player config is available.
     */
    private static final int DEFAULT_FIRST_PLAY_PREMIUM_TIME = 14400000; // 4 hours
    private final Context context;
    private final boolean isSubscriptionPreview;
    private final boolean isNewExperience;
    /**
     * The only constructor that assigns this sets it to false, so getDmcaRulesProvider builds the
     * disk-backed stores.
     */
    private final boolean usesInMemoryData;

    public DmcaRulesProviderFactory(Context context) {
        // Delegates to the two-argument constructor with the shared subscription instance.
        this(context, MySubscription.getInstance(context));
    }

    /**
     * Creates the appropriate DmcaRulesProvider for the current situation, defined by: the app flow
     * and the user subscription
     *
     * @return an instance of {@link DmcaRulesProvider}
     */
    public DmcaRulesProvider getDmcaRulesProvider() {
        // Returns before any metadata is read or any store is created.
        if (!isSubscriptionPreview) {
            return new UnlimitedDmcaRulesProvider();
        }

        final int firstPlayFreeDuration;
        // Falls back to the default when either the metadata or its player config is null.
        if (ApaManager.getInstance().getMetadata() == null ||
                ApaManager.getInstance().getMetadata().getPlayerConfig() == null) {
            firstPlayFreeDuration = DEFAULT_FIRST_PLAY_PREMIUM_TIME;
        } else {
            // The config value is multiplied by 1000 to get milliseconds, so 3600 becomes
            // 3,600,000 (one hour).
            firstPlayFreeDuration = ApaManager.getInstance().getMetadata().getPlayerConfig().getPlayPremiumTime() * 1000;
        }

        final SkipDao skipDao;
        final ListenedSongDao songDao;
        final AbstractAdRulesProvider adRulesProvider;
        final FirstPlayFreeDao firstPlayFreeDao;
        // Each provider gets its own store instances, and the first-play duration is handed to
        // them unchanged.
        if (usesInMemoryData) {
            skipDao = new InMemorySkipDao();
            songDao = new InMemoryListenedSongDao();
            adRulesProvider = new MemoryAdRulesProvider(ApaManager.getInstance().getMetadata().getSpotConfig());
            firstPlayFreeDao = new InMemoryFirstPlayFreeDao();
        } else {
            skipDao = new SkipDaoImp(context);
            songDao = new ListenedSongDaoImp(context);
            adRulesProvider = new DiskAdRulesProvider(context, ApaManager.getInstance().getMetadata().getSpotConfig());
            firstPlayFreeDao = new DiskFirstPlayFreeDao(context);
        }

        // For new experience versions, use the new DMCA rules
        if (isNewExperience) {
            // The new-experience provider applies its limits to every playlist type.
            return new NewExperienceDmcaRulesProvider(skipDao, songDao, adRulesProvider, firstPlayFreeDao, firstPlayFreeDuration);
        }

        // The older provider limits only playlists of type 5.
        return new FreeDmcaRulesProvider(skipDao, songDao, adRulesProvider, firstPlayFreeDao, firstPlayFreeDuration);
    }

    /**
     * The flags captured here stay fixed for the life of the factory.
     */
    public DmcaRulesProviderFactory(Context context, MySubscription mySubscription) {
        this.context = context;
        isSubscriptionPreview = mySubscription.isPreview();
        isNewExperience = ApaManager.getInstance().getMetadata().hasNewExperience();
        usesInMemoryData = false;
    }
}
