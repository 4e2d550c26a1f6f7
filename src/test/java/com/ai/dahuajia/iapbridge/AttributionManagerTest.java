/*
 * Checks the attribution query, its storage, and the publish-once and apply-once helpers in one
 * test. The query callback collects results while the main looper advances: nothing arrives until
 * a registration attribution is stored, then one UNNATURAL result is delivered. Later steps check
 * that a saved attribution is read back, that an observer hears a notified value, and that RunOnce
 * runs only its first action.
 */
package com.ai.dahuajia.iapbridge;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.app.sdk.store.PrefStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AttributionManagerTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void attributionWaitsForTheActivationsAnswerAndIsPublishedAndAppliedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        // A fresh preference store holds no registration attribution, so the query has to keep
        // waiting.
        AppSdk.freshPrefStore();

        List<AttributionManager.UserAttr> results = new CopyOnWriteArrayList<>();
        AttributionManager.instance.query(app, attr -> {
            results.add(attr);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("no attribution known yet", results.isEmpty());
        // Storing 0 turns the pending query into a single UNNATURAL result within the next second
        // of looper time.
        PrefStore.setRegAttrInfo(0); // as the channel activation stores the server's answer
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(AttributionManager.UserAttr.UNNATURAL), results);

        AttributionManager.instance.saveUserAttr(app, AttributionManager.UserAttr.UNNATURAL);
        // isUnnatural reads back the value saved in the line above.
        assertTrue(AttributionManager.instance.isUnnatural(app));

        // the first result is published once and acted on once
        List<AttributionManager.UserAttr> heard = new CopyOnWriteArrayList<>();
        AttributionObservable.INSTANCE.addAttributionObserver(new AttributionObservable.AttributionObserver() {
            @Override
            public void update(AttributionObservable o, AttributionManager.UserAttr attr) {
                heard.add(attr);
            }
        });
        AttributionObservable.INSTANCE.notifyAttribution(AttributionManager.UserAttr.NATURAL);
        assertEquals(List.of(AttributionManager.UserAttr.NATURAL), heard);
        List<AttributionManager.UserAttr> applied = new CopyOnWriteArrayList<>();
        RunOnce.instance.runOnce(AttributionManager.UserAttr.NATURAL, attr -> {
            applied.add(attr);
            return Unit.INSTANCE;
        });
        // This second runOnce call, with a different value, is ignored, so applied keeps only
        // NATURAL.
        RunOnce.instance.runOnce(AttributionManager.UserAttr.UNNATURAL, attr -> {
            applied.add(attr);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(AttributionManager.UserAttr.NATURAL), applied);
    }
}
