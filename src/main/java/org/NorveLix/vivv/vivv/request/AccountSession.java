/*
 * Process-wide singleton that holds the temporary state of one account request cycle. Request
 * builders write the client cer, ServerResponseParser writes the server cer, new-user flag and
 * cookies, and the loaders read them back. Values persist until clear() or the next overwrite.
 */
package org.NorveLix.vivv.vivv.request;

import android.os.Bundle;

import java.util.Map;

/**
 * 保存请求帐号时所需的临时数据
 */
public class AccountSession {

    /**
     * Keyed store for the two cer strings and the new-user flag; unset keys read back as null or
     * false.
     */
    private Bundle storage;

    /**
     * Holds the caller's map by reference; clear() empties that same map object.
     */
    private Map<String, String> cookies;


    private AccountSession() {
        storage = new Bundle();
    }

    public static AccountSession getInstance() {
        return SessionHolder.instance;
    }

    /**
     * 获取服务器返回的密钥
     */
    public String getServerCer() {
        return storage.getString("server_cer");
    }

    /**
     * 设置服务器返回的密钥
     */
    public void setServerCer(String serverCer) {
        storage.putString("server_cer", serverCer);
    }

    /**
     * 获取客户端给服务器的密钥
     */
    public String getClientCer() {
        return storage.getString("client_cer");
    }

    /**
     * 设置客户端给服务器的密钥
     */
    public void setClientCer(String clientCer) {
        storage.putString("client_cer", clientCer);
    }

    /**
     * 获取表明是否是新用户的标识
     */
    public boolean isNewUser() {
        // Reads false when the flag was never set.
        return storage.getBoolean("is_new_user");
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen only once.
     */
    static class SessionHolder {
        private static AccountSession instance = new AccountSession();
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
    }

    public void setNewUser(boolean isNewUser) {
        storage.putBoolean("is_new_user", isNewUser);
    }

    public void clear() {
        if (storage != null) {
            storage.clear();
        }

        if (cookies != null) {
            cookies.clear();
        }
    }
}
