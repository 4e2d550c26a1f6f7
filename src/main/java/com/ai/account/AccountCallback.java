package com.ai.account;

/**
 * Progress of an account request such as logout.
 */
public interface AccountCallback {
    void onStart();

    /**
     * Only success carries a message; the interface has no failure callback.
     */
    void onSuccess(String message);

    void onFinish();
}
