/*
 * Adds a refund request to the order list presenter and keeps its paging, but uses a requester
 * that also carries the refund URL. requestRefund runs the refund call on the IO dispatcher inside
 * runOnUI. It reports the outcome through one callback that takes a success flag and an optional
 * message.
 */
package app.vip.presenter

import app.order.OrderRequester
import org.zalteno.core.SdkFacade
import app.vip.VipResources
import app.vip.contract.RefundContract
import app.vip.config.AppEnvironment.EquityConfig
import com.ai.vip.bean.VipOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 退款 Presenter。
 *
 * 继承 [OrderListPresenter]（复用分页刷新逻辑）。
 */
class RefundPresenter : OrderListPresenter(), RefundContract {

    /**
     * Runs after the base constructor has set repository, so this requester replaces it before any
     * load or refund call.
     */
    init {
        // 替换基类的 repository，带上 appId
        repository = OrderRequester(EquityConfig.refundUrl(), EquityConfig.ordersUrl())
    }

    override fun requestRefund(
        order: VipOrder,
        signature: String,
        timestamp: String,
        nonce: String,
        refundType: Int,
        remark: String,
        callback: (Boolean, String?) -> Unit
    ) {
        runOnUI {
            try {
                val activity = withContext(Dispatchers.IO) {
                    repository.refundOrder(order, signature, timestamp, nonce, refundType, remark)
                }
                // A null response counts as a network failure, so the callback gets false and a
                // localized network message.
                if (activity == null) {
                    callback(false, SdkFacade.getContext().getString(VipResources.cm_vip_net_not_ok))
                    return@runOnUI
                }
                val ok = activity.refundResult
                // A completed request whose refundResult is false reports failure with a null
                // message, so callers can tell a rejected refund from a network error.
                if (ok) callback(true, null)
                else callback(false, null)
            } catch (e: Exception) {
                // An exception is reported with the same network message as a null response.
                callback(false, SdkFacade.getContext().getString(VipResources.cm_vip_net_not_ok))
            }
        }
    }
}
