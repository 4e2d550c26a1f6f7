/*
 * Main-thread half of ResponseCallback.onResponse: when a listener is set, it delivers the stored
 * responseString either raw or through the loader, turns an ApiException into onError with its
 * code and message, then calls onFinish.
 */
package org.NorveLix.vivv.http;

class SuccessRunnable implements Runnable {
    final ResponseCallback callback;

    SuccessRunnable(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.owner.builder.callback != null) {
            try {
                if (callback.owner.builder.parser == null) {
                    callback.owner.builder.callback.onSuccess(callback.responseString);
                } else {
                    callback.owner.builder.callback.onSuccess(callback.owner.builder.parser.load(false, callback.responseString));
                }
            } catch (ApiException ep) {
                callback.owner.builder.callback.onError(ep.getCode(), ep.getMessage());
            }
            callback.owner.builder.callback.onFinish();
        }
    }
}
