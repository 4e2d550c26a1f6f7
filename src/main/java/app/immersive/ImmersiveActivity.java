/*
 * Base activity that sets up the window around the status bar and screen cutout before subclasses
 * run their own setup. onCreate picks a notch theme before the superclass builds the window and
 * inflates the layout from getLayoutId. It then takes one of three paths: the ImmersionBar
 * library, cutout mode on notched screens, or a top margin on the content view. Subclasses choose
 * the path through useImmersionBar and useNotchSupport, then get the onLayoutReady and
 * afterImmersionSetup hooks. It also sets the exit animation on finish and handles results for
 * request 9000.
 */
package app.immersive;

import app.core.common.AnimResources;
import app.core.common.ThemeResources;
import app.base.activity.BaseActivity;
import app.core.common.util.DisplayCutoutUtils;
import app.core.common.util.NotchUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;

public abstract class ImmersiveActivity extends BaseActivity {

    /**
     * When false, finish keeps the default window transition instead of the activity_out exit
     * animation.
     */
    public boolean finishAnimationEnabled = true;

    /**
     * 父类把 context 统一转换为 ApplicationContext 后再获取 Preferences
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Lookups made with this activity resolve through the application context, for example
        // when PrefsHelper is handed the activity as its context.
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window. It is swapped only when
        // ImmersionBar is off, notch support is on and the device reports a notch.
        if (!useImmersionBar() && useNotchSupport()) {
            if (NotchUtils.hasNotch(this)) {
                // Android O 的刘海屏单独使用一套 style
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    setTheme(ThemeResources.NotchActivityStyle_O);
                } else {
                    setTheme(ThemeResources.NotchActivityStyle);
                }
            }
        }
        super.onCreate(savedInstanceState);

        // A layout id of 0 skips setContentView, so the subclass must set its content itself.
        int layoutResID = getLayoutId();
        if (layoutResID != 0) {
            setContentView(layoutResID);
        }

        // With ImmersionBar on, the notch branches below are skipped entirely, even on notched
        // screens.
        if (useImmersionBar()) {
            initImmersionBar();
        } else {
            if (NotchUtils.hasNotch(this)) {
                if (useNotchSupport()) {
                    // Notch support lays the window into the cutout area, full screen with a
                    // translucent status bar.
                    DisplayCutoutUtils.enableCutoutMode(this);
                    DisplayCutoutUtils.setFullScreen(this, true);
                    DisplayCutoutUtils.setTranslucentStatus(this, true);
                    if (NotchUtils.canHideStatusBar(this)) {
                        hideStatusBarIfNoBackground();
                    }
                } else {
                    // Without notch support the content is pushed down instead: a 72px status bar
                    // gives the content view a 72px top margin.
                    if (NotchUtils.needsTopOffset(this)) {
                        View view = findViewById(android.R.id.content);
                        if (view != null) {
                            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // Only LinearLayout and FrameLayout params get the margin; any other
                            // params type leaves the content view where it is.
                            if (layoutParams instanceof LinearLayout.LayoutParams) {
                                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                                linearLayoutParams.topMargin = statusBarHeight;
                                view.setLayoutParams(linearLayoutParams);
                            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                                frameLayoutParams.topMargin = statusBarHeight;
                                view.setLayoutParams(frameLayoutParams);
                            }
                        }
                    }
                }
            }
        }

        // Both hooks run after the window and content are set up, in this order.
        onLayoutReady();
        afterImmersionSetup();
    }

    /**
     * Adds to the margin rather than setting it. A view with a 10px top margin and a 60px status
     * bar ends at 70px, and a second call adds another 60px. Views whose params are not
     * MarginLayoutParams, or are null, are left unchanged.
     */
    public void setStatusBarHeight(View view) {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin += statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    protected boolean useImmersionBar() {
        return true;
    }

    protected boolean useNotchSupport() {
        return true;
    }

    /**
     * Hides the status bar. Unless the subclass asks for a dark status-bar font, the library picks
     * the font shade automatically. Nothing takes effect until init is called.
     */
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        if (!isStatusBarDarkFont()) {
            immersionBar.autoStatusBarDarkModeEnable(true);
        }
        immersionBar.init();
    }

    public boolean isStatusBarDarkFont() {
        return false;
    }

    protected void onLayoutReady() {
    }

    protected void afterImmersionSetup() {
    }

    // 内容布局的第一个子 View 没有背景时隐藏状态栏
    private void hideStatusBarIfNoBackground() {
        ViewGroup contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            View firstChild = contentView.getChildAt(0);
            if (firstChild != null) {
                if (firstChild.getBackground() == null) {
                    // Replaces the decor view's whole system UI visibility value with the
                    // fullscreen flag alone.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Layout resource inflated in onCreate; return 0 to skip inflation.
     */
    public abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the reflective step catches its own exceptions, so
        // destruction always completes.
        fixIdleHandlerLeak();
    }

    // 通过反射清空 ActivityThread.mNewActivities 的 nextIdle 引用
    private void fixIdleHandlerLeak() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field mNewActivitiesField = activityThreadClass.getDeclaredField("mNewActivities");
            mNewActivitiesField.setAccessible(true);
            Object mNewActivities = mNewActivitiesField.get(activityThread);
            // The field is looked up on the runtime class of the mNewActivities value. If that
            // value is null, or any reflective step fails, the exception is only printed.
            Class<?> activityClientRecordClass = mNewActivities.getClass();
            Field nextIdleField = activityClientRecordClass.getDeclaredField("nextIdle");
            nextIdleField.setAccessible(true);
            nextIdleField.set(mNewActivities, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (finishAnimationEnabled) {
            // Called after super.finish so the transition applies to this closing. The 0 means no
            // animation for the activity being revealed.
            overridePendingTransition(0, AnimResources.activity_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9000 is handled. Result 9001 just closes this activity, while 9002 is
        // passed on to the caller before closing. A chain of activities each started with 9000
        // therefore unwinds one after another.
        if (requestCode == 9000) {
            switch (resultCode) {
                case 9001:
                    finish();
                    break;
                case 9002:
                    setResult(9002);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
