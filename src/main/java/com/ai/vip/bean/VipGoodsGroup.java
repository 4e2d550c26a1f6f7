/*
 * Pairs an equity's id and name with its goods list. The list is stored and returned as passed, so
 * every holder of it shares one list.
 */
package com.ai.vip.bean;

import java.util.List;

/** The goods of one equity. */
public final class VipGoodsGroup {
    private final String equityId;
    private final String equityName;
    private final List<VipGoods> goods;

    public VipGoodsGroup(String equityId, String equityName, List<VipGoods> goods) {
        this.equityId = equityId;
        this.equityName = equityName;
        this.goods = goods;
    }

    public String getEquityName() {
        return equityName;
    }

    public List<VipGoods> getGoods() {
        return goods;
    }
}
