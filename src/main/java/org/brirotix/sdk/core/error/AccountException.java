/*
 * A checked exception for account failures that carries only a message.
 */
package org.brirotix.sdk.core.error;

public class AccountException extends Exception {
    public AccountException(String message) {
        super(message);
    }
}
