/*
 * Runs one activation round for a named source. run emits marker events, then calls pauseIfNeeded,
 * which adjusts a pending-registration counter, refreshes the channel and may wait briefly for an
 * advertising ID. It then sends a RegisterRequest synchronously, unless the static attempt count
 * has reached 30 or test mode blocks a task not marked important. requestChannel decodes the reply
 * through ResponseDecoder and writes the token, active time, attribution, channel and client code.
 * recordResult turns its result of 3, 2 or 1 into counter updates, a custom-source status and
 * result broadcasts.
 */
package org.obnoren.vivv.startup;

import android.content.Context;
import android.text.TextUtils;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.activation.broadcast.BroadcastKeys;
import org.obnoren.broadcast.ActionReceiver;
import org.obnoren.vivv.channel.ChannelManager;
import org.obnoren.vivv.channel.ChannelUpdater;
import org.activation.core.proto.ActivateData;
import org.activation.core.proto.ActivateResponse;
import org.activation.core.request.RegisterRequest;
import org.activation.core.request.RequestPayload;
import org.activation.core.sdk.SdkCore;
import org.activation.core.stats.EventReporter;
import org.zalteno.core.SdkFacade;
import org.app.sdk.store.PrefStore;
import org.base.common.utils.GaidFetcher;
import org.bun.mittmdid.help.MiitHelper;
import org.quaroro.client.HttpExecutor;
import org.quaroro.client.Result;
import org.quaroro.parse.ResponseParser;

public class ChannelActivateTask implements Runnable {
    private final String source;
    private final boolean important;

    /**
     * Counts successful requests across all instances in the process; once it reaches 30, run
     * skips the request and records 1.
     */
    private static int attemptCount = 0;

    public ChannelActivateTask(String source, boolean important) {
        this.source = source;
        this.important = important;
    }

    // returns 3 on success, 2 on failure
    private int requestChannel() {
        final Context context = SdkFacade.getContext();
        HttpExecutor<RequestPayload> executor = new HttpExecutor<>(context,
                new RegisterRequest(context, source),
                new ResponseDecoder(context));
        Result<RequestPayload> response = executor.executeSync();
        // Any code other than 0, or a null payload, falls through to return 2.
        if (response.code == 0) {
            RequestPayload payload = response.data;
            if (payload != null) {
                // prefs & events
                PrefStore.setToken(payload.secret);
                // Only the first positive active time is kept; later ones don't overwrite it.
                if (payload.activeTime > 0L && PrefStore.getNrfActiveTime() <= 0L) {
                    PrefStore.setNrfActiveTime(payload.activeTime);
                }

                if (SdkFacade.isPrivacyAllowed()) {
                    // Attribution is stored and reported only for attribution 0 or 1 with privacy
                    // allowed.
                    if (payload.attribution == 1 || payload.attribution == 0) {
                        PrefStore.setRegAttrInfo(payload.attribution);
                        EventReporter.reportAttribution(payload.attribution, source);
                    }
                }

                // channel & client & channel.dc
                ChannelManager.updateActivatedChannel(context, payload.channel, source);
                // isFlagSet is passed as changeClient, though ChannelManager still stores the
                // client id when none is saved.
                ChannelManager.reportEvent(payload.clientId, payload.realChannel, payload.isFlagSet());

                return 3;
            }
        }

        return 2;
    }

    private void pauseIfNeeded() {
        // For important tasks from these four sources the counter is raised by one and clamped.
        // For example, a stored 4 becomes 5 and is written as 3, and a stored -2 becomes -1 and is
        // written as 1.
        if (important && (source.equals("referrer") || source.equals("shumeng")
                || source.equals("adid") || source.equals("device"))) {
            int act = PrefStore.getInt("nrf_act_alw_fe_reg", 0);
            act += 1;
            if (act <= 0) {
                act = 1;
            } else if (act > 4) {
                act = 3;
            }

            PrefStore.putLong("nrf_act_alw_fe_reg", act);
        }

        // update channel
        ChannelUpdater.refreshChannel();

        // sleep to wait gaid
        if (SdkCore.getInstance().getConfig().isGaidEnabled()) {
            if (TextUtils.isEmpty(GaidFetcher.gaid)) {
                new GaidFetcher(SdkFacade.getContext()).fetch();
                try {
                    Thread.sleep(300L);
                } catch (Exception ex) {
                }
            }
        } else {
            if (!"start".equals(source) && !"custom".equals(source)) {
                if (SdkCore.getInstance().getConfig().isOaidEnabled() && TextUtils.isEmpty(MiitHelper.getOAID())) {
                    try {
                        Thread.sleep(300L);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    private void recordResult(int ret) {
        // parse result
        if (3 == ret) {
            // On success an important, non-custom task lowers the counter by one, and any result
            // above 4 is written as 3; for example, 2 becomes 1.
            attemptCount += 1;
            if (important && !source.equals("custom")) {
                int act = PrefStore.getInt("nrf_act_alw_fe_reg", 0);
                act -= 1;
                PrefStore.putLong("nrf_act_alw_fe_reg", act > 4 ? 3 : act);
            }

            // record success
            if (source.equals("custom")) {
                PrefStore.putLong("nrf_act_custom_sta", 2);
            }

            // send result broadcast
            ActionReceiver.broadcastRegResult(SdkFacade.getContext(), source);
            BroadcastKeys.notifyChanged();
        } else if (2 == ret) {
            if (source.equals("custom")) {
                // A failure sets status 1 only from 0, so an earlier success (2) is not
                // overwritten by a later failure.
                if (PrefStore.getInt("nrf_act_custom_sta", 0) == 0) {
                    PrefStore.putLong("nrf_act_custom_sta", 1);
                }
            }
        }
    }

    @Override
    public void run() {
        EventReporter.reportText("AARTS_s_" + source);

        pauseIfNeeded();

        EventReporter.reportText("ONPP_e_" + source);
        // 1 means no request was made, and recordResult takes no action for it.
        int ret = 1;

        // Test mode blocks only tasks that are not marked important.
        if (attemptCount < 30 && (important || !SdkFacade.isTestMode())) {
            ret = requestChannel();

            EventReporter.reportText("ODRQ_e_" + source);
        }

        EventReporter.reportText("OEQ_s_" + source);
        recordResult(ret);
        EventReporter.reportText("OEQ_e_" + source);
    }

    private static class ResponseDecoder extends ResponseParser<RequestPayload> {
        private ResponseDecoder(Context context) {
            super(context);
        }

        @Override
        protected void readHeader(BufferedSource is) throws IOException {
            // skip the leading short
            is.readShort();
        }

        @Override
        protected RequestPayload parseBody(ByteBuffer bb) {
            ActivateResponse response = ActivateResponse.getRoot(bb);
            // A null root or null data gives a null payload, which requestChannel treats as
            // failure (2).
            if (response == null) {
                return null;
            }

            ActivateData data = response.data();
            if (data == null) {
                return null;
            }

            return new RequestPayload(data.clientId(),
                    data.secret(),
                    data.realChannel(),
                    data.channel(),
                    data.activeTime(),
                    data.attribution(),
                    data.flagged(),
                    data.country(),
                    data.region(),
                    data.city(),
                    data.ip(),
                    data.isp(),
                    data.adId(),
                    data.campaign(),
                    data.adGroup(),
                    data.creative(),
                    data.network(),
                    data.installTime(),
                    data.extra());
        }
    }
}
