/*
 * Serves barrage and comment lists parsed from a bundled JSON asset, answers lookups on a VIP
 * goods list that callers supply, and keeps a per-key countdown in preferences. Both list getters
 * read the same asset through readAssetText and readStream on every call. When the asset is absent
 * or empty they fall back to an embedded JSON text, then hand the text to VipJsonParser with a
 * different top-level key. The goods list and JSON array live in static fields, so every user of
 * the singleton shares them until setGoodsList, setJsonArray or reset replaces them.
 */
package app.barrage;

import app.vip.parse.VipJsonParser;
import app.net.util.PrefsHelper;

import com.ai.vip.bean.BarrageAndComment;
import com.ai.vip.bean.GoodsExtra;
import com.ai.vip.bean.VipGoods;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.keepalive.guard.ProcessBridge;
import org.zalteno.core.SdkFacade;

/**
 * 弹幕与评论数据仓库：加载并解析弹幕/评论数据，并保存会员商品列表。
 */
public final class BarrageRepository implements BarrageApi {

    /** 单例实例。 */
    public static final BarrageRepository instance = new BarrageRepository();

    private BarrageRepository() {}

    /**
     * This field is static, so its value is shared by every user of the singleton; it is only
     * stored and returned here, and reset clears it.
     */
    private static JSONArray jsonArray;

    /**
     * This is null until setGoodsList runs or after reset; isPurchasable and getBindGoodsId treat
     * null as no goods and give false or null.
     */
    private static List<VipGoods> goodsList;

    /**
     * Top-level keys of the asset JSON; each list getter passes one of them to the parser to
     * select its array.
     */
    private static final class Channel {
        static final String BARRAGE = "barrage";
        static final String COMMENT = "comment";

        private Channel() {}
    }

