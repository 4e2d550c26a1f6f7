/*
 * Declares the calls of the purchase page's presenter. Goods arrive as a JSON string, a purchase
 * reports through callbacks, and the onPayStart, onPayStatus and refresh callbacks may be passed
 * as null.
 */
package app.vip.contract

import android.content.Context
import app.vip.presenter.LifecycleHelper

/** The purchase page's presenter: goods, purchase and the rights check after paying. */
interface PayContract : LifecycleHelper {
    fun loadGoodJsonString(onSuccess: (String) -> Unit, onError: (String?) -> Unit)

    fun buy(
        context: Context,
        payMethod: Int,
        goodsId: String,
        onPayStart: (() -> Unit)?,
        onPayStatus: ((Boolean) -> Unit)?,
        onSuccess: () -> Unit,
        onFail: (String) -> Unit,
        refresh: (() -> Unit)?
    )

    fun getPageUrl(): String

    fun checkVipEquityAfterPaySuccess(onSuccess: () -> Unit)
}
