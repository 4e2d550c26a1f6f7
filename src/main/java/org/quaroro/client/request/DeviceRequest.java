/*
 * Binary body request that, while it runs as an OkHttp interceptor, records the local socket
 * address of the connection and its address type, then continues through the base interceptor.
 * Subclasses supply the app, device and event details behind the abstract getters.
 */
package org.quaroro.client.request;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.quaroro.client.util.NetworkUtils;
import org.zenvenix.core.net.AddressUtils;

public abstract class DeviceRequest extends BinaryBodyRequest {
    private final Context appContext;
    private String localAddress;
    private int localAddressType = 0;

    @Deprecated
    public DeviceRequest(Context context) {
        // An empty file name is passed up, and the same context is kept here for getContext.
        super(context, "");
        this.appContext = context;
    }

    public final String getLocalAddress() {
        return localAddress;
    }

    public final int getLocalAddressType() {
        return this.localAddressType;
    }

    @Override
    public final Context getContext() {
        return appContext;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String hostAddress = null;
        byte addressType = (byte) 0;
        // Record the local address of the connection used for this request
        try {
            // chain.connection() is null in an application interceptor, so an address is found
            // only when this runs as a network interceptor.
            Connection connection = chain.connection();
            if (connection != null) {
                Socket socket = connection.socket();
                if (socket != null) {
                    InetAddress localAddress = socket.getLocalAddress();
                    if (localAddress != null) {
                        hostAddress = NetworkUtils.formatAddress(localAddress);
                        addressType = AddressUtils.getAddressType(appContext, localAddress);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Both fields are assigned even when lookup failed or threw, so values left by an earlier
        // request become null and 0.
        this.localAddress = hostAddress;
        this.localAddressType = addressType;
        return super.intercept(chain);
    }

    public abstract String getAppKey();

    public abstract String getAppName(Context context);

    public abstract byte[] getSignature();

    public abstract String getChannel(Context context);

    public abstract String getDeviceId(Context context);

    public abstract String getEventName();

    public abstract List<String> getPermissions(Context context);

    public abstract String getProductName();

    public abstract String getUrlPath();
}
