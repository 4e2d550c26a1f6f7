/*
 * Decides whether ads may load by combining an integer switch read through ProcessBridge, SDK
 * readiness and an optional caller-installed SwitchProvider. getSwitchState returns one of two
 * shared State constants, on only when every input present is on. When the asset property enable
 * is true, it also sends a ShowEventBuilder report of the inputs.
 */
package org.ad.mediation.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.synovan.alex.show.ShowEventBuilder;
import org.keepalive.guard.ProcessBridge;
import org.zalteno.core.SdkFacade;

import tools.text.format.core.ObjectStrings;

/**
 * 广告开关.
 *
 */
public final class AdSwitch {

    /**
     * Set by outside code; while it is null the third-party condition is left out, not treated as
     * off.
     */
    @Nullable
    public static volatile SwitchProvider switchProvider = null;

    public static final class State {

        @NonNull
        public final String value;

        @Override
        @NonNull
        public String toString() {
            ObjectStrings.ToStringBuilder builder = ObjectStrings.toStringBuilder("State");
            builder.add("description", this.getValue());
            return builder.toString();
        }

        @NonNull
        public String getValue() {
            return this.value;
        }

        public State(@NonNull String value) {
            super();
            this.value = value;
        }

        /**
         * State does not override equals, so Objects.equals against these constants compares
         * identity; getSwitchState only ever returns these two instances.
         */
        public static final State on = new State("ON");
        public static final State off = new State("OFF");
    }

    public interface SwitchProvider {
        boolean isOn();
    }

    @NonNull
    public static State getSwitchState() {
        // read the total switch config
        int nativeSwitchValue = ProcessBridge.readIntFrom("juhe_total_controll_switch_config.prop","juhe_total_controll_switch",1);
        // Only the exact value 1 counts as on; 0 or 2, for example, turn ads off.
        boolean isNativeSwitchOn = (1==nativeSwitchValue);

        boolean isJuheSdkReady = SdkFacade.isReady();

        // Read the volatile field once so the null check and the isOn call use the same provider
        // even if another thread replaces it.
        final SwitchProvider provider = AdSwitch.switchProvider;
        final AdSwitch.State state;
        final String thirdPartyState;

        if (provider == null) {
            thirdPartyState = "未知";
            if (isNativeSwitchOn && isJuheSdkReady) {
                state = AdSwitch.State.on;
            } else {
                state = AdSwitch.State.off;
            }

        } else {
            final boolean isThirdPartyOn = provider.isOn();
            thirdPartyState = isThirdPartyOn ? "开" : "关";
            // 以下任一条件不满足时开关为关闭状态:
            //   1. 本地总开关已开启.
            //   2. SDK已准备就绪.
            //   3. 第三方开关已打开.
            if (isNativeSwitchOn && isJuheSdkReady && isThirdPartyOn) {
                state = AdSwitch.State.on;
            } else {
                state = AdSwitch.State.off;
            }
        }

        if (isEnabled()) {
            ShowEventBuilder builder = new ShowEventBuilder();
            builder.setName("AdSwitch");
            builder.setType("State");
            builder.setFlag(state.getValue());
            // Report fields are reused to carry the inputs: duration holds the raw switch integer,
            // animation the SDK readiness as "true" or "false", and container the provider's state
            // label.
            builder.setDuration(nativeSwitchValue);
            builder.setAnimation(String.valueOf(isJuheSdkReady));
            builder.setContainer(thirdPartyState);
            builder.createReporter().report();
        }


        return state;
    }

    public static boolean isEnabled(){
        final String ASSET_SWITCH_CONFIG_NAME = "AdSwitchConfig.prop";
        // Boolean.parseBoolean is true only for "true" ignoring case, so any other stored value
        // turns reporting off; "true" is passed as the default.
        return Boolean.parseBoolean(SdkFacade.readAssetProperty(ASSET_SWITCH_CONFIG_NAME, "enable", Boolean.TRUE.toString()));
    }
}
