/*
 * Stand-in for the Alipay SDK's PayTask, a payment stand-in: it answers unpaid (the user
 * cancelled, resultStatus 6001) unless a test's own call has set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 answers ("9000" paid, "4000" failed). */
    public static void answerNextWith(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * Answers at once without Alipay's payment UI. The status resets to 6001 after every call.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextStatus);
        result.put("result", "");
        result.put("memo", "6001".equals(nextStatus) ? "用户取消" : "");
        nextStatus = "6001";
        return result;
    }
}
