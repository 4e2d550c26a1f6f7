/*
 * Runs one show attempt for a mediation ad. show logs and calls the onShowStart hook, then fails
 * when the global AdSwitch is off or the ad is invalid, and otherwise hands off to doShow.
 * ActivityAdShow fills in doShow by getting an Activity and calling showInActivity, or failing
 * when there is none. Every failure is reported only through the listener's onAdShowFailed, so a
 * failure is silent when no listener is set.
 */
package org.QualaLia.vivv.ad.show;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import org.ad.mediation.loader.Ad;
import org.ad.mediation.loader.AdEventListener;
import org.ad.mediation.loader.AdSwitch;
import org.QualaLia.vivv.ad.common.AdLogger;

public abstract class AdShowHelper extends Ad<AdEventListener, AdConfig> {

    public AdShowHelper(AdConfig configuration) {
        super(configuration);
    }

    public abstract String getLogTag();

    /** Called as a show starts, before its checks. */
    protected void onShowStart() {
    }

    public final void show(ShowCallback showCallback) {
        AdLogger.INSTANCE.debug(this.getLogTag(), this.describe() + " 开始展示广告(show)...");
        onShowStart();
        // The switch is checked before validity, so with the switch off even a valid ad fails.
        boolean switchOff = Intrinsics.areEqual(AdSwitch.getSwitchState(), AdSwitch.State.off);
        if (switchOff) {
            AdLogger.INSTANCE.error(this.getLogTag(), this.describe() + " 广告展示失败(show): 广告开关已关闭.", null);
            AdEventListener listener = this.getListener();
            if (listener != null) {
                // Failures are reported through onAdShowFailed; the show callback is not invoked
                // on these paths.
                listener.onAdShowFailed();
            }
        } else if (this.isValid()) {
            this.doShow(showCallback);
        } else {
            AdLogger.INSTANCE.error(this.getLogTag(), this.describe() + " 广告展示失败(show): 广告无效.", null);
            AdEventListener listener = this.getListener();
            if (listener != null) {
                listener.onAdShowFailed();
            }
        }
    }

    public abstract void doShow(ShowCallback showCallback);

    public abstract static class ActivityAdShow extends AdShowHelper {
        public ActivityAdShow(AdConfig configuration) {
            super(configuration);
        }

        public abstract void showInActivity(Activity activity, ShowCallback showCallback);

        /**
         * This is final, so subclasses show the ad through showInActivity, which is only reached
         * with a non-null Activity; the showCallback is passed on unchanged.
         */
        @Override
        public final void doShow(ShowCallback showCallback) {
            Activity activity = com.blankj.utilcode.util.vivv.V1i();
            if (activity == null) {
                AdLogger.INSTANCE.error(this.getLogTag(), this.describe() + " 广告展示失败(show): Activity不存在.", null);
                AdEventListener listener = this.getListener();
                if (listener != null) {
                    listener.onAdShowFailed();
                }
            } else {
                this.showInActivity(activity, showCallback);
            }

        }
    }

}
