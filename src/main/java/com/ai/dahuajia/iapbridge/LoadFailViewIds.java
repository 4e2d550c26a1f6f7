/*
 * Gives the VIP SDK the resource ids for its load-failure screen: the layout, a retry button, and
 * a close action that maps to the exit button.
 */
package com.ai.dahuajia.iapbridge;

import com.chatandroid.dhjaigptcts.R;

import app.vip.VipInfo;

public final class LoadFailViewIds implements VipInfo {
    LoadFailViewIds(){}

    @Override
    public int getRetryViewId() {
        return R.id.retry_btn;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_vip_h5_loading_fail;
    }

    @Override
    public int getCloseViewId() {
        return R.id.exit_btn;
    }
}
