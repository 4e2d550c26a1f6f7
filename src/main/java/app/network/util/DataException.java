/*
 * Checked exception that carries a numeric error code and a message, and toString shows both.
 */
package app.network.util;

public final class DataException extends Exception {
    private int errorCode;
    private String errorMessage;

    public DataException(int errorCode, String errorMessage) {
        // The code stays 0 when only a message is given, so new DataException("x") reports
        // errorCode:[0].
        this(errorMessage);
        this.errorCode = errorCode;
    }

    public DataException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public String toString() {
        return "DataException{errorCode:[" + this.errorCode + "],errorMessage:[" + this.errorMessage + "]}";
    }
}
