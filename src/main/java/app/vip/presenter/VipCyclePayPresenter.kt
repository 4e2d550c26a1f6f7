/*
 * Loads the VIP goods list, starts a purchase through WeChat or Alipay, and then polls the server
 * until the user's VIP rights appear. The goods JSON is fetched once through payService and cached
 * in goodsStore, and buy and the comment and barrage getters read from that cache. buy picks a
 * relation id and a pay method, gets a signed order on the IO dispatcher, and then hands it to
 * WeChat when payMethod is 43 or to Alipay otherwise. checkVipEquityAfterPaySuccess calls
 * checkRight with rising waits and reports on the main thread the first time rights are present.
 */
package app.vip.presenter

import android.app.Activity
import android.content.Context
import app.barrage.BarrageRepository
import app.barrage.BarrageApi
import app.callback.BasePresenter
import app.net.util.NetworkHelper
import app.network.util.DataException
import app.order.OrderGateway
import app.order.SignedRequest
import app.pay.alipay.AlipayHelper
import app.pay.wechat.PayCallback
import app.pay.wechat.PayListener
import app.pay.wechat.WxPayLauncher
import app.vip.SdkCore
import app.vip.VipManager
import app.vip.VipResources
import app.vip.config.AppEnvironment
import app.vip.config.SdkFlags
import app.vip.contract.PayContract
import app.vip.parse.VipJsonParser
import com.ai.vip.bean.BarrageAndComment
import com.ai.vip.bean.WechatPayRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.zalteno.core.SdkFacade

class VipCyclePayPresenter : BasePresenter(), PayContract {

    /**
     * Blocks a second load while a fetch runs. It is set only when the network fetch starts, not
     * when the cached array is used.
     */
    private var loading = false
    private var goodsStore: BarrageApi = BarrageRepository.instance
    /**
     * Built from four EquityConfig URLs, and used here for getPayOrders, buildSignature and
     * getUserInfo.
     */
    private var payService: OrderGateway = SignedRequest(AppEnvironment.EquityConfig.goodsUrl, AppEnvironment.EquityConfig.payUrl, AppEnvironment.EquityConfig.cyclePayUrl, AppEnvironment.EquityConfig.rightsUrl)
    // Waits before each VIP rights check after a payment
    private val retryDelays = longArrayOf(0L, 10 * 1000L, 30 * 1000L, 60 * 1000L)

