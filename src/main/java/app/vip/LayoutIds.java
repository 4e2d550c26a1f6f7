/*
 * Exposes the VIP module's layout resource ids as constants in app.vip; each field holds the
 * R.layout id of the same name.
 */
package app.vip;

import com.chatandroid.dhjaigptcts.R;

/** The VIP module's layouts. */
public final class LayoutIds {
    public static final int cm_base_activity_web = R.layout.cm_base_activity_web;
    public static final int cm_vip_bug_activity_layout = R.layout.cm_vip_bug_activity_layout;
    public static final int cm_vip_bug_fragment_layout = R.layout.cm_vip_bug_fragment_layout;
    public static final int cm_vip_loading_white_progressbar = R.layout.cm_vip_loading_white_progressbar;
    public static final int cm_vip_refund_h5_activity = R.layout.cm_vip_refund_h5_activity;

    private LayoutIds() {
    }
}
