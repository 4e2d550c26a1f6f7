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

/**
 * Turns VIP server JSON into beans; the parse methods accept the loosely typed "data" value and
 * return null or an empty list instead of throwing when its type is wrong.
 */
public final class VipJsonParser {
    public static final VipJsonParser INSTANCE = new VipJsonParser();

    private VipJsonParser() {
    }

    /**
     * Absent keys become empty strings, except isHidden and payMode, which fall back to "0".
     */
    private final GoodsExtra parseGoodsExtra(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        return new GoodsExtra(jSONObject.optString("position"), jSONObject.optString("tag"), jSONObject.optString("bottom"), jSONObject.optString("unitPrice"), jSONObject.optString("newUnitPrice"), jSONObject.optString("underline"), jSONObject.optString("leftPrice"), jSONObject.optString("rightPrice"), jSONObject.optString("unitSuffix"), jSONObject.optString("isHidden", "0"), jSONObject.optString("payMode", "0"), jSONObject.optString("bindGoodsId"), jSONObject.optString("everyPrice"));
    }

    private final VipOrder parseVipOrder(JSONObject jSONObject) {
        return new VipOrder(jSONObject.optString("userId"), jSONObject.optString("orderId"), jSONObject.optInt("orderStatus"), jSONObject.optLong("payTime"), jSONObject.optLong("startTime"), jSONObject.optLong("endTime"), jSONObject.optString("goodsName"), jSONObject.optString("channelId"), jSONObject.optString("price"));
    }

