/*
 * Observable VIP status that holds a state code and an end time. Each setter notifies observers
 * with the changed field's name only when the value actually differs. toJson writes both values,
 * the derived VIP flag and the configured user id.
 */
package app.vip;

import java.util.Observable;

import org.json.JSONObject;

/**
 * 描述：VIP 状态变量 <br/>
 */

public final class VipState extends Observable {

    private int state;

    private long endTime;

    /**
     * Observable delivers nothing to observers unless setChanged is called first.
     */
    private void notifyChanged(String action) {
        setChanged();
        notifyObservers(action);
    }

    /**
     * VIP是否处于生效期
     *
     * @return true 生效 false 未生效
     */
    public final boolean isVip() {
        // Only state code 1 counts as VIP; every other value, including the default 0, reads as
        // not VIP.
        return state == 1;
    }

    public final void setState(int state) {
        // Setting the current value again returns early, so observers never receive a notification
        // that carries no change.
        if (this.state == state) {
            return;
        }
        this.state = state;
        notifyChanged("state");
    }

    public final void setEndTime(long endTime) {
        if (this.endTime == endTime) {
            return;
        }
        this.endTime = endTime;
        notifyChanged("endTime");
    }

    public final String toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("state", state);
            result.put("isVip", isVip());
            result.put("endTime", endTime);
            // This needs SdkCore's config to be set; otherwise getConfig throws and that exception
            // leaves toJson through the catch below.
            result.put("userId", SdkCore.INSTANCE.getConfig().getUserId());

            return result.toString();
        } catch (Throwable throwable) {
            // Any failure, including the checked JSONException from put, is rethrown as-is without
            // wrapping; the return statement is never reached.
            throw sneakyThrow(throwable);
        }
    }

    public final long getEndTime() {
        return endTime;
    }

    public final int getState() {
        return state;
    }

    // 原样抛出异常，不包装为受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
