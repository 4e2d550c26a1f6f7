/*
 * Keeps the app's channel values in preferences in step with what the activation server returns,
 * and serves a cached channel string to callers. updateActivatedChannel stores a server channel
 * only when it differs from the cached code, and reports which case applied. reportEvent stores
 * the client code and the real channel, each under its own condition. getChannel returns the
 * in-memory value at once and, while it is empty, starts a background fetchChannel that fills it
 * for later calls.
 */
package org.obnoren.vivv.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import java.util.concurrent.Callable;

import org.activation.core.stats.EventReporter;
import org.zalteno.core.SdkFacade;
import org.base.common.prefs.ClientChannel;
import org.app.sdk.store.PrefStore;
import org.base.common.utils.ChannelSource;
import org.referrer.ReferrerClient;

public class ChannelManager {
    private static volatile String channel = "";

    public static void updateActivatedChannel(Context context, String channelCarrier, String source) {
        if (TextUtils.isEmpty(channelCarrier)) {
            return;
        }

        String cachedChannelCode = PrefStore.getChannelCode();
        String clientCode = ClientChannel.read(context);
        boolean changed = false;
        // channel客户端渠道号相同
        if (clientCode.equals(cachedChannelCode)) {
            if (!channelCarrier.equals(cachedChannelCode)) {
                EventReporter.reportChannels("activate", "update_dtl", clientCode, cachedChannelCode, channelCarrier);
                changed = true;
            }
        } else {
            if (!cachedChannelCode.equals(channelCarrier)) {
                EventReporter.reportChannels("activate", "update_ctl", clientCode, cachedChannelCode, channelCarrier);
                changed = true;
            }
        }

        if (changed) {
            PrefStore.setChannel(channelCarrier);
            Log.d("adoto.act.utils", source + "激活的渠道号更新流程: 客户端渠道号更新成 " + channelCarrier);
        }
    }

    public static void reportEvent(String clientCode, String realChannel, boolean changeClient) {
        if (!TextUtils.isEmpty(clientCode)) {
            if (!PrefStore.hasClientCode()) {
                // A client code is stored whenever none is saved yet, even if the caller passed
                // changeClient as false.
                changeClient = true;
            }
        } else {
            // An empty client code is never stored, whatever changeClient says.
            changeClient = false;
        }
        if (changeClient) {
            PrefStore.setClientCode(clientCode);
        }

        if (!TextUtils.isEmpty(realChannel)) {
            // The real channel is written only while the store reports it missing, so the first
            // non-empty value is kept.
            if (PrefStore.isChannelMissing()) {
                PrefStore.setRealChannel(realChannel);
            }
        }
    }

    public static String getChannel() {
        // A call made while the cache is empty returns "", and the value appears only after the
        // background fetch ends. Each such call starts another fetch.
        if (TextUtils.isEmpty(channel)) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    fetchChannel(SdkFacade.getContext());
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
        return channel;
    }

    public static String fetchChannel(Context context) {
        String loadedChannel = ChannelSource.readChannel(context);
        // Falls back to the referrer client, passing the cached channel code, when the channel
        // source yields nothing.
        if (TextUtils.isEmpty(loadedChannel)) {
            loadedChannel = ReferrerClient.getChannel(context, PrefStore.getChannelCode(), null);
        }
        // The field is written even when both sources come back empty, so getChannel keeps
        // scheduling fetches.
        channel = loadedChannel;
        return loadedChannel;
    }
}
