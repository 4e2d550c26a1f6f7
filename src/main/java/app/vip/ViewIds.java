/*
 * Copies view ids from the app's R.id class into constants of the same name in app.vip, so that
 * code there can refer to the VIP screens' views through this one class.
 */
package app.vip;

import com.chatandroid.dhjaigptcts.R;

/** The ids of the VIP module's views. */
public final class ViewIds {
    public static final int cancel_accident = R.id.cancel_accident;
    public static final int circle_progress_bar = R.id.circle_progress_bar;
    public static final int emptyView = R.id.emptyView;
    public static final int fragment_container = R.id.fragment_container;
    public static final int lite_browser_view = R.id.lite_browser_view;
    public static final int load_fail_layout = R.id.load_fail_layout;
    public static final int loading_layout = R.id.loading_layout;
    public static final int title_bar_layout = R.id.title_bar_layout;
    public static final int titlebar_left = R.id.titlebar_left;
    public static final int titlebar_text = R.id.titlebar_text;
    public static final int toolbar = R.id.toolbar;
    public static final int tv_by_hand = R.id.tv_by_hand;
    public static final int tv_loading = R.id.tv_loading;
    public static final int tv_to_indicate = R.id.tv_to_indicate;
    /**
     * webView and web_view are two separate ids, each bound to its own R.id entry, so code must
     * use the one its layout declares.
     */
    public static final int webView = R.id.webView;
    public static final int web_view = R.id.web_view;

    private ViewIds() {
    }
}
