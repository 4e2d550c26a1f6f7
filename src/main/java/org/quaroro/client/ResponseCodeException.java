/*
 * Reported to callbacks by HttpExecutor when the HTTP status is 400 or higher.
 */
package org.quaroro.client;

public class ResponseCodeException extends Exception {

    public ResponseCodeException(String msg) {
        super(msg);
    }
}
