/*
 * Stand-in for the network SDK's SSL socket factory registry: a registered factory whose client
 * session context takes a persistent cache (Android's conscrypt) gets the app's session cache,
 * org.ConscryptSessionCache, which keeps sessions in net.session.SessionDataStore. Other
 * factories are only kept.
 */
package network.dns;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.net.ssl.SSLSocketFactory;

public final class SslSocketFactories {

    private static final Set<SSLSocketFactory> registered = Collections.newSetFromMap(new WeakHashMap<>());

    private SslSocketFactories() {
    }

    public static synchronized void register(SSLSocketFactory factory) {
        if (factory == null || !registered.add(factory)) {
            return;
        }
        try {
            Field parameters = factory.getClass().getDeclaredField("sslParameters");
            parameters.setAccessible(true);
            Object params = parameters.get(factory);
            Object context = params.getClass().getMethod("getClientSessionContext").invoke(params);
            for (Method m : context.getClass().getMethods()) {
                if (m.getName().equals("setPersistentCache")) {
                    m.invoke(context, new org.ConscryptSessionCache());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not a conscrypt factory
        }
    }
}
