package testing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import server.SubscriptionServer;

/** A local subscription server, its address and the sign key it shares with the app in base_host.prop. */
public final class SubscriptionHost {

    /**
     * The server signs with this key, and the app reads it back from pay_sign_key, so both must
     * get the same value.
     */
    public static final String SIGN_KEY = "test-sign-key";

    private SubscriptionHost() {
    }

    /**
     * Call this after FreshProcess.before, which truncates base_host.prop. Here the file is only
     * appended to.
     */
    public static SubscriptionServer start() throws IOException {
        SubscriptionServer server = new SubscriptionServer(SIGN_KEY).start();
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "base_host.prop"), true)) {
            out.write("\npay_url=" + server.base() + "\npay_sign_key=" + SIGN_KEY + "\n");
        }
        return server;
    }
}
