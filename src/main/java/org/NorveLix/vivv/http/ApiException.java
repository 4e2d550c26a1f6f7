/*
 * Checked exception that carries a numeric error code next to its message, read back through
 * getCode.
 */
package org.NorveLix.vivv.http;

public class ApiException extends Exception {
    private int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
