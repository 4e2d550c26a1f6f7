/*
 * Exposes barrage and comment lists, a per-key display counter, and purchase-mode and bind-id
 * lookups on top of the goods store.
 */
package app.barrage;

import com.ai.vip.bean.BarrageAndComment;

import java.util.List;

public interface BarrageApi extends GoodsStore {
    List<BarrageAndComment> getBarrages();

    void decrementCount(String prefix);

    boolean canShow(String prefix);

    boolean isPurchasable(String goodsId);

    String getBindGoodsId(String goodsId);

    List<BarrageAndComment> getComments();
}
