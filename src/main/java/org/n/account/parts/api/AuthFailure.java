/*
 * A checked exception that wraps the cause when a session cookie can't be composed.
 */
package org.n.account.parts.api;

public class AuthFailure extends Exception {
    public AuthFailure(Throwable cause) {
        super(cause);
    }
}
