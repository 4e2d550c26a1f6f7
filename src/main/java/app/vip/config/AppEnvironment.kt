package app.vip.config

import app.vip.SdkCore
import org.keepalive.guard.ProcessBridge

/**
 * The subscription server's endpoints: its base is pay_url in base_host.prop, by default the
 * address the app config gives, plus plain paths.
 */
object AppEnvironment {

    object EquityConfig {
        /**
         * The base is read again on every access, so a changed prop applies to the next URL.
         * Trailing slashes are trimmed, so a base "h/" still gives "h/vip/goods".
         */
        private val base: String
            get() = ProcessBridge.readString("base_host.prop", "pay_url", SdkCore.INSTANCE.getConfig().getPayUrl()).trimEnd('/')

        /** The equity whose goods the app sells. */
        @JvmStatic
        val equityName: String = "vip"

        /** Goods list. */
        val goodsUrl: String get() = "$base/vip/goods"

        /** Pay order. */
        val payUrl: String get() = "$base/vip/order/pay"

        /** Cycle (subscription) pay order. */
        val cyclePayUrl: String get() = "$base/vip/order/cycle"

        /** A user's rights; the user id is appended. */
        val rightsUrl: String get() = "$base/vip/rights/"

        /** The purchase page. */
        val pageUrl: String get() = "$base/vip/page.html"

        /** Order list. */
        fun ordersUrl(): String = "$base/vip/orders"

        /** Refund; the user id is appended. */
        fun refundUrl(): String = "$base/vip/refund/"

        /** The order-list and refund page. */
        fun refundPageUrl(): String = "$base/vip/refund.html"
    }
}
