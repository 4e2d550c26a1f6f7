/*
 * Drives the in-app web page under Robolectric. The static start helper builds the intent, and the
 * activity is created from that intent. The test then checks the top bar's title and its pixel
 * size, and the URL handed to the WebView. It also checks that the loading view follows the page
 * client's start and finish callbacks, and that back finishes the activity when the page has no
 * history.
 */
package com.ai.vip.activity;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.chatandroid.dhjaigptcts.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void opensTheUrlUnderATitledBarAndShowsLoadingWhileThePageLoads() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setFontScale(1.5f); // a larger system font leaves the title's dp size alone
        WebActivity.Companion.start(app, "https://pages.example/privacy.html", "隐私政策");
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the views and the
        // WebView client exist before they are looked up.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup();
        WebActivity activity = controller.get();

        QMUITopBar bar = activity.findViewById(R.id.toolbar);
        assertTrue(bar.getTitleView().getText().toString().contains("隐私政策"));
        // The expected size is 19 dp converted to pixels and rounded, for example (int) (19 * 2.0
        // + 0.5) = 38 at density 2.0. The font scale of 1.5 set above does not enter, so the title
        // size must be given in dp rather than sp.
        assertEquals((int) (19 * app.getResources().getDisplayMetrics().density + 0.5f), bar.getTitleView().getTextSize());
        QMUIWebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://pages.example/privacy.html", shadowOf(web).getLastLoadedUrl());

        QMUIEmptyView loading = activity.findViewById(R.id.emptyView);
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // called by hand to play a page load.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://pages.example/privacy.html", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pages.example/privacy.html");
        // The main looper is advanced 700 ms so that any delayed hide posted by onPageFinished
        // runs before visibility is checked.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, loading.getVisibility());

        // back leaves the page when it has no history
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