    override fun loadGoodJsonString(onSuccess: (String) -> Unit, onError: (String?) -> Unit) {
        // A call made during a load fails at once with a null message, so callers must accept a
        // null error.
        if (loading) {
            onError(null)
            return
        }
        val context = getView()?.viewContext
        // With no view context, neither callback is called.
        if (context == null) {
            return
        }
        runOnUI {
            if (!NetworkHelper.isNetworkAvailable(context)) {
                onError(context.getString(VipResources.cm_vip_no_network))
                return@runOnUI
            }
            var jsonArray: JSONArray? = null
            try {
                // A cached array skips the network. A fetch exception is only printed and leaves
                // jsonArray null, which the null check below turns into an error.
                jsonArray = goodsStore.jsonArray ?: withContext(Dispatchers.IO) {
                    loading = true
                    payService.getPayOrders()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loading = false

            if (jsonArray == null) {
                onError("获取商品列表格式错误")
                return@runOnUI
            }
            // The cache is filled before parsing, so later calls reuse this array. Only the first
            // group's goods become goodsList, and an empty parse keeps the old list.
            goodsStore.jsonArray = jsonArray
            onSuccess(jsonArray.toString())
            val orderBundles = VipJsonParser.INSTANCE.parseGoodsGroups(jsonArray)
            if (orderBundles.isNotEmpty() && orderBundles[0].goods.isNotEmpty()) {
                goodsStore.goodsList = orderBundles[0].goods
            }
        }
    }

    override fun buy(
        context: Context,
        payMethod: Int,
        goodsId: String,
        onPayStart: (() -> Unit)?,
        onPayStatus: ((Boolean) -> Unit)?,
        onSuccess: () -> Unit,
        onFail: (String) -> Unit,
        refresh: (() -> Unit)?
    ) {
        // The login page is opened and no callback fires, so the caller gets no result for this
        // attempt.
        if (SdkFlags.isLoginRequired() && !SdkCore.INSTANCE.getConfig().isLoggedIn()) {
            SdkCore.INSTANCE.getConfig().openLoginPage(context, "vip_page")
            return
        }
        val relationId = goodsStore.getBindGoodsId(goodsId)
        val canBuy = goodsStore.isPurchasable(goodsId)
        // A goods counts as a cycle relation only if it is purchasable and has a bound id. Only
        // these goods are checked against the purchase limit and have their count decremented.
        val isCycleRelation = canBuy && !relationId.isNullOrEmpty()
        if (isCycleRelation && goodsStore.canShow(goodsId)) {
            onFail("您已达到购买该商品的次数上限！")
            return
        }
        runOnUI {
            if (!NetworkHelper.isNetworkAvailable(SdkFacade.getContext())) {
                onFail(SdkFacade.getContext().getString(VipResources.cm_vip_no_network))
                return@runOnUI
            }
            // For goodsId "A" with bound id "B": purchasable gives "B", purchasable without a
            // bound id gives "A", and not purchasable gives null.
            val actualRelationId = if (isCycleRelation) {
                relationId
            } else if (canBuy) {
                goodsId
            } else {
                null
            }
            // Only a purchasable goods with payMethod 52 is sent as 53. Every other value, such as
            // 43 or a non-purchasable 52, passes through unchanged.
            val actualPayMethod = if (!canBuy || payMethod != 52) payMethod else 53

            // Fires before signing, so the caller sees the start even when signing fails.
            onPayStart?.invoke()
            val payOrderJson: String? = try {
                withContext(Dispatchers.IO) {
                    payService.buildSignature(
                        goodsId,
                        actualRelationId,
                        actualPayMethod.toString(),
                        canBuy
                    )
                }
            } catch (e: DataException) {
                // Error 10031 reports a changed goods and triggers a refresh. Any other
                // DataException falls through to the generic network failure below.
                if (e.errorCode == 10031) {
                    onFail(SdkFacade.getContext().getString(VipResources.cm_vip_good_has_change))
                    onPayStatus?.invoke(false)
                    refresh?.invoke()
                    return@runOnUI
                }
                null
            } catch (e: Exception) {
                null
            }
            // A null or empty order means failure, either from an exception or from the server.
            if (payOrderJson == null || payOrderJson.isEmpty()) {
                onFail(SdkFacade.getContext().getString(VipResources.cm_vip_net_not_ok))
                onPayStatus?.invoke(false)
                return@runOnUI
            }
            onPayStatus?.invoke(true)
            // This branch dispatches on the caller's payMethod, not actualPayMethod. Both launcher
            // callbacks report through onFail, and onSuccess is not called on this path.
            if (payMethod == 43) {
                val res = WechatPayRes(
                    SdkCore.INSTANCE.getConfig().getWechatAppId(),
                    SdkCore.INSTANCE.getConfig().getWechatPartnerId(),
                    SdkCore.INSTANCE.getConfig().getWechatSecret(),
                    payOrderJson
                )
                WxPayLauncher.INSTANCE.startPay(context, res, object : PayCallback {
                    override fun onSuccess() {
                        onFail(context.getString(VipResources.cm_vip_wx_app_not_install))
                    }

                    override fun onFailure() {
                        onFail(context.getString(VipResources.cm_vip_net_not_ok))
                    }
                }, object : PayListener {})
                return@runOnUI
            }
            // Alipay needs an Activity, so a plain Context fails here after onPayStatus(true) has
            // already fired.
            val activity = context as? Activity
            if (activity == null) {
                onFail(context.getString(VipResources.cm_vip_net_not_ok))
                return@runOnUI
            }
            // The three lambdas handle success, failure and cancel, in that order. On success the
            // count is decremented before onSuccess, and only for cycle-relation goods.
            AlipayHelper.INSTANCE.pay(activity, payOrderJson, {
                if (isCycleRelation) {
                    goodsStore.decrementCount(goodsId)
                }
                onSuccess()
            }, {
                onFail(context.getString(VipResources.cm_vip_net_not_ok))
            }, {
                onFail(context.getString(VipResources.cm_vip_pay_cancel))
            })
        }
    }

    /**
     * Returns true only when rights data comes back with has equal to 1. A failing updateVip is
     * swallowed and still returns true. No network or a fetch exception returns false.
     */
    private suspend fun checkRight(): Boolean {
        if (!NetworkHelper.isNetworkAvailable(SdkFacade.getContext())) {
            return false
        }
        try {
            val rightsAndInterests = withContext(Dispatchers.IO) {
                payService.getUserInfo()
            }
            if (rightsAndInterests == null || rightsAndInterests.has != 1) {
                return false
            }
            try {
                VipManager.INSTANCE.updateVip(rightsAndInterests.has, rightsAndInterests.endTime)
            } catch (ignored: Exception) {
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Reads straight from goodsStore, so what it returns depends on what the store holds at the
     * time.
     */
    fun getComments(): MutableList<BarrageAndComment> {
        return goodsStore.getComments()
    }

    override fun getPageUrl(): String {
        return AppEnvironment.EquityConfig.pageUrl
    }

    fun getBarrages(): MutableList<BarrageAndComment> {
        return goodsStore.getBarrages()
    }

    /**
     * The waits add up: checks run at about 0, 10, 40 and 100 seconds. If all four fail, onSuccess
     * is never called and no failure is reported.
     */
    override fun checkVipEquityAfterPaySuccess(onSuccess: () -> Unit) {
        runOnIO {
            var index = 0
            while (index < retryDelays.size) {
                delay(retryDelays[index])
                if (checkRight()) {
                    // The result of checkRight is computed on IO, so this switches to the main
                    // thread before calling the callback.
                    withContext(Dispatchers.Main) {
                        onSuccess()
                    }
                    return@runOnIO
                }
                index++
            }
        }
    }
}
