package org.quaroro.client.error;

import java.io.IOException;

/** The request body could not be built. */
public class BodyException extends IOException {
    /**
     * Being an IOException, it is caught wherever I/O failures are.
     */
    public BodyException(String message) {
        super(message);
    }
}
