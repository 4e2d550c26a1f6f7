package org.ad.mediation.loader.show;

import org.QualaLia.vivv.ad.show.AdInitializer;

/** What a watched ad rewards. */
public interface RewardInfo extends AdInitializer {
    /**
     * The kind of reward the watched ad grants.
     */
    String getType();
}
