/*
 * Holds a shared list of VIP goods and a JSON array through paired getters and setters.
 */
package app.barrage;

import com.ai.vip.bean.VipGoods;

import java.util.List;

import org.json.JSONArray;

public interface GoodsStore {
    List<VipGoods> getGoodsList();

    void setGoodsList(List<VipGoods> list);

    void setJsonArray(JSONArray array);

    JSONArray getJsonArray();
}
