/*
 * Performs SDK start-up on whatever thread runs it. It warms the OAID helper on Android O or later
 * when enabled, initialises the address utilities, registers the origin, loads the config and
 * reads the app id. It then queues the referrer request on the UI thread and finally starts the
 * SDK core. Because the referrer task is only queued, SdkCore.start may run before it.
 */
package org.obnoren.vivv.startup;

import android.content.Context;
import android.os.Build;

import bolts.Task;

import java.util.concurrent.Callable;

import org.obnoren.broadcast.OriginRegister;
import org.obnoren.vivv.channel.ChannelManager;
import org.activation.core.sdk.SdkCore;
import org.zalteno.core.SdkFacade;
import org.base.common.net.AddressUtils;
import org.bun.mittmdid.help.MiitHelper;
import org.compliance.ComplianceState;
import org.referrer.ReferrerClient;

public class StartupInit implements Runnable {
    @Override
    public void run() {
        Context context = SdkFacade.getContext();
        // basic init
        if (SdkCore.getInstance().getConfig().isOaidEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MiitHelper.getOAID();
        }
        AddressUtils.init(SdkFacade.getContext());
        OriginRegister.register(context);
        SdkCore.getInstance().getConfig().load();
        SdkFacade.getAppId();

        Task.call(new Callable<Object>() {
            @Override
            public Boolean call() throws Exception {
                if (SdkCore.getInstance().getConfig().isReferrerEnabled()) {
                    // The request goes out only with privacy consent and when compliance is not
                    // restricted.
                    if (SdkFacade.isPrivacyAllowed() && !ComplianceState.isRestricted()) {
                        ReferrerClient.request(SdkFacade.getContext(), SdkFacade.getAppId(), SdkFacade.getAppKey());
                        // Returns the cached channel or starts a background fetch; the value is
                        // discarded here, so the call only warms the cache.
                        ChannelManager.getChannel();
                    }
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);

        SdkCore.getInstance().start();
    }
}
