/*
 * Copies string resource ids from the app's R.string class into constants of the same name in
 * app.vip. They cover the app name and the VIP messages for network, payment and order states; the
 * texts themselves stay in the string resources.
 */
package app.vip;

import com.chatandroid.dhjaigptcts.R;

/** The VIP module's strings. */
public final class VipResources {
    /**
     * app_name is the app-wide name string, not one of the cm_vip_ strings.
     */
    public static final int app_name = R.string.app_name;
    public static final int cm_vip_no_network = R.string.cm_vip_no_network;
    public static final int cm_vip_net_not_ok = R.string.cm_vip_net_not_ok;
    public static final int cm_vip_good_has_change = R.string.cm_vip_good_has_change;
    public static final int cm_vip_wx_app_not_install = R.string.cm_vip_wx_app_not_install;
    public static final int cm_vip_pay_cancel = R.string.cm_vip_pay_cancel;
    public static final int cm_vip_get_Equity_success = R.string.cm_vip_get_Equity_success;
    public static final int cm_vip_order_no_more = R.string.cm_vip_order_no_more;
    public static final int cm_vip_order_copy_success = R.string.cm_vip_order_copy_success;
    public static final int cm_vip_loading = R.string.cm_vip_loading;

    private VipResources() {
    }
}