    /**
     * A null array yields an empty list; entries that are not objects are skipped, so the result
     * can be shorter than the array.
     */
    private final List<VipGoods> parseGoodsList(JSONArray jSONArray) {
        if (jSONArray == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                arrayList.add(INSTANCE.parseVipGoods(optJSONObject));
            }
        }
        return arrayList;
    }

    private final VipGoodsGroup parseGoodsGroup(JSONObject jSONObject) {
        return new VipGoodsGroup(jSONObject.optString("equityId"), jSONObject.optString("equityName"), parseGoodsList(jSONObject.optJSONArray("goods")));
    }

    /**
     * Missing days becomes 0, and missing flags or images become empty lists.
     */
    private final VipGoods parseVipGoods(JSONObject jSONObject) {
        return new VipGoods(jSONObject.optString("equityId"), jSONObject.optString("goodsId"), jSONObject.optString("goodsName"), jSONObject.optString("price"), jSONObject.optString("oriPrice"), jSONObject.optString("disPrice"), jSONObject.optInt("days"), parseStringList(jSONObject.optJSONArray("flags")), parseStringList(jSONObject.optJSONArray("images")), parseGoodsExtra(jSONObject.optJSONObject("extra")));
    }

    /**
     * The list is always new and mutable, even for a null array; non-string entries are converted
     * to text by optString, not dropped.
     */
    private final List<String> parseStringList(JSONArray jSONArray) {
        ArrayList arrayList = new ArrayList();
        if (jSONArray != null) {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String optString = jSONArray.optString(i);
                if (optString != null) {
                    arrayList.add(optString);
                }
            }
        }
        return arrayList;
    }

    private final List<VipOrder> parseOrderList(JSONArray jSONArray) {
        if (jSONArray == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                arrayList.add(INSTANCE.parseVipOrder(optJSONObject));
            }
        }
        return arrayList;
    }

    /**
     * Anything other than a JSONArray, including null, yields a new empty array, so callers never
     * get null.
     */
    public final JSONArray toJsonArray(Object obj) {
        if (obj != null && (obj instanceof JSONArray)) {
            return (JSONArray) obj;
        }
        return new JSONArray();
    }

    /**
     * Returns null when the input is not an object or the signature fails; only timestamp and
     * isEnd are signed, so the items are not covered by the check.
     */
    public final PageData<VipOrder> parseOrderPage(Object obj) {
        PageData<VipOrder> pageData = null;
        if (!(obj instanceof JSONObject)) {
            obj = null;
        }
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject != null) {
            // Missing timestamp reads as 0 and missing isEnd as false; these defaults are what get
            // signed, so a server signature must have been made over the same text forms.
            long optLong = jSONObject.optLong("timestamp");
            boolean optBoolean = jSONObject.optBoolean("isEnd");
            String optString = jSONObject.optString("signature");
            // The page is accepted only when the server signature matches the signed fields
            if (ParamSigner.verify(MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(optLong)), TuplesKt.to("isEnd", String.valueOf(optBoolean)))), SdkCore.INSTANCE.getConfig().getSignKey(), optString)) {
                pageData = new PageData<>();
                pageData.setIsEnd(optBoolean);
                pageData.setDataList(INSTANCE.parseOrderList(jSONObject.optJSONArray("items")));
            }
        }
        return pageData;
    }

    /**
     * The timestamp and signature are carried into Refund unchecked here; this is the only parser
     * that returns signed fields without verifying them.
     */
    public final Refund parseRefundResult(Object obj) {
        Object obj2 = null;
        if (!(obj instanceof JSONObject)) {
            obj = null;
        }
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject != null) {
            obj2 = new Refund(jSONObject.optString("orderId"), jSONObject.optBoolean("refundResult"), jSONObject.optLong("timestamp"), jSONObject.optString("signature"));
        }
        return (Refund) obj2;
    }

    /**
     * Returns null on a type mismatch or signature failure; all three of timestamp, has and
     * endTime are signed, keyed in sorted order.
     */
    public final RightsAndInterests parseVipStatus(Object obj) {
        RightsAndInterests rightsAndInterests = null;
        if (!(obj instanceof JSONObject)) {
            obj = null;
        }
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject != null) {
            long optLong = jSONObject.optLong("timestamp");
            String optString = jSONObject.optString("signature");
            int optInt = jSONObject.optInt("has");
            long optLong2 = jSONObject.optLong("endTime");
            if (ParamSigner.verify(MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(optLong)), TuplesKt.to("has", String.valueOf(optInt)), TuplesKt.to("endTime", String.valueOf(optLong2)))), SdkCore.INSTANCE.getConfig().getSignKey(), optString)) {
                rightsAndInterests = new RightsAndInterests(optInt, optLong2);
            }
        }
        return rightsAndInterests;
    }

    /**
     * The prepay id is returned only when the signature over timestamp and prepayid matches;
     * otherwise null.
     */
    public final String parsePrepayId(Object obj) {
        String str = null;
        if (!(obj instanceof JSONObject)) {
            obj = null;
        }
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject != null) {
            long optLong = jSONObject.optLong("timestamp");
            String optString = jSONObject.optString("signature");
            String optString2 = jSONObject.optString("prepayid");
            if (ParamSigner.verify(MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(optLong)), TuplesKt.to("prepayid", optString2.toString()))), SdkCore.INSTANCE.getConfig().getSignKey(), optString)) {
                str = optString2;
            }
        }
        return str;
    }

    /**
     * The first argument is the key of the array inside the JSON text; malformed text throws
     * JSONException, and a missing key yields an empty list.
     */
    public final List<BarrageAndComment> parseBarrageList(String str, String str2) throws JSONException {
        String str3 = str;
        JSONObject jSONObject = new JSONObject(str2);
        ArrayList arrayList = new ArrayList();
        JSONArray optJSONArray = jSONObject.optJSONArray(str3);
        if (optJSONArray == null) {
            return CollectionsKt.emptyList();
        }
        int length = optJSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            arrayList.add(new BarrageAndComment(optJSONObject.optString("avatar"), optJSONObject.optString("name"), optJSONObject.optString("content")));
        }
        return arrayList;
    }

    /**
     * A non-array input yields an empty list; the group name is compared exactly, and equal nulls
     * also match.
     */
    public final List<VipGoodsGroup> parseGoodsGroups(Object obj) {
        ArrayList arrayList = new ArrayList();
        String equityName = EquityConfig.INSTANCE.getEquityName();
        if (obj instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) obj;
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                // Only the group whose name matches the configured equity is kept
                if (optJSONObject != null && Intrinsics.areEqual(equityName, jSONArray.optJSONObject(i).optString("equityName"))) {
                    arrayList.add(INSTANCE.parseGoodsGroup(optJSONObject));
                }
            }
        }
        return arrayList;
    }
}
