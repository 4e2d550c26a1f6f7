package app.pay.alipay;

import java.util.Map;

/** The answer of an Alipay payment. */
final class PayResult {

    private final String resultStatus;

    PayResult(Map<String, String> result) {
        // Null when the answer has no "resultStatus" entry.
        this.resultStatus = result.get("resultStatus");
    }

    /** 9000 paid, 6001 cancelled, anything else failed. */
    String getResultStatus() {
        return resultStatus;
    }
}
