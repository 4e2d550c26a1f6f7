/*
 * Runs the VIP flows against local mock subscription and account servers, with a guest logged in.
 * The tests fetch and parse the goods list, build a prepay signature, and list orders. They
 * refresh VIP state before and after the server marks an order paid, checking the listener, the
 * reported event and the saved state, then refund the order. A final test checks that each failure
 * kind reaches the caller as its own DataException code.
 */
package app.vip;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.net.util.PrefsHelper;
import app.network.util.BooleanLiveData;
import app.network.util.DataException;
import app.order.OrderRequester;
import app.order.SignedRequest;
import app.vip.config.AppEnvironment.EquityConfig;
import app.vip.parse.VipJsonParser;

import com.ai.dahuajia.iapbridge.IapH5Bridge;
import com.ai.vip.bean.PageData;
import com.ai.vip.bean.Refund;
import com.ai.vip.bean.VipGoodsGroup;
import com.ai.vip.bean.VipOrder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.brirotix.sdk.core.model.LoginUser;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.zalteno.core.internal.SdkRegistry;

import server.AccountServer;
import server.RawDeflate;
import server.SubscriptionServer;
import testing.AccountHost;
import testing.SubscriptionHost;

@RunWith(RobolectricTestRunner.class)
public class VipApiTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private SubscriptionServer server;
    private AccountServer account;
    private LoginUser user;
    private SignedRequest vip;

    @Before
    public void start() throws Exception {
        server = SubscriptionHost.start();
        account = AccountHost.start();
        user = AccountHost.loginAsGuest();
        // The four EquityConfig URLs are passed in goods, pay, cycle-pay and rights order.
        vip = new SignedRequest(EquityConfig.INSTANCE.getGoodsUrl(), EquityConfig.INSTANCE.getPayUrl(),
                EquityConfig.INSTANCE.getCyclePayUrl(), EquityConfig.INSTANCE.getRightsUrl());
    }

    @After
    public void stop() throws Exception {
        // Both mock servers are shut after every test; each test's start begins new ones.
        server.web.shutdown();
        account.web.shutdown();
    }

    /**
     * Runs the call and returns its DataException error code. A call that succeeds fails the test,
     * and any other exception becomes an AssertionError. The final return only satisfies the
     * compiler, because fail throws.
     */
    private static int errorCode(ThrowingCall call) {
        try {
            call.run();
            fail("no error");
        } catch (DataException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return 0;
    }

    private interface ThrowingCall {
        void run() throws Exception;
    }

    /** Waits until the state is both held and saved, as updateVip saves it after setting it. */
    private void waitForState(int state) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Polls up to 100 times at 30 ms, about 3 s in all. It stops once the in-memory state, the
        // saved int and the saved end time all match. On timeout it returns quietly, so the
        // caller's own asserts report the failure.
        for (int i = 0; i < 100 && (VipManager.INSTANCE.getState().getState() != state
                || PrefsHelper.getInt(PrefsHelper.valueSaveKeyName, app, PrefsHelper.stringSaveKeyName, 0) != state
                || PrefsHelper.getLong(PrefsHelper.valueSaveKeyName, app, PrefsHelper.editKeyName, 0L) != VipManager.INSTANCE.getState().getEndTime()); i++) {
            Thread.sleep(30);
        }
    }

    @Test
    public void goodsPayOrderAndOrderListComeFromTheServer() throws Exception {
        JSONArray goods = vip.getPayOrders();
        List<VipGoodsGroup> groups = VipJsonParser.INSTANCE.parseGoodsGroups(goods);
        assertEquals(1, groups.size());
        assertEquals("g_month", groups.get(0).getGoods().get(0).getGoodsId());
        assertEquals("推荐", groups.get(0).getGoods().get(0).getExtra().getTag());
        // The second goods entry has no extra block, and the parser leaves it null rather than
        // building an empty one.
        assertNull("goods without extra", groups.get(0).getGoods().get(1).getExtra());

        String prepay = vip.buildSignature("g_month", null, "ch1", false);
        // o1000 is the first order id the mock server issues; the same id appears in the order
        // list checked below.
        assertTrue(prepay, prepay.startsWith("out_trade_no=o1000&"));
        // The server stored the new order under the logged-in guest's supaNo.
        assertEquals(user.supaNo, server.orders().get(0).getString("userId"));
        PageData<VipOrder> orders = VipFacade.INSTANCE.getOrders(1, 10);
        assertEquals(1, orders.getDataList().size());
        assertEquals("o1000", orders.getDataList().get(0).getOrderId());
    }

    @Test
    public void rightsFollowPaymentAndStateIsKeptAcrossConfigs() throws Exception {
        vip.buildSignature("g_year", null, "ch1", false);
        List<String> events = new CopyOnWriteArrayList<>();
        // Each reported event is recorded as its name_s and type_s values joined by "=", so the
        // VIP event shows up as VIPUser=true.
        SdkRegistry.setEventReporter((type, event, bundle) -> events.add(bundle.getString("name_s") + "=" + bundle.getString("type_s")));
        List<Integer> told = new CopyOnWriteArrayList<>();
        VipFacade.INSTANCE.addListener(state -> told.add(state.getState()));
        VipFacade.INSTANCE.refresh();
        // Before payment the state does not change, so a fixed wait is used here instead of
        // waitForState.
        Thread.sleep(300);
        assertTrue(!VipFacade.INSTANCE.getVipState().isVip());

        // Only after the server marks the ordered goods paid does a refresh turn the state into 1.
        server.markPaid(server.orders().get(0).getString("orderId"));
        VipFacade.INSTANCE.refresh();
        waitForState(1);
        assertTrue(VipFacade.INSTANCE.getVipState().isVip());
        assertTrue(told.contains(1));
        assertTrue(events.toString(), events.contains("VIPUser=true"));

        // a new config restores the saved state
        VipManager.INSTANCE.getState().setState(0);
        // Register reads the saved state back, so the in-memory 0 set just above becomes 1 again.
        IapH5Bridge.instance.register();
        assertEquals(1, VipManager.INSTANCE.getState().getState());

        // a refund marks the order
        VipOrder order = VipFacade.INSTANCE.getOrders(1, 10).getDataList().get(0);
        Refund refund = new OrderRequester(EquityConfig.INSTANCE.refundUrl(), EquityConfig.INSTANCE.ordersUrl())
                .refundOrder(order, "Li", "138", "app", 1, "too expensive");
        assertTrue(refund.getRefundResult());
        // The server now stores the order with its REFUNDED status.
        assertEquals(SubscriptionServer.REFUNDED, server.orders().get(0).getInt("orderStatus"));
        // Puts the VIP state back to 0 with end time 0 before the test ends.
        VipManager.INSTANCE.updateVip(0, 0L);
    }

    @Test
    public void eachFailureReachesTheCallerAsItsCode() throws Exception {
        server.answerNextWith(new MockResponse().setResponseCode(500));
        // An HTTP 500 reaches the caller as -993.
        assertEquals(-993, errorCode(() -> vip.getPayOrders()));

        // The body is compressed with RawDeflate but holds no valid answer, and that reaches the
        // caller as -995.
        server.answerNextWith(new MockResponse().setBody(new Buffer().write(RawDeflate.deflate("garbage".getBytes()))));
        assertEquals(-995, errorCode(() -> vip.getPayOrders()));

        server.answerNextWith(SubscriptionServer.envelope(44007, "session invalid", null));
        // A server error code inside a well-formed envelope, here 44007, reaches the caller
        // unchanged. After the main looper runs, BooleanLiveData holds true.
        assertEquals(44007, errorCode(() -> vip.getUserInfo()));
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, BooleanLiveData.INSTANCE.getValue());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same goods call fails with -992 instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-992, errorCode(() -> vip.getPayOrders()));
    }
}
