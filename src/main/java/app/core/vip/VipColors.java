/*
 * Exposes the cm_vip_color_black color id from the app's R class as a constant.
 */
package app.core.vip;

import com.chatandroid.dhjaigptcts.R;

public final class VipColors {
    public static final int cm_vip_color_black = R.color.cm_vip_color_black;

    private VipColors() {
    }
}
