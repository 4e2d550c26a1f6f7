/*
 * Loads the VIP order list in pages of 10, with refresh and load-more both handled by one private
 * loader. Inside runOnUI the loader runs the query on the IO dispatcher and passes either the page
 * data or a localized no-network message to the caller's callbacks. pageIndex is the only state
 * kept between calls: refresh resets it to 1, load-more advances it, and a failed load-more steps
 * it back.
 */
package app.vip.presenter

import app.callback.BasePresenter
import app.order.OrderRequester
import org.zalteno.core.SdkFacade
import app.vip.VipResources
import app.vip.contract.OrderListContract
import app.vip.config.AppEnvironment.EquityConfig
import com.ai.vip.bean.PageData
import com.ai.vip.bean.VipOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 订单列表 Presenter。
 */
open class OrderListPresenter : BasePresenter(), OrderListContract {

    // appId 使用 OrderRequester 的默认值
    protected var repository: OrderRequester = OrderRequester(null, EquityConfig.ordersUrl())

    /**
     * The 1-based page last requested; for example, a refresh leaves it at 1, a load-more makes it
     * 2, and if that load-more fails it drops back to 1.
     */
    private var pageIndex: Int = 1

    override fun refreshOrders(
        onSuccess: (PageData<VipOrder>) -> Unit,
        onError: (String) -> Unit
    ) {
        loadOrders(isRefresh = true, onSuccess = onSuccess, onError = onError)
    }

    override fun loadMoreOrders(
        onSuccess: (PageData<VipOrder>) -> Unit,
        onError: (String) -> Unit
    ) {
        loadOrders(isRefresh = false, onSuccess = onSuccess, onError = onError)
    }

    private fun loadOrders(
        isRefresh: Boolean,
        onSuccess: (PageData<VipOrder>) -> Unit,
        onError: (String) -> Unit
    ) {
        runOnUI {
            try {
                // The page index is changed before the request and rolled back when a load-more
                // fails, so the next load-more asks for that page again.
                if (isRefresh) pageIndex = 1 else pageIndex++
                val data = withContext(Dispatchers.IO) {
                    // A null result here is handled as a failure below, the same way as an
                    // exception.
                    repository.queryOrders(pageIndex, 10)
                }
                if (data == null) {
                    // A failed refresh needs no rollback because pageIndex is already 1.
                    if (!isRefresh) pageIndex--
                    onError(SdkFacade.getContext().getString(VipResources.cm_vip_no_network))
                    return@runOnUI
                }
                onSuccess(data)
            } catch (e: Exception) {
                // An exception from the query gets the same rollback and message as a null result,
                // so callers see a single error path.
                if (!isRefresh) pageIndex--
                onError(SdkFacade.getContext().getString(VipResources.cm_vip_no_network))
            }
        }
    }
}
