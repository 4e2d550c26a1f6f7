/*
 * A checked exception for a refused login type. A message "denied" with type 9 reads "denied: 9".
 */
package org.brirotix.sdk.core.error;

public class LoginNotAllowedException extends Exception {
    public LoginNotAllowedException(int loginType, String message) {
        super(message + ": " + loginType);
    }
}
