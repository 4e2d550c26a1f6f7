/*
 * Exposes an account's nickname and supaNo to other parts of the app.
 */
package org.n.account.parts.api;

public interface Account {
    String getNickname();

    String getSupaNo();
}
