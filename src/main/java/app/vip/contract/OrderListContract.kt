package app.vip.contract

import com.ai.vip.bean.PageData
import com.ai.vip.bean.VipOrder

/** The user's VIP orders, a page at a time. */
interface OrderListContract {
    /**
     * Success gets one page of orders; a failure reaches onError as a message.
     */
    fun refreshOrders(onSuccess: (PageData<VipOrder>) -> Unit, onError: (String) -> Unit)

    fun loadMoreOrders(onSuccess: (PageData<VipOrder>) -> Unit, onError: (String) -> Unit)
}
