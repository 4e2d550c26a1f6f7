/*
 * Implements OrderGateway with three synchronous calls through VipApi.requestSync: fetching the
 * goods list, fetching the user's rights and creating a pay order. Each call pairs one of the
 * instance's URLs with a body filler from this package and a converter that yields a JSONArray, a
 * RightsAndInterests or a String. Signed calls put their parameters in a key-sorted map, sign it
 * with NetworkHelper.signParams, and hand the signature to the filler. The app id and user state
 * come from SdkCore's config at call time.
 */
package app.order;

import android.os.Build;

import app.vip.SdkCore;
import app.network.util.DataException;
import app.network.util.VipApi;
import app.net.util.NetworkHelper;

import com.ai.vip.bean.RightsAndInterests;

import java.util.Map;
import java.util.SortedMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.zalteno.core.SdkFacade;
import org.client.util.ClientInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignedRequest implements OrderGateway {

    private String goodsUrl;

    private String payUrl;

    private String cyclePayUrl;

    private String rightsUrl;

    /**
     * Each null URL is stored as an empty string, so the fields are never null and concatenation
     * such as rightsUrl + userId never produces "null".
     */
    public SignedRequest(String goodsUrl, String payUrl, String cyclePayUrl, String rightsUrl) {
        this.goodsUrl = goodsUrl == null ? "" : goodsUrl;
        this.payUrl = payUrl == null ? "" : payUrl;
        this.cyclePayUrl = cyclePayUrl == null ? "" : cyclePayUrl;
        this.rightsUrl = rightsUrl == null ? "" : rightsUrl;
    }

    @Override
    public JSONArray getPayOrders() throws DataException {
        // Unsigned call: the body carries only the app id, and the response becomes a JSONArray.
        return VipApi.requestSync(goodsUrl, AppIdFiller.INSTANCE, ArrayConverter.INSTANCE);
    }

    @Override
    public RightsAndInterests getUserInfo() throws DataException {
        // A logged-out user gets null without any request being made.
        boolean loggedIn = SdkCore.INSTANCE.getConfig().isLoggedIn();
        if (!loggedIn) {
            return null;
        }
        String appId = SdkCore.INSTANCE.getConfig().getAppId();
        long timestamp = System.currentTimeMillis();
        String userId = SdkCore.INSTANCE.getConfig().getUserId();
        if (userId == null) {
            userId = "";
        }
        // Only appId and timestamp are signed, as strings in key order. The same timestamp goes
        // into the body through SignatureFiller, so the body and the signature match.
        SortedMap<String, String> sortedMap = MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("appId", appId), TuplesKt.to("timestamp", String.valueOf(timestamp))));
        String signature = NetworkHelper.INSTANCE.signParams(sortedMap);
        // The user id is appended to rightsUrl as the path, and an absent id leaves rightsUrl
        // unchanged.
        return VipApi.requestSync(rightsUrl + (userId), new SignatureFiller(timestamp, signature, appId), BeanConverter.INSTANCE);
    }

    /**
     * Returns null when the user id is null or empty. Otherwise it signs the order parameters,
     * posts them with a device description, and returns the string that StringConverter extracts.
     */
    @Override
    public String buildSignature(String goodsId, String cycleGoodsId, String channelId, boolean isAltApi) throws DataException {
        try {
            String appId = SdkCore.INSTANCE.getConfig().getAppId();
            String userId = SdkCore.INSTANCE.getConfig().getUserId();
            if (userId == null || userId.length() == 0) {
                userId = null;
            }
            if (userId == null) {
                return null;
            }
            // A null cycleGoodsId is signed as "". This map also goes to OrderParamsFiller, which
            // writes its entries last, so the body carries exactly the strings that were signed.
            Map<String, String> params = MapsKt.mutableMapOf(TuplesKt.to("appId", appId),
                    TuplesKt.to("userId", userId),
                    TuplesKt.to("channelId", channelId),
                    TuplesKt.to("goodsId", goodsId),
                    TuplesKt.to("timestamp", String.valueOf(System.currentTimeMillis())),
                    TuplesKt.to("cycleGoodsId", cycleGoodsId == null ? "" : cycleGoodsId));
            // baseParam describes the client and is not signed. Client id and channel fall back to
            // "" when ClientInfo returns null.
            JSONObject baseParam = new JSONObject();
            String clientId = ClientInfo.getClientId(SdkFacade.getContext());
            if (clientId == null) {
                clientId = "";
            }
            baseParam.put("clientId", clientId);
            String sdkChannel = ClientInfo.getChannel(SdkFacade.getContext());
            if (sdkChannel == null) {
                sdkChannel = "";
            }
            baseParam.put("channelId", sdkChannel);
            baseParam.put("versionCode", SdkFacade.getVersionCode());
            baseParam.put("versionName", SdkFacade.getVersionName());
            baseParam.put("model", Build.MODEL);
            baseParam.put("packageName", SdkFacade.getContext().getPackageName());
            // signed in key order, as every other signed call is
            String signature = NetworkHelper.INSTANCE.signParams(MapsKt.toSortedMap(params));
            // isAltApi picks cyclePayUrl instead of payUrl; the body and signature are built the
            // same way for both.
            String url = isAltApi ? cyclePayUrl : payUrl;
            return VipApi.requestSync(url, new OrderParamsFiller(appId, signature, userId, channelId, goodsId, baseParam, params), StringConverter.INSTANCE);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
