/*
 * Holds one order, fixed after construction. Its id, channel and status can be read, and the whole
 * record can be written as JSON through Gson.
 */
package com.ai.vip.bean;

import app.vip.core.json.JsonConvertible;

import com.google.gson.Gson;

/** One VIP order as the subscription server lists it. */
public final class VipOrder implements JsonConvertible {
    private final String userId;
    private final String orderId;
    private final int orderStatus;
    /**
     * The three times are longs with no unit enforced here; nothing converts them or checks them.
     */
    private final long payTime;
    private final long startTime;
    private final long endTime;
    private final String goodsName;
    private final String channelId;
    private final String price;

    public VipOrder(String userId, String orderId, int orderStatus, long payTime, long startTime, long endTime,
                    String goodsName, String channelId, String price) {
        this.userId = userId;
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        this.payTime = payTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.goodsName = goodsName;
        this.channelId = channelId;
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    @Override
    public String toJsonString() {
        // Gson writes each field under its Java name, such as "orderId" and "payTime", and by
        // default leaves out null String fields. A new Gson is built on every call.
        return new Gson().toJson(this);
    }
}