    /**
     * Returns the asset's text, or null when the asset cannot be opened or reading it throws an
     * Exception; the stream is closed on each path that opened it.
     */
    private final String readAssetText(String assetFileName) {
        try {
            InputStream input = ProcessBridge.delegate.openAsset(assetFileName);
            String text = null;
            if (input != null) {
                try {
                    text = instance.readStream(input);
                } catch (Exception ignored) {
                    input.close();
                    return text;
                } catch (Throwable e) {
                    input.close();
                    throw e;
                }
            }
            if (input == null) {
                return text;
            }
            input.close();
            return text;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Fallback content with the same barrage and comment keys as the asset, used when the asset
     * text is null or empty.
     */
    private static final String DEFAULT_BARRAGE_JSON = "{\n" +
        "  \"barrage\": [\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/20230302212423f75183b199.jpeg\",\n" +
        "      \"name\": \"用**甲\",\n" +
        "      \"content\": \"于8分钟前开通年会员\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/20230302212439cbf941c365.jpeg\",\n" +
        "      \"name\": \"用**乙\",\n" +
        "      \"content\": \"于7分钟前开通年会员\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/2023030221245589f4df2545.jpeg\",\n" +
        "      \"name\": \"用**丙\",\n" +
        "      \"content\": \"于7分钟前开通年会员\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/20230302212627e62ab68c0c.jpeg\",\n" +
        "      \"name\": \"用**丁\",\n" +
        "      \"content\": \"于8分钟前开通年会员\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/2023030221264137395956a6.jpeg\",\n" +
        "      \"name\": \"用**戊\",\n" +
        "      \"content\": \"于9分钟前开通年会员\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/20230302212659904955703b.jpeg\",\n" +
        "      \"name\": \"用**己\",\n" +
        "      \"content\": \"于9分钟前开通年会员\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/20230302212715c1f892642f.jpeg\",\n" +
        "      \"name\": \"用**庚\",\n" +
        "      \"content\": \"于9分钟前开通年会员\"\n" +
        "    }\n" +
        "  ],\n" +
        "  \"comment\": [\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/202303022127516727ed5241.jpeg\",\n" +
        "      \"name\": \"用**辛\",\n" +
        "      \"content\": \"它的语言处理能力真的挺好，我是做编导的，能帮我写脚本，只需要我想好命题就行，真的好用！墙裂推荐！\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/2023030221280440e626ce9b.jpeg\",\n" +
        "      \"name\": \"用**壬\",\n" +
        "      \"content\": \"我是一个编辑，作为文案工作者，日常需要很多灵感写文档，我是用AI给我灵感，不过生活中有些问题懒得搞也会用到，所以直接买年会员，一天不到1块钱，天天用划算的嘞！\"\n" +
        "    },\n" +
        "    {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/20230302212818ffe0af0f3d.jpeg\",\n" +
        "      \"name\": \"用**癸\",\n" +
        "      \"content\": \"用AI写论文就算了，可以穿插着写，帮我提升效率，文笔不太好它能帮忙润色就很棒啦\"\n" +
        "    },\n" +
        "        {\n" +
        "      \"avatar\": \"https://static-update.vendor.example/v5/898494730/jpeg/2023030221283168429b2ff4.jpeg\",\n" +
        "      \"name\": \"用**子\",\n" +
        "      \"content\": \"抖音下载的，我试着问了一个日常困扰我的问题，解释很详细！\"\n" +
        "    }\n" +
        "  ]\n" +
        "}";

    @Override
    public List<BarrageAndComment> getBarrages() {
        // The asset is read fresh on each call, and nothing is cached between calls.
        String assetJson = readAssetText("vip_barrage_comment.json");
        if (assetJson == null || assetJson.length() == 0) {
            assetJson = DEFAULT_BARRAGE_JSON;
        }
        try {
            return VipJsonParser.INSTANCE.parseBarrageList(Channel.BARRAGE, assetJson);
        } catch (Exception ignored) {
            // Any parse Exception gives the caller an empty list rather than an error.
            return CollectionsKt.emptyList();
        }
    }

    private final String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // No charset is given, so the platform default charset decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // Reads to the end of the stream. readLine drops line breaks, so lines are joined without
        // separators.
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    @Override
    public void decrementCount(String prefix) {
        // The key is the fixed prefix joined with the caller's string, so each string has its own
        // counter; canShow must be given the same string to read it.
        String keyPrefix = "t_b_p_v";
        // A key never written reads as 2, so the first call stores 1 and the second stores 0;
        // there is no lower bound, so further calls go negative.
        int count = PrefsHelper.getInt("t_b_f_n_v",
                SdkFacade.getContext(), keyPrefix + prefix, 2);
        PrefsHelper.putInt("t_b_f_n_v", SdkFacade.getContext(), keyPrefix + prefix, count - 1);
    }

    @Override
    public boolean canShow(String prefix) {
        String keyPrefix = "t_b_p_v";
        int count = PrefsHelper.getInt("t_b_f_n_v",
                SdkFacade.getContext(), keyPrefix + prefix, 2);
        // Returns true once the counter is zero or below, e.g. after two decrementCount calls on a
        // fresh key (2 to 1 to 0); a fresh key gives false.
        return count <= 0;
    }

    @Override
    public boolean isPurchasable(String goodsId) {
        boolean purchasable = false;
        if (goodsList != null) {
            // Goods are matched by id with null-safe equality; a match whose extra is null or
            // whose pay mode is not "1" does not end the loop, so a later entry with the same id
            // can still give true.
            for (VipGoods goods : goodsList) {
                if (Intrinsics.areEqual(goods.getGoodsId(), goodsId)) {
                    GoodsExtra extra = goods.getExtra();
                    String payMode = extra != null ? extra.getPayMode() : null;
                    if (Intrinsics.areEqual(payMode, "1")) {
                        purchasable = true;
                        break;
                    }
                }
            }
        }
        return purchasable;
    }

    @Override
    public List<VipGoods> getGoodsList() {
        return goodsList;
    }

    @Override
    public void setGoodsList(List<VipGoods> list) {
        // Stores the caller's reference as given, without copying it.
        goodsList = list;
    }

    @Override
    public String getBindGoodsId(String goodsId) {
        if (goodsList != null) {
            for (VipGoods goods : goodsList) {
                // Returns the bind id of the first goods with this id and a non-null extra, and
                // that bind id may itself be null; matches without an extra are passed over.
                if (Intrinsics.areEqual(goods.getGoodsId(), goodsId)) {
                    GoodsExtra extra = goods.getExtra();
                    if(extra != null){
                        return extra.getBindGoodsId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clears both shared fields, after which the lookups behave as if no goods had ever been set.
     */
    public void reset() {
        goodsList = null;
        jsonArray = null;
    }

    @Override
    public void setJsonArray(JSONArray array) {
        jsonArray = array;
    }

    @Override
    public List<BarrageAndComment> getComments() {
        String assetJson = readAssetText("vip_barrage_comment.json");
        if (assetJson == null || assetJson.length() == 0) {
            assetJson = DEFAULT_BARRAGE_JSON;
        }
        try {
            // Same flow as getBarrages, but it selects the comment array instead.
            return VipJsonParser.INSTANCE.parseBarrageList(Channel.COMMENT, assetJson);
        } catch (Exception ignored) {
            return CollectionsKt.emptyList();
        }
    }

    @Override
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and the
        // method never returns.
        throw (T) thrown;
    }
}
