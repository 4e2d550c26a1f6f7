package app.plugin;

import android.app.Application;

import org.valmedex.provider.AdProvider;

import sdk.launch.dispatch.Dispatcher;

/** Installs the app's ad provider into the ad SDK. */
public final class PluginHost {

    private PluginHost() {
    }

    public static void install(Application app, AdProvider provider) {
        // Set on the shared Dispatcher instance, so it applies to the whole app.
        Dispatcher.getInstance().setProvider(provider);
    }
}
