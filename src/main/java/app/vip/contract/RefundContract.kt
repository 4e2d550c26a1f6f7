/*
 * Declares one refund call: an order plus its signature, timestamp, nonce, type and remark. The
 * callback gets a flag and a nullable message.
 */
package app.vip.contract

import com.ai.vip.bean.VipOrder

/** A refund request for one order. */
interface RefundContract {
    fun requestRefund(
        order: VipOrder,
        signature: String,
        timestamp: String,
        nonce: String,
        refundType: Int,
        remark: String,
        callback: (Boolean, String?) -> Unit
    )
}
