/*
 * Stand-in for the ad launch SDK's Dispatcher: holds the provider the host app installs.
 */
package sdk.launch.dispatch;

import org.valmedex.provider.AdProvider;

public final class Dispatcher {

    private static final Dispatcher INSTANCE = new Dispatcher();

    private volatile AdProvider provider;

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public void setProvider(AdProvider provider) {
        this.provider = provider;
    }
}
