package org.QualaLia.vivv.ad.show;

/**
 * Receives the outcome of a show, given as an AdInitializer.
 */
public interface ShowCallback {
    void onResult(AdInitializer initializer);
}
