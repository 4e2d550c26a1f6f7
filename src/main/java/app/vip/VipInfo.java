package app.vip;

/**
 * The load-fail overlay the VIP page shows when its web page cannot load: its layout and the ids
 * of its retry and close views.
 */
public interface VipInfo {

    /**
     * The retry view's id.
     */
    int getRetryViewId();

    /**
     * The overlay's layout resource id.
     */
    int getLayoutId();

    /**
     * The close view's id.
     */
    int getCloseViewId();
}
