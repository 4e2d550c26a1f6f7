/*
 * Turns parsed server JSON into VIP bean objects: goods groups, orders, refunds, membership
 * status, prepay ids and barrage entries. The public methods accept the untyped "data" value
 * handed over by the request layer and return null or an empty list when it has the wrong shape.
 * Order pages, membership status and prepay ids are returned only after ParamSigner confirms the
 * signature over a key-sorted map of their signed fields, using the configured sign key. Private
 * helpers build nested goods, extras and orders, with optString and optInt supplying empty strings
 * and zeros for missing keys.
 */
package app.vip.parse;

import app.vip.SdkCore;
import app.vip.config.AppEnvironment.EquityConfig;
import app.net.util.ParamSigner;

import com.ai.vip.bean.BarrageAndComment;
import com.ai.vip.bean.GoodsExtra;
import com.ai.vip.bean.PageData;
import com.ai.vip.bean.Refund;
import com.ai.vip.bean.RightsAndInterests;
import com.ai.vip.bean.VipGoods;
import com.ai.vip.bean.VipGoodsGroup;
import com.ai.vip.bean.VipOrder;

import java.util.ArrayList;
import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VipJsonParser {
    public static final VipJsonParser INSTANCE = new VipJsonParser();

    private VipJsonParser() {
    }

    /**
     * A missing "extra" object gives null; "isHidden" and "payMode" default to "0", while other
     * missing keys become empty strings.
     */
    private final GoodsExtra parseGoodsExtra(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new GoodsExtra(json.optString("position"), json.optString("tag"), json.optString("bottom"), json.optString("unitPrice"), json.optString("newUnitPrice"), json.optString("underline"), json.optString("leftPrice"), json.optString("rightPrice"), json.optString("unitSuffix"), json.optString("isHidden", "0"), json.optString("payMode", "0"), json.optString("bindGoodsId"), json.optString("everyPrice"));
    }

    /**
     * Missing keys become empty strings or 0, so an order with no times carries payTime, startTime
     * and endTime of 0.
     */
    private final VipOrder parseVipOrder(JSONObject json) {
        return new VipOrder(json.optString("userId"), json.optString("orderId"), json.optInt("orderStatus"), json.optLong("payTime"), json.optLong("startTime"), json.optLong("endTime"), json.optString("goodsName"), json.optString("channelId"), json.optString("price"));
    }

    /**
     * A missing array gives an empty list; entries that are not JSON objects are skipped.
     */
    private final List<VipGoods> parseGoodsList(JSONArray array) {
        if (array == null) {
            return CollectionsKt.emptyList();
        }
        List<VipGoods> goodsList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                goodsList.add(parseVipGoods(item));
            }
        }
        return goodsList;
    }

    private final VipGoodsGroup parseGoodsGroup(JSONObject json) {
        return new VipGoodsGroup(json.optString("equityId"), json.optString("equityName"), parseGoodsList(json.optJSONArray("goods")));
    }

    private final VipGoods parseVipGoods(JSONObject json) {
        return new VipGoods(json.optString("equityId"), json.optString("goodsId"), json.optString("goodsName"), json.optString("price"), json.optString("oriPrice"), json.optString("disPrice"), json.optInt("days"), parseStringList(json.optJSONArray("flags")), parseStringList(json.optJSONArray("images")), parseGoodsExtra(json.optJSONObject("extra")));
    }

    /**
     * A missing array gives an empty mutable list; each element is converted with optString.
     */
    private final List<String> parseStringList(JSONArray array) {
        List<String> strings = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String item = array.optString(i);
                if (item != null) {
                    strings.add(item);
                }
            }
        }
        return strings;
    }

    private final List<VipOrder> parseOrderList(JSONArray array) {
        if (array == null) {
            return CollectionsKt.emptyList();
        }
        List<VipOrder> orders = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                orders.add(parseVipOrder(item));
            }
        }
        return orders;
    }

    /**
     * Any value that is not a JSONArray, including null, becomes a new empty array.
     */
    public final JSONArray toJsonArray(Object data) {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        return new JSONArray();
    }

    /**
     * Returns null when data is not an object or the signature check fails; items go through
     * parseOrderList, so a missing "items" array gives an empty list.
     */
    public final PageData<VipOrder> parseOrderPage(Object data) {
        PageData<VipOrder> pageData = null;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            long timestamp = json.optLong("timestamp");
            boolean isEnd = json.optBoolean("isEnd");
            String signature = json.optString("signature");
            // The page is accepted only when the server signature matches the signed fields
            if (ParamSigner.verify(MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(timestamp)), TuplesKt.to("isEnd", String.valueOf(isEnd)))), SdkCore.INSTANCE.getConfig().getSignKey(), signature)) {
                pageData = new PageData<>();
                pageData.setIsEnd(isEnd);
                pageData.setDataList(parseOrderList(json.optJSONArray("items")));
            }
        }
        return pageData;
    }

    /**
     * No signature check is made here; the signature and timestamp are kept in the Refund for
     * later use.
     */
    public final Refund parseRefundResult(Object data) {
        Refund refund = null;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            refund = new Refund(json.optString("orderId"), json.optBoolean("refundResult"), json.optLong("timestamp"), json.optString("signature"));
        }
        return refund;
    }

    public final RightsAndInterests parseVipStatus(Object data) {
        RightsAndInterests rightsAndInterests = null;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            long timestamp = json.optLong("timestamp");
            String signature = json.optString("signature");
            int has = json.optInt("has");
            long endTime = json.optLong("endTime");
            // The signed keys sort as endTime, has, timestamp; a failed check returns null rather
            // than a zero status.
            if (ParamSigner.verify(MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(timestamp)), TuplesKt.to("has", String.valueOf(has)), TuplesKt.to("endTime", String.valueOf(endTime)))), SdkCore.INSTANCE.getConfig().getSignKey(), signature)) {
                rightsAndInterests = new RightsAndInterests(has, endTime);
            }
        }
        return rightsAndInterests;
    }

    public final String parsePrepayId(Object data) {
        String prepayId = null;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            long timestamp = json.optLong("timestamp");
            String signature = json.optString("signature");
            String signedPrepayId = json.optString("prepayid");
            // The prepay id is signed as its raw string, so a missing "prepayid" is checked as an
            // empty value.
            if (ParamSigner.verify(MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(timestamp)), TuplesKt.to("prepayid", signedPrepayId))), SdkCore.INSTANCE.getConfig().getSignKey(), signature)) {
                prepayId = signedPrepayId;
            }
        }
        return prepayId;
    }

    /**
     * Malformed text throws JSONException; an absent key gives an empty list, and fields inside
     * each entry default to empty strings.
     */
    public final List<BarrageAndComment> parseBarrageList(String key, String jsonText) throws JSONException {
        JSONObject json = new JSONObject(jsonText);
        List<BarrageAndComment> barrages = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return CollectionsKt.emptyList();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            barrages.add(new BarrageAndComment(item.optString("avatar"), item.optString("name"), item.optString("content")));
        }
        return barrages;
    }

    public final List<VipGoodsGroup> parseGoodsGroups(Object data) {
        List<VipGoodsGroup> groups = new ArrayList<>();
        // The configured name is read once per call; because optString never returns null, a null
        // configured name matches no item and yields an empty list.
        String equityName = EquityConfig.INSTANCE.getEquityName();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Only the group whose name matches the configured equity is kept
                if (item != null && Intrinsics.areEqual(equityName, item.optString("equityName"))) {
                    groups.add(parseGoodsGroup(item));
                }
            }
        }
        return groups;
    }
}
