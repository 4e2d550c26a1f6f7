/*
 * Hosts a VipWebFragment in fragment_container. It passes the fragment a source taken from the
 * "form_source" extra, and the fragment's close callback finishes the activity. Back presses go to
 * the fragment instead of the default handling.
 */
package com.ai.vip.activity;

import app.common.ui.window.WindowHelper;
import app.pay.ui.BugActivityBinding;
import app.vip.ViewIds;
import app.vip.ui.VipWebFragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class VipBuyActivity extends BaseBindingActivity<BugActivityBinding> {
    private VipWebFragment buyFragment;

    @Override
    protected void onViewCreated(BugActivityBinding binding, Bundle savedInstanceState) {
        WindowHelper.setupWindow(this);
        WindowHelper.setupStatusBar(this);

        // The source falls back to "wode_page" when the extras or the form_source string are
        // missing.
        String fromSource = "wode_page";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String src = extras.getString("form_source");
            if (src != null) {
                fromSource = src;
            }
        }

        // The fragment is built once per activity instance. After recreation, the new instance
        // builds a new fragment, and replace puts it over whatever the container already holds.
        if (buyFragment == null) {
            buyFragment = new VipWebFragment();
            buyFragment.setFromSource(fromSource);
            buyFragment.setOnCloseListener(new Function0<Unit>() {

                @Override
                public Unit invoke() {
                    finishActivity();
                    return Unit.INSTANCE;
                }

                public final void finishActivity() {
                    VipBuyActivity.this.finish();
                }
            });
        }

        VipWebFragment fragment = buyFragment;
        if (fragment != null) {
            // commitAllowingStateLoss lets the commit go through even after state has been saved;
            // the fragment tag is the activity's simple class name.
            getSupportFragmentManager().beginTransaction()
                    .replace(
                            ViewIds.fragment_container,
                            fragment,
                            Reflection.getOrCreateKotlinClass(VipBuyActivity.class).getSimpleName()
                    )
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment without calling super, so the activity closes only
        // through the fragment's close listener.
        VipWebFragment fragment = buyFragment;
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    @Override
    protected BugActivityBinding inflateBinding(LayoutInflater inflater) {
        return BugActivityBinding.inflate(inflater);
    }
}
