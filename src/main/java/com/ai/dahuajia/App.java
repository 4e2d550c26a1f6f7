/*
 * Sets up the application at startup and then applies one user attribution mode. attachBaseContext
 * initializes SdkFacade and AppSetup first. onCreate then starts the store check, stats, uploads
 * and config, and posts ModuleInitializer.init in the main process only. After that it takes the
 * attribution either from the saved value, read only when privacy consent is given, or from the
 * first value AttributionObservable publishes. Both routes hand the value and a callback to
 * RunOnce.instance.runOnce, and the callback ends in applyMode.
 */
package com.ai.dahuajia;

import android.app.Application;
import android.content.Context;

import com.ai.dahuajia.iapbridge.ApiConfigEndpoints;
import com.ai.dahuajia.iapbridge.AttributionManager;
import com.ai.dahuajia.iapbridge.AttributionObservable;
import com.ai.dahuajia.iapbridge.ModuleInitializer;
import com.ai.dahuajia.iapbridge.PrivacyConsent;
import com.ai.dahuajia.iapbridge.RunOnce;
import com.ai.dahuajia.iapbridge.StatsEndpoints;
import com.ai.dahuajia.iapbridge.SuserEndpoints;
import com.ai.dahuajia.iapbridge.UploadEndpoints;
import com.ai.dahuajia.process.ProcessChecker;
import com.ai.dahuajia.setup.AppSetup;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.applog.config.LogConfig;
import org.zalteno.core.SdkFacade;
import org.appcore.sdk.thread.Dispatcher;
import org.navigator.ActivityStarter;

public final class App extends Application {

    /**
     * Runs when Dispatcher executes the task onCreate posts, which happens only after the
     * main-process check passes.
     */
    private static final void initSdk(App app) {
        ModuleInitializer.instance.init(app);
    }

    // Waits for the first published attribution, then applies it once
    private final void awaitInitThenStart() {
        AttributionObservable.INSTANCE.addAttributionObserver(new AttributionObservable.AttributionObserver() {
            @Override
            public void update(AttributionObservable observable, AttributionManager.UserAttr attr) {
                // Removes itself before anything else, so later attribution updates no longer
                // reach this observer and cannot call runOnce again.
                observable.deleteObserver(this);
                // Function1 adapter that casts the value to UserAttr and forwards it to applyMode;
                // super(1) gives Lambda an arity of one.
                final class ObservedModeCallback extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object value) {
                        forwardMode((AttributionManager.UserAttr) value);
                        return Unit.INSTANCE;
                    }

                    public final void forwardMode(AttributionManager.UserAttr mode) {
                        App.this.applyMode(mode);
                    }

                    ObservedModeCallback() {
                        super(1);
                    }
                }
                RunOnce.instance.runOnce(attr, new ObservedModeCallback());
            }
        });
    }

    /**
     * Both branches start stats and ads. UNNATURAL also opens the SuserEndpoints screen. Any
     * other value throws.
     */
    public final void applyMode(AttributionManager.UserAttr mode) {
        // Switching on an enum reads its ordinal, so a null mode throws NullPointerException
        // before any branch runs.
        switch (mode) {
            case UNNATURAL:
                AppSetup.INSTANCE.initStats(this);
                AppSetup.INSTANCE.initAds(this);
                ActivityStarter.start(this, SuserEndpoints.class);
                return;
            case NATURAL:
                AppSetup.INSTANCE.initStats(this);
                AppSetup.INSTANCE.initAds(this);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs inside attachBaseContext, so the SDK is initialized before onCreate and everything
        // it starts.
        SdkFacade.initSdk(this,1,"1.0.0.101.1007",false,"com.chatandroid.dhjaigptcts",com.qq.e.R.string.app_name,com.chatandroid.dhjaigptcts.R.mipmap.ic_launcher);
        // Called after SdkFacade.initSdk, so setup can rely on the SDK being initialized.
        AppSetup.INSTANCE.setup(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Evaluated once and used only to gate initSdk; every other start call below runs in every
        // process.
        boolean mainProcess = ProcessChecker.INSTANCE.checkMainProcess(this);
        // The returned InitState is ignored; the call is made only for its side effect of
        // initializing Fornax.
        StoreChecker.INSTANCE.initializeStore(this);
        StatsEndpoints.instance.start(this);
        LogConfig.setDebugEnabled(false);

        UploadEndpoints.INSTANCE.start();
        ApiConfigEndpoints.instance.start();

        if (mainProcess) {
            Dispatcher.instance().post(() -> initSdk(this));
        }
        // A saved attribution is applied right away; otherwise wait for one to arrive
        if (PrivacyConsent.instance.isAgreed(this)) {
            // A null result means no attribution was saved, which leads to the observer path
            // below.
            AttributionManager.UserAttr attrResult = AttributionManager.instance.getSavedAttr(this);
            if (attrResult != null) {
                final class SavedModeCallback extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object value) {
                        forwardMode((AttributionManager.UserAttr) value);
                        return Unit.INSTANCE;
                    }

                    public final void forwardMode(AttributionManager.UserAttr attr) {
                        App.this.applyMode(attr);
                    }

                    SavedModeCallback() {
                        super(1);
                    }
                }
                RunOnce.instance.runOnce(attrResult, new SavedModeCallback());
            } else {
                awaitInitThenStart();
            }
        } else {
            // Without consent the saved attribution is not read at all, and the app waits for a
            // published value.
            awaitInitThenStart();
        }
    }

}
