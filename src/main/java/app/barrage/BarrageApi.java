package app.barrage;

import com.ai.vip.bean.BarrageAndComment;

import java.util.List;

/**
 * Barrage/comment loading plus per-key display counters and goods lookups over the stored list.
 */
public interface BarrageApi extends GoodsStore {
    List<BarrageAndComment> getBarrages();

    void decrementCount(String str);

    boolean canShow(String str);

    boolean isPurchasable(String str);

    String getBindGoodsId(String str);

    List<BarrageAndComment> getComments();
}
