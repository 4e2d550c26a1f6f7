/*
 * Holds one goods entry built from the given values, fixed after construction. Only the goods id,
 * the name and the extra can be read here.
 */
package com.ai.vip.bean;

import java.util.List;

/** One goods entry of a VIP goods group. */
public final class VipGoods {
    private final String equityId;
    private final String goodsId;
    private final String goodsName;
    /**
     * The three prices are kept as strings as given, so nothing here parses them or compares them.
     */
    private final String price;
    private final String oriPrice;
    private final String disPrice;
    private final int days;
    /**
     * Both lists are stored as passed, not copied, so later changes by whoever built them show
     * through.
     */
    private final List<String> flags;
    private final List<String> images;
    private final GoodsExtra extra;

    public VipGoods(String equityId, String goodsId, String goodsName, String price, String oriPrice, String disPrice,
                    int days, List<String> flags, List<String> images, GoodsExtra extra) {
        this.equityId = equityId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.price = price;
        this.oriPrice = oriPrice;
        this.disPrice = disPrice;
        this.days = days;
        this.flags = flags;
        this.images = images;
        this.extra = extra;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /** Null when the server sent no extra. */
    public GoodsExtra getExtra() {
        return extra;
    }
}
